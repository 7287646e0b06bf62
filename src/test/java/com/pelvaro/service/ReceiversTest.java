/*
 * Sends the service's broadcast commands and presses the matching screen buttons. It then checks
 * the effect on the shadowed Wi-Fi, telephony and settings provider, on the touch key flags, and
 * that receivers stop answering once the work ends.
 */
package com.pelvaro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.brivavio.touch.TouchService;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

public class ReceiversTest extends AppHost {

    private Intent homeKey(String cmdId, boolean allowed) {
        return new Intent("com.android.zto.pda.action.allow_click_home_key").putExtra("cmd_id", cmdId).putExtra("cmd_value", allowed);
    }

    @Test
    public void homeKeyCommandSetsAndClearsBit2() {
        launchAll();
        TouchService touch = TouchService.getInstance();
        // Starting from 1 separates the command's value 2 from other bits: disallowing gives 1 | 2
        // = 3, and allowing again gives 3 & ~2 = 1.
        touch.setVirKeyDisabled(1);
        send(homeKey("41", false));
        assertEquals(3, touch.getVirKeyDisabled());
        assertEquals("41", sent("com.android.zto.pda.action.rec.allow_click_home_key").getStringExtra("cmd_id"));
        // A command with an empty cmd_id is not applied, so the flags stay at 3.
        send(homeKey("", true));
        assertEquals(3, touch.getVirKeyDisabled());
        send(homeKey("42", true));
        assertEquals(1, touch.getVirKeyDisabled());
        assertEquals("42", sent("com.android.zto.pda.action.rec.allow_click_home_key").getStringExtra("cmd_id"));
    }

    @Test
    public void networkCommandAndWifiButton() {
        launchAll();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        send(new Intent("com.pelvaro.action.CHANGE_NETWORK_STATE").putExtra("type", "wifi").putExtra("enable", false));
        assertFalse(wifi.isWifiEnabled());
        click("Wi-Fi on");
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void mobileDataButtonAndCommand() {
        launchAll();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        click("Data off");
        assertEquals("状态:false", text(R.id.tv_main_mobile_status));
        assertFalse(telephony.isDataEnabled());
        send(new Intent("com.yunda.service.ACTION_MOBILE_SETTING").putExtra("enable", true));
        assertTrue(telephony.isDataEnabled());
    }

    private Object lastGlobalSetting(String name) {
        // Takes the newest settings update, whose first selection argument must be the setting's
        // name, and returns its value column. It throws when nothing has been updated.
        List<ShadowContentResolver.UpdateStatement> updates = shadowOf(app.getContentResolver()).getUpdateStatements();
        ShadowContentResolver.UpdateStatement last = updates.get(updates.size() - 1);
        assertEquals(name, last.getSelectionArgs()[0]);
        return last.getContentValues().get("value");
    }

    @Test
    public void installAndAdbButtons() {
        launchAll();
        click("Install off");
        // assertEquals compares objects here, so the stored value must be an Integer 0 or 1, not a
        // string or a long.
        assertEquals(0, lastGlobalSetting("install_non_market_apps"));
        click("Install on");
        assertEquals(1, lastGlobalSetting("install_non_market_apps"));
        click("ADB off");
        assertEquals(0, lastGlobalSetting("adb_enabled"));
        click("ADB on");
        assertEquals(1, lastGlobalSetting("adb_enabled"));
    }

    @Test
    public void stopWorkUnregistersReceivers() {
        launchAll();
        service.stopWork(null, 0, 1);
        // Clearing the field keeps the after-hook from stopping the work a second time.
        service = null;
        send(new Intent("com.android.receive_get_pda_brand"));
        // The brand query must go unanswered once the work is stopped.
        assertNull(sent("com.android.receive_pda_brand"));
    }
}
