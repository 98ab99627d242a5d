/*
 * Two Retrofit GETs on the same driverpayments path: one parses the reply as EarningDetail items
 * and the other as DriverPayment items. Each map entry becomes a query parameter, and the token
 * goes in the Authorization header.
 */
package com.lannotor.androidApp.driverapp.api;

import com.lannotor.androidApp.driverapp.models.DriverPayment;
import com.lannotor.androidApp.driverapp.models.EarningDetail;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;

public interface EarningsApi {
    @GET("api/driverpayments")
    Call<ArrayList<EarningDetail>> getDriverEarningDetails(@Header("Authorization") String token, @QueryMap Map<String, String> fromToDates);

    @GET("api/driverpayments")
    Call<ArrayList<DriverPayment>> getDriverPayments(@Header("Authorization") String token, @QueryMap Map<String, String> fromToDates);
}
