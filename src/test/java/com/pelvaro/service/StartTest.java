/*
 * Checks how the service comes up. The screen's launch records a start of ANEService and
 * configures the scanner and settings, a boot broadcast starts it with no screen, and the started
 * service goes foreground and answers the screen.
 */
package com.pelvaro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelvaro.service.receiver.BootReceiver;

import org.junit.Test;

public class StartTest extends AppHost {

    @Test
    public void appStartStartsServiceAndShowsVersion() {
        launch();
        // launch alone only records the start; nothing runs the service in this test.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ANEService.class.getName(), started.getComponent().getClassName());
        assertEquals("ver:1.0", text(R.id.tv_version));
        assertEquals("data", sent("com.android.scanner.service_settings").getStringExtra("key_barcode_broadcast"));
        assertEquals("install_non_market_apps", shadowOf(app.getContentResolver()).getUpdateStatements().get(0).getSelectionArgs()[0]);
    }

    @Test
    public void bootCompletedStartsService() {
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(ANEService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void serviceGoesForegroundAndAnswersScreen() {
        launchAll();
        // A foreground notification is needed because on Android O and later the service is
        // started through startForegroundService.
        assertEquals(20200320, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(text(R.id.tv_sn).startsWith("获取SN："));
        screen.pause().resume();
        idle();
        assertEquals("BRIVAVIO", text(R.id.tv_brand));
    }
}
