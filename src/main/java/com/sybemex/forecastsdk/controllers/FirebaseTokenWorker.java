/*
 * A periodic JobService that asks ServerApi to regenerate the push token once a day on any
 * network. When that fails, it retries through the scheduler.
 */
package com.sybemex.forecastsdk.controllers;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.sybemex.forecastsdk.interfaces.CompletionHandler;

/** The daily background job that sends the alerts service the device's push token when it has changed. */
public class FirebaseTokenWorker extends JobService {
    private static final int JOB_ID = 0x5fc3;

    /** Schedules the job unless it is scheduled already. */
    public static void schedule(Context context) {
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        // Checks the fixed JOB_ID, so repeated calls keep one job and its current schedule.
        if (scheduler.getPendingJob(JOB_ID) == null) {
            // 24 × 60 × 60 × 1000 = 86,400,000 ms, which is one day.
            scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context, FirebaseTokenWorker.class))
                    .setPeriodic(24 * 60 * 60 * 1000L).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build());
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        ServerApi.getInstance().generateDeviceToken(new CompletionHandler() {
            @Override
            public void onSuccess() {
                jobFinished(params, false);
            }

            @Override
            public void onFailure(Throwable error) {
                // true asks the scheduler to retry with backoff.
                jobFinished(params, true);
            }
        }, false);
        // true keeps the job running until a handler calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // true asks for the job to run again after the system stops it.
        return true;
    }
}
