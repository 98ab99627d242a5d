/*
 * Schedules the location job when an alarm broadcast arrives, unless a job with id 1 is already
 * pending. onReceive first asks isJobServiceOn, which scans the JobScheduler's pending jobs. Only
 * then does it build a persisted job for LocationJobScheduler that needs any network, under that
 * same id 1, so both methods must keep using the same id.
 */
package com.lannotor.androidApp.driverapp.utils.receivers;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.lannotor.androidApp.driverapp.services.LocationJobScheduler;

public class AlarmReceiver extends BroadcastReceiver {

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceive(Context context, Intent intent) {
        String tag = "inside";
        Log.i(tag, "AlarmReceiver onReceive");
        // Skipping while the job is pending avoids rebuilding it on every alarm.
        if (!isJobServiceOn(context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

                ComponentName serviceName = new ComponentName(context, LocationJobScheduler.class);
                JobInfo.Builder builder = null;
                // From Android N on, the job has no period, so it runs once; a later alarm
                // schedules it again once it is no longer pending.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    builder = new JobInfo.Builder(1, serviceName).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).setPersisted(true);
                } else {
                    // Below N the job repeats by itself: 1000 * 60 * 15 = 900000 ms, a 15-minute
                    // period.
                    builder = new JobInfo.Builder(1, serviceName).setPeriodic(1000 * 60 * 15).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).setPersisted(true);
                }
                JobInfo myJobInfo = builder.build();
                scheduler.schedule(myJobInfo);
            }
        } else {
            Log.i("inside job service", "already on");
        }
    }

    // checks whether the location job (id 1) is already pending
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean isJobServiceOn(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        boolean hasBeenScheduled = false;

        // Stops at the first match; with no pending jobs the loop body never runs and false is
        // returned.
        for (JobInfo jobInfo : scheduler.getAllPendingJobs()) {
            if (jobInfo.getId() == 1) {
                hasBeenScheduled = true;
                break;
            }
        }

        return hasBeenScheduled;
    }

}
