/*
 * Retrofit calls to list expense types, add an expense to a booking and list a booking's expenses.
 * Each call sends the token as the Authorization header, and the bookingId query parameter picks
 * the booking.
 */
package com.lannotor.androidApp.driverapp.api;

import com.lannotor.androidApp.driverapp.models.Expense;
import com.lannotor.androidApp.driverapp.models.ExpenseType;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ExpenseApi {
    @GET("/api/Expense/types")
    Call<ArrayList<ExpenseType>> getExpenseTypes(@Header("Authorization") String token);

    /**
     * The reply is kept as a raw ResponseBody, so the caller has to read it.
     */
    @POST("/api/Expense/addExpense")
    Call<ResponseBody> addExpense(@Header("Authorization") String token, @Query("bookingId") String bookingId, @Body Expense expense);

    @GET("/api/Expense/bookingExpense")
    Call<ArrayList<Expense>> getExpenses(@Header("Authorization") String token, @Query("bookingId") String bookingId);
}
