/*
 * Loads the driver's expense list when OnExpenseLoadingStart arrives on the bus, and posts the
 * result through GreenBusProvider. The request uses a bearer token built from
 * ApplicationClass.Token and the event's request data. Success posts OnExpenseLoaded with the
 * list, and an HTTP error posts OnExpenseLoadingError with the body text and status. A transport
 * failure posts that error event with -1, or the EXPENSE_LOADING_ERROR constant.
 */
package com.lannotor.androidApp.driverapp.network.networkhandlers;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusHandler;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusProvider;
import com.lannotor.androidApp.driverapp.api.ExpenseApi;
import com.lannotor.androidApp.driverapp.events.ExpenseNetworkEvents;
import com.lannotor.androidApp.driverapp.models.Expense;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitExpenseHandler extends GreenBusHandler {

    private ExpenseApi mExpenseApi;

    public RetrofitExpenseHandler() {
        if (mExpenseApi == null) {
            mExpenseApi = ApplicationClass.getApi(ExpenseApi.class);
        }
    }


    @Subscribe
    public void OnExpenseLoadingStart(final ExpenseNetworkEvents.OnExpenseLoadingStart event) {
        String token = "Bearer " + ApplicationClass.Token;
        Call<ArrayList<Expense>> call = mExpenseApi.getExpenses(token, event.getRequest());
        call.enqueue(new Callback<ArrayList<Expense>>() {
            @Override
            public void onResponse(Call<ArrayList<Expense>> call, Response<ArrayList<Expense>> response) {
                if (response.isSuccessful()) {
                    GreenBusProvider.post(new ExpenseNetworkEvents.OnExpenseLoaded(response.body()));

                } else {
                    int statusCode = response.code();
                    ResponseBody errorBody = response.errorBody();
                    try {
                        // A 500 reply, for example, gives OnExpenseLoadingError(body text, 500).
                        GreenBusProvider.post(new ExpenseNetworkEvents.OnExpenseLoadingError(errorBody.string(), statusCode));
                    } catch (Exception e) {
                        // The constant is posted before the exception is reported, so listeners
                        // hear of the failure even if the reporting step throws.
                        GreenBusProvider.post(ExpenseNetworkEvents.EXPENSE_LOADING_ERROR);
                        ApplicationClass.handleException(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Expense>> call, Throwable t) {
                // -1 marks a failure without an HTTP status. A null throwable or a null message
                // posts the constant instead.
                if (t != null && t.getMessage() != null)
                    GreenBusProvider.post(new ExpenseNetworkEvents.OnExpenseLoadingError(t.getMessage(), -1));
                else GreenBusProvider.post(ExpenseNetworkEvents.EXPENSE_LOADING_ERROR);
            }
        });
    }
}
