/*
 * Sends the driver's position as a JobService: reads the saved access token and the GPS provider's
 * last known location. If both exist, it posts the driver id, latitude and longitude to the
 * location API, then tells the scheduler the job is done. Returning true from onStartJob keeps the
 * job open until a network callback calls jobFinished; every early exit returns false so the job
 * ends at once.
 */
package com.lannotor.androidApp.driverapp.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.api.LocationApi;
import com.lannotor.androidApp.driverapp.models.LocationUpdate;
import com.lannotor.androidApp.driverapp.utils.SharedPrefUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * The job AlarmReceiver schedules: sends the device's last known location to the backend for the
 * driver LoadingActivity signed in (its saved token and driver id), then ends.
 */
public class LocationJobScheduler extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {
        try {
            // Null when no token has been saved.
            String token = SharedPrefUtils.getStringPref(this, "currentAccessToken");
            // Returns null when the GPS provider has no fix yet. Without location permission the
            // call throws a SecurityException, which the catch below handles.
            Location location = ((LocationManager) getSystemService(Context.LOCATION_SERVICE))
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // Without a token the request can't be authorised, and without a location there is
            // nothing to send, so the job ends without waiting.
            if (token == null || location == null) {
                return false;
            }
            LocationUpdate update = new LocationUpdate();
            // Null if no driver id was saved; the update is still sent.
            update.DriverId = SharedPrefUtils.getStringPref(this, "currentDriverId");
            update.Latitude = location.getLatitude();
            update.Longitude = location.getLongitude();
            ApplicationClass.getApi(LocationApi.class).updateLocation("Bearer " + token, update).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    if (!response.isSuccessful()) {
                        Timber.e("location update refused: %d", response.code());
                    }
                    // false asks for no retry, here and in onFailure, so a refused or failed
                    // upload is only logged.
                    jobFinished(params, false);
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    Timber.e(t);
                    jobFinished(params, false);
                }
            });
            // The work continues in the callback, which must call jobFinished to release the job.
            return true;
        } catch (Exception ex) {
            // Errors such as a missing location permission are reported and end the job.
            ApplicationClass.handleException(ex);
            return false;
        }
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // A job the system stops is not rescheduled.
        return false;
    }
}
