/*
 * Drives the screen's buttons and the service's broadcast commands, then checks what reaches
 * Android: the SN and log file, scanner settings, reboot and shutdown, the clock, the status bar
 * flags and key settings. The time and status-bar commands that carry a cmd_id answer with a
 * broadcast on the matching rec action that echoes that id, which the tests read back through
 * sent.
 */
package com.pelvaro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemClock;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.brivavio.common.LogHelper;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowStatusBarManager;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommandsTest extends AppHost {

    private static final String SCANNER = "com.android.scanner.service_settings";

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void snFromDeviceFileElseSavedElseProperty() throws Exception {
        // This relative path is the one Misc reads. The line holds more after a comma, and only
        // SN001 is shown.
        File snFile = new File("data/data/sn");
        snFile.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(snFile)) {
            writer.write("SN001,A1\n");
        }
        launchAll();
        // Once the file is gone, the first SN click still shows SN001. After the sys.device.id
        // property is set, the click shows the property's value and writes it to the barcode field
        // and the log.
        snFile.delete();
        assertEquals("获取SN：SN001", text(R.id.tv_sn));
        click("SN");
        assertEquals("获取SN：SN001", text(R.id.tv_sn));
        ShadowSystemProperties.override("sys.device.id", "PROP42");
        click("SN");
        assertEquals("获取SN：PROP42", text(R.id.tv_sn));
        assertEquals("SN：PROP42", text(R.id.edt_barcode));
        // The log is one file per day, named by the date in yyyy-MM-dd form, and the SN click must
        // append an sn= entry to it.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        assertTrue(read(new File("sdcard/brivavio_ane", day + "_BrivavioLog.txt")).contains(":sn=PROP42"));
    }

    @Test
    public void logHelperAppendsToExternalStorage() throws Exception {
        // nanoTime makes the line unique, so finding it proves that this call wrote to the file.
        String line = "log line " + System.nanoTime();
        LogHelper.getInstance().info(line);
        File log = new File(Environment.getExternalStorageDirectory(), "acme/log/logger.log");
        assertTrue(read(log).contains(line));
    }

    @Test
    public void scannerSettingsAreRelayed() {
        launchAll();
        click("Sound on");
        // Each getBooleanExtra default is the opposite of the expected value, so a missing extra
        // fails the assertion.
        assertTrue(sent(SCANNER).getBooleanExtra("sound_play", false));
        click("Vibrate off");
        assertFalse(sent(SCANNER).getBooleanExtra("viberate", true));
        // The latest scanner broadcast carries only the setting just changed, not the earlier
        // sound setting.
        assertFalse(sent(SCANNER).hasExtra("sound_play"));
        click("Continuous on");
        assertTrue(sent(SCANNER).getBooleanExtra("scan_continue", false));
        // Prefix and suffix arrive under scanner_ keys on another action and are relayed to the
        // scanner under shorter keys.
        send(new Intent("com.android.service_settings").putExtra("scanner_prefix", "<").putExtra("scanner_suffix", ">"));
        assertEquals("<", sent(SCANNER).getStringExtra("prefix"));
        assertEquals(">", sent(SCANNER).getStringExtra("suffix"));
        click("Scanner continue off");
        assertFalse(sent(SCANNER).getBooleanExtra("scan_continue", true));
    }

    @Test
    public void powerButtons() {
        launchAll();
        click("Reboot");
        assertEquals(1, shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).getTimesRebooted());
        click("Shut down");
        Intent shutdown = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.internal.intent.action.REQUEST_SHUTDOWN", shutdown.getAction());
        // The shutdown request must be an activity start in a new task, as DeviceRebootShutDown
        // sends it.
        assertTrue((shutdown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void timeFromPickersAndByCommand() {
        launchAll();
        ((DatePicker) screen.get().findViewById(R.id.dp_date)).updateDate(2030, 0, 2);
        TimePicker time = screen.get().findViewById(R.id.tp_time);
        time.setHour(10);
        time.setMinute(20);
        click("Set time");
        Calendar expected = Calendar.getInstance();
        expected.set(2030, 0, 2, 10, 20);
        // expected keeps the current seconds and milliseconds from Calendar.getInstance, so both
        // sides are cut to whole minutes (60000 ms) before comparing.
        assertEquals(expected.getTimeInMillis() / 60000, SystemClock.uptimeMillis() / 60000);

        String timeCommand = "com.android.zto.pda.action.set_systime";
        long later = expected.getTimeInMillis() + 3600000;
        // Without a cmd_id, no reply is broadcast. This value is one minute off the next
        // command's, so the final clock check shows that the second command's time is the one in
        // effect.
        send(new Intent(timeCommand).putExtra("cmd_value", later + 60000));
        assertNull(sent("com.android.zto.pda.action.rec.set_systime"));
        send(new Intent(timeCommand).putExtra("cmd_id", "9").putExtra("cmd_value", later));
        assertEquals(later, SystemClock.uptimeMillis());
        assertEquals("9", sent("com.android.zto.pda.action.rec.set_systime").getStringExtra("cmd_id"));
    }

    @Test
    public void statusBarButtonsAndCommand() {
        launchAll();
        ShadowStatusBarManager statusBar = Shadow.extract(app.getSystemService(Context.STATUS_BAR_SERVICE));
        click("Status bar off");
        // Off sets this flag value and on clears it. The command with cmd_value false sets it
        // again and replies with its cmd_id.
        assertEquals(0x10000, statusBar.getDisableFlags());
        click("Status bar on");
        assertEquals(0, statusBar.getDisableFlags());
        send(new Intent("com.android.zto.pda.action.allow_pull_statusbar").putExtra("cmd_id", "5").putExtra("cmd_value", false));
        assertEquals(0x10000, statusBar.getDisableFlags());
        assertEquals("5", sent("com.android.zto.pda.action.rec.allow_pull_statusbar").getStringExtra("cmd_id"));
    }

    @Test
    public void keyButtons() {
        launchAll();
        click("Home off");
        click("Menu on");
        click("Back off");
        List<String> changed = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.brivavio.featuresettings.SETTINGS_CHANGED".equals(intent.getAction())) {
                changed.add(intent.getStringExtra("key") + "=" + intent.getStringExtra("value"));
            }
        }
        // Three clicks must give exactly these four entries in this order. The list takes every
        // such broadcast since launch, so none may come from start-up.
        assertEquals(Arrays.asList("disable_key_home=true", "vkey2_disabled=true", "vkey3_disabled=false",
                "vkey1_disabled=true"), changed);
    }
}
