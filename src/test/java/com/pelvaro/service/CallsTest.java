/*
 * Checks call blocking and the call white list through the running service. It then drops a
 * singleton and rebuilds it, to show that the settings come back from storage rather than from
 * memory.
 */
package com.pelvaro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivavio.common.Configs;
import com.pelvaro.telephone.PhoneCallWhiteListHelper;
import com.pelvaro.telephone.TelephoneController;

import org.junit.Test;

import java.lang.reflect.Field;

public class CallsTest extends AppHost {

    /** Drops a singleton, as a restart of the app would. */
    private static void forget(Class<?> singleton) throws Exception {
        // Clearing the static mInstance field makes the next getInstance build a new object, which
        // has to load its state from saved settings.
        Field instance = singleton.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** An outgoing call as Android sends it; the number left at its end, null when cancelled. */
    private String dial(String number) {
        String[] result = new String[1];
        // The ordered broadcast starts with the number as its result data. A receiver that blocks
        // the call clears it, and this final receiver, which runs after all others, reads what is
        // left.
        app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL), null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = getResultData();
            }
        }, null, Activity.RESULT_OK, number, null);
        idle();
        return result[0];
    }

    @Test
    public void outgoingCallsFollowCallButtons() throws Exception {
        launchAll();
        click("Calls off");
        assertNull(dial("110"));
        click("Outgoing on");
        assertEquals("110", dial("110"));
        click("Incoming off");
        assertEquals("110", dial("110"));
        click("Outgoing off");
        // After the button sequence, a fresh controller must read back type "out" and calls
        // disabled from storage.
        forget(TelephoneController.class);
        TelephoneController restarted = TelephoneController.getInstance(app);
        assertEquals("out", restarted.getTelephoneEnableType());
        assertFalse(restarted.isPhoneCallEnable());
    }

    private Intent whiteList(String list, String mode) {
        return new Intent("com.pelvaro.action.SET_CALL_WHITE_LIST").putExtra("list", list).putExtra("mode", mode);
    }

    @Test
    public void whiteListCommandsAreSaved() throws Exception {
        launchAll();
        Configs configs = Configs.getInstance(app);
        send(whiteList("110,120", "replace"));
        send(whiteList("119", "add"));
        send(whiteList("110", "remove"));
        send(whiteList("", "replace"));
        // Traced: replace gives 110,120; add gives 110,120,119; remove gives 120,119; the empty
        // replace leaves that unchanged.
        assertEquals("120,119", configs.getValue("phone_whitelist", ""));
        send(new Intent("com.pelvaro.action.SWITCH_CALL_WHITE_LIST").putExtra("enable", true));
        assertTrue(configs.getValue("phone_whitelist_enable", false));
        forget(PhoneCallWhiteListHelper.class);
        // A rebuilt helper appends 114 to the saved 120,119, so it loads the list when created
        // instead of starting empty.
        PhoneCallWhiteListHelper.getInstance(app).setWhiteList("114", "add");
        assertEquals("120,119,114", configs.getValue("phone_whitelist", ""));
    }
}
