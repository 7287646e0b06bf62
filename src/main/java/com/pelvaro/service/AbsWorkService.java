/*
 * Turns each start command either into a stop or into a one-time start of the work. Subclasses
 * decide when to stop, whether the work already runs, how to start and stop it, and what to do
 * when the task is removed. The stop check runs before the running check, so a stop request wins
 * even when no work is running.
 */
package com.pelvaro.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A sticky service that starts its work once and stops it when asked to.
 */
public abstract class AbsWorkService extends Service {

    public abstract Boolean shouldStopService(Intent intent, int flags, int startId);

    public abstract void startWork(Intent intent, int flags, int startId);

    public abstract void stopWork(Intent intent, int flags, int startId);

    public abstract Boolean isWorkRunning(Intent intent, int flags, int startId);

    public abstract IBinder onBind(Intent intent, Void v);

    public abstract void onServiceKilled(Intent rootIntent);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (shouldStopService(intent, flags, startId)) {
            stopWork(intent, flags, startId);
            stopSelf();
        } else if (!isWorkRunning(intent, flags, startId)) {
            startWork(intent, flags, startId);
        }
        // With START_STICKY, Android recreates a killed service and calls this again with a null
        // intent, so the abstract checks must accept null.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        onServiceKilled(rootIntent);
    }
}
