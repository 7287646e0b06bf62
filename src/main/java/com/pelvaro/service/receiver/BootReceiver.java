/*
 * On a received broadcast, gets the helper for this context and asks it to start the service,
 * logging to logcat before and after.
 */
package com.pelvaro.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelvaro.service.ANEServiceHelper;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.e("ANEService.BootReceiver", "开始");
        ANEServiceHelper helper = ANEServiceHelper.getInstance(context);
        helper.startSerivce();
        Log.e("ANEService.BootReceiver", "结束");
    }
}
