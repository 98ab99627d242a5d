/*
 * Turns two event-bus start events into expense API calls and posts the outcome of each back on
 * the bus. Loading expense types needs only the bearer token. Adding an expense takes a booking id
 * and an Expense object out of the start event's request map. On completion one of these is
 * posted: a loaded or done event for 2xx, an error event with the message and HTTP code for other
 * statuses, an error event with code -1 for transport failures, or a shared error constant when no
 * message can be had.
 */
package com.lannotor.androidApp.driverapp.network.networkhandlers;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusHandler;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusProvider;
import com.lannotor.androidApp.driverapp.api.ExpenseApi;
import com.lannotor.androidApp.driverapp.events.ExpenseNetworkEvents;
import com.lannotor.androidApp.driverapp.models.Expense;
import com.lannotor.androidApp.driverapp.models.ExpenseType;
import com.lannotor.androidApp.driverapp.models.LoginError;
import com.google.gson.Gson;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitAddExpenseHandler extends GreenBusHandler {

    /**
     * Obtained in the constructor and reused by every request this handler makes.
     */
    private ExpenseApi mExpenseApi;

    public RetrofitAddExpenseHandler() {
        if (mExpenseApi == null) {
            mExpenseApi = ApplicationClass.getApi(ExpenseApi.class);
        }
    }

    @Subscribe
    public void OnExpenseTypeLoadingStart(ExpenseNetworkEvents.OnExpenseTypeLoadingStart e) {

        // The token is read from ApplicationClass.Token each time the event arrives, so the latest
        // value is used.
        final Call<ArrayList<ExpenseType>> expenseTypes = mExpenseApi.getExpenseTypes("Bearer " + ApplicationClass.Token);
        expenseTypes.enqueue(new Callback<ArrayList<ExpenseType>>() {
            @Override
            public void onResponse(Call<ArrayList<ExpenseType>> call, Response<ArrayList<ExpenseType>> response) {
                if (response.isSuccessful()) {
                    GreenBusProvider.post(new ExpenseNetworkEvents.OnExpenseTypeLoaded(response.body()));
                } else {
                    int code = response.code();
                    ResponseBody errorBody = response.errorBody();
                    try {
                        // errorBody.string() reads the raw error text. If reading it fails, or the
                        // body is null, the catch posts the shared constant and passes the
                        // exception to handleException.
                        GreenBusProvider.post(new ExpenseNetworkEvents.OnExpenseTypeLoadingError(errorBody.string(), code));
                    } catch (Exception ex) {
                        GreenBusProvider.post(ExpenseNetworkEvents.EXPENSE_TYPE_LOADING_ERROR);
                        ApplicationClass.handleException(ex);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ExpenseType>> call, Throwable t) {
                // onFailure has no HTTP response, so -1 stands in the code slot. The throwable's
                // message is used as the error text when there is one.
                if (t != null && t.getMessage() != null) {
                    GreenBusProvider.post(new ExpenseNetworkEvents.OnExpenseTypeLoadingError(t.getMessage(), -1)
                    );
                } else {
                    GreenBusProvider.post(ExpenseNetworkEvents.EXPENSE_TYPE_LOADING_ERROR);
                }
            }
        });
    }

    @Subscribe
    public void OnAddExpenseStart(ExpenseNetworkEvents.OnAddExpenseStart e) {
        final Gson gson = new Gson();

        // The request map must hold "bookingId" as a String and "expenseObject" as an Expense. A
        // value of another type throws ClassCastException here, before any call is made. A missing
        // key passes null to addExpense.
        String bookingId = (String) e.getRequest().get("bookingId");
        Expense expense = (Expense) e.getRequest().get("expenseObject");
        final Call<ResponseBody> addExpenseCall = mExpenseApi.addExpense("Bearer " + ApplicationClass.Token, bookingId, expense);
        addExpenseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // The raw ResponseBody is handed on without parsing, so receivers read its
                    // content themselves.
                    GreenBusProvider.post(new ExpenseNetworkEvents.OnAddExpenseDone(response.body()));
                } else {
                    int code = response.code();
                    ResponseBody errorBody = response.errorBody();
                    Gson gson = new Gson();
                    try {
                        // The error body is parsed as LoginError to get its Message. A null result
                        // or null Message falls back to "Something went wrong" with the same code.
                        // A body that cannot be read or is not JSON posts the generic constant.
                        LoginError loginError = gson.fromJson(errorBody.string(), LoginError.class);
                        if (loginError != null && loginError.Message != null) {
                            GreenBusProvider.post(new ExpenseNetworkEvents.OnAddExpenseError(loginError.Message, code));
                        } else
                            GreenBusProvider.post(new ExpenseNetworkEvents.OnAddExpenseError("Something went wrong", code));

                    } catch (Exception e1) {
                        // Reached when the error body cannot be read or is not valid JSON for
                        // LoginError. Only the constant is posted, so the HTTP code is lost on
                        // this path.
                        GreenBusProvider.post(ExpenseNetworkEvents.ON_ADD_EXPENSE_ERROR);
                        ApplicationClass.handleException(e1);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures reuse the OnAddExpenseError type with code -1. Without a
                // message the ON_ADD_EXPENSE_ERROR constant is posted instead.
                if (t != null && t.getMessage() != null) {
                    GreenBusProvider.post(new ExpenseNetworkEvents.OnAddExpenseError(t.getMessage(), -1));
                } else {
                    GreenBusProvider.post(ExpenseNetworkEvents.ON_ADD_EXPENSE_ERROR);
                }
            }
        });
    }
}
