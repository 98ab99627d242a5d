/*
 * Defines events for loading expenses, loading expense types and adding an expense. Each has a
 * start, a completion and an error event. The start payloads differ: a single string for expenses,
 * nothing for types and an Object map for adding. Three shared fallback errors with the
 * placeholder message and code -1 cover failures without specific details.
 */
package com.lannotor.androidApp.driverapp.events;

import com.lannotor.androidApp.driverapp.models.Expense;
import com.lannotor.androidApp.driverapp.models.ExpenseType;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;

public class ExpenseNetworkEvents extends BaseNetworkEvent {

    public static final OnExpenseLoadingError EXPENSE_LOADING_ERROR = new OnExpenseLoadingError("UNHANDLED_MSG", -1);
    public static final OnExpenseTypeLoadingError EXPENSE_TYPE_LOADING_ERROR = new OnExpenseTypeLoadingError("UNHANDLED_MSG", -1);
    /**
     * These fallbacks are static and shared by every caller, so they carry no request-specific
     * data and should not be changed.
     */
    public static final OnAddExpenseError ON_ADD_EXPENSE_ERROR = new OnAddExpenseError("UNHANDLED_MSG", -1);


    /**
     * The payload is a single String, not a params map like the other start events.
     */
    public static class OnExpenseLoadingStart extends BaseNetworkEvent.OnStart<String> {
        public OnExpenseLoadingStart(String value) {
            super(value);
        }
    }

    public static class OnExpenseLoaded extends BaseNetworkEvent.OnDone<ArrayList<Expense>> {
        public OnExpenseLoaded(ArrayList<Expense> expenses) {
            super(expenses);
        }
    }

    public static class OnExpenseLoadingError extends BaseNetworkEvent.OnFailed {
        public OnExpenseLoadingError(String message, int code) {
            super(message, code);
        }
    }

    /**
     * A Void payload can only be null, so the expense-type request is started with no inputs.
     */
    public static class OnExpenseTypeLoadingStart extends BaseNetworkEvent.OnStart<Void>{
        public OnExpenseTypeLoadingStart(Void param){
            super(param);
        }
    }

    public static class OnExpenseTypeLoaded extends BaseNetworkEvent.OnDone<ArrayList<ExpenseType>>{
        public OnExpenseTypeLoaded(ArrayList<ExpenseType> expenseTypes){
            super(expenseTypes);
        }
    }

    public static class OnExpenseTypeLoadingError extends BaseNetworkEvent.OnFailed{
        public OnExpenseTypeLoadingError(String message, int code){
            super(message,code);
        }
    }

    /**
     * Both keys and values are typed Object, so the map accepts keys of any type.
     */
    public static class OnAddExpenseStart extends BaseNetworkEvent.OnStart<Map<Object,Object>>{
        public OnAddExpenseStart(Map<Object, Object> params){
            super(params);
        }
    }

    /**
     * Hands over the raw OkHttp ResponseBody without parsing it. Under OkHttp's contract, the
     * receiver owns the body and should close it after reading to release the connection.
     */
    public static class OnAddExpenseDone extends BaseNetworkEvent.OnDone<ResponseBody>{
        public OnAddExpenseDone(ResponseBody body){
            super(body);
        }
    }

    public static class OnAddExpenseError extends BaseNetworkEvent.OnFailed{
        public OnAddExpenseError(String message, int code){
            super(message,code);
        }
    }



}
