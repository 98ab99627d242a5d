/*
 * Keeps app-wide session state in static fields and builds two Retrofit clients, one for each base
 * URL read from string resources, each on its first use. onCreate stores the instance that the
 * static helpers read. So hasNetwork, getApi and getGoogleMapsApi work only after the Application
 * has been created. Both clients deliver their callbacks on the main thread. The instance getters
 * and setters read and write the same static fields, so static readers and instance callers see
 * the same values.
 */
package com.lannotor.androidApp.driverapp;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.lannotor.androidApp.driverapp.models.Driver;
import com.lannotor.androidApp.driverapp.models.LoginSuccess;
import com.lannotor.androidApp.driverapp.models.MobileState;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import timber.log.Timber;

/**
 * The app: the session state that the screens share (token, login result, mobile state,
 * conversation id) and the Retrofit clients of the backend and of the places service.
 */
public class ApplicationClass extends Application {

    private static ApplicationClass instance;
    private static Retrofit api;
    private static Retrofit googleMapsApi;

    public static String Token;
    public static LoginSuccess loginSuccess;
    public static String conversationID;
    public static MobileState mobileState;
    public static boolean rememberMe;
    public static boolean isLoggedOut;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first because hasNetwork, getApi and getGoogleMapsApi all read instance.
        instance = this;
        // Must run before any org.threeten.bp date or time code is used.
        AndroidThreeTen.init(this);
        // Planting only when no tree exists keeps each log line from being written twice by
        // duplicate DebugTrees.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
    }

    public static ApplicationClass getInstance() {
        return instance;
    }

    public static void handleException(Exception ex) {
        Timber.e(ex);
    }

    /**
     * Like handleException, this only logs the error through Timber.
     */
    public static void sendLogs(Exception ex) {
        Timber.e(ex);
    }

    public static boolean hasNetwork() {
        // Uses the instance saved in onCreate. NetworkInfo is null when there is no active
        // network, and that counts as offline.
        ConnectivityManager cm = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The app's backend, which names its JSON fields in PascalCase. */
    public static <T> T getApi(Class<T> service) {
        // Built on the first call and then shared by every service interface. UPPER_CAMEL_CASE
        // maps a Java field such as bookingId to the JSON name BookingId.
        if (api == null) {
            api = retrofit(instance.getString(R.string.api_base_url), new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE));
        }
        return api.create(service);
    }

    /** The places and geocoding service, which keeps its JSON names as they are. */
    public static <T> T getGoogleMapsApi(Class<T> service) {
        if (googleMapsApi == null) {
            googleMapsApi = retrofit(instance.getString(R.string.maps_base_url), new GsonBuilder());
        }
        return googleMapsApi.create(service);
    }

    private static Retrofit retrofit(String baseUrl, GsonBuilder gson) {
        // Retrofit tries converter factories in the order they are added. Scalars goes first, so
        // String and primitive bodies pass as raw text, and every other type falls through to
        // Gson.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson.create()))
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Posting to the main looper lets callback code touch views directly.
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                })
                .build();
    }

    public String getAccessToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public LoginSuccess getLoginSuccess() {
        return loginSuccess;
    }

    public void setLoginSuccess(LoginSuccess success) {
        loginSuccess = success;
    }

    /**
     * mobileState must already be set, because the driver is stored inside it rather than in a
     * field of its own.
     */
    public void setDriver(Driver driver) {
        mobileState.driver = driver;
    }

    public String getConversationID() {
        return conversationID;
    }

    public void setConversationID(String id) {
        conversationID = id;
    }

    /** No real-time connection is kept, so no connection id goes with a sent message. */
    public String getConnectionId() {
        return null;
    }
}
