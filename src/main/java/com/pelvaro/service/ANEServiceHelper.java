/*
 * Keeps one process-wide helper bound to the application context and starts ANEService with it. On
 * Android O and later it uses a foreground start, and on older versions a plain start.
 */
package com.pelvaro.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Starts ANEService for the test screen and for BootReceiver.
 */
public class ANEServiceHelper {

    private static ANEServiceHelper mInstance;
    private Context mContext;

    private ANEServiceHelper(Context context) {
        // The helper is static and lives as long as the process, so it keeps the application
        // context rather than holding on to whatever Activity or receiver passed one in.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that two first calls can't build two helpers; once one exists, the context
     * passed by later callers is ignored.
     */
    public synchronized static ANEServiceHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ANEServiceHelper(context);
        }
        return mInstance;
    }

    public void startSerivce() {
        Intent intent = new Intent(mContext, ANEService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.startForegroundService(intent);
        } else {
            mContext.startService(intent);
        }
    }
}
