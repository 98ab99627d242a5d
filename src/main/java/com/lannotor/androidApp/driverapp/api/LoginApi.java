/*
 * The login call: a form-encoded POST to /token whose username, password and grant_type fields
 * follow the OAuth 2.0 token request, with a Tenant header added. The reply is parsed as
 * LoginSuccess.
 */
package com.lannotor.androidApp.driverapp.api;

import com.lannotor.androidApp.driverapp.models.LoginSuccess;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface LoginApi {
    @FormUrlEncoded
    @POST("/token")
    Call<LoginSuccess> validateUser(
            @Header("Tenant") String tenant,
            @Field("username") String username,
            @Field("password") String password,
            @Field("grant_type") String grant_type
    );
}
