/*
 * Reboots the device through PowerManager, or asks for a shutdown by starting the activity behind
 * an internal Android action. Both methods are static and need only a context.
 */
package com.pelvaro.service;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public class DeviceRebootShutDown {

    private static final String ACTION_REQUEST_SHUTDOWN = "com.android.internal.intent.action.REQUEST_SHUTDOWN";

    public static void reboot(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        pm.reboot(null);
    }

    public static void shutDown(Context context) {
        Intent intent = new Intent(ACTION_REQUEST_SHUTDOWN);
        // The context may be the application or a service, and those can start an activity only in
        // a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
