/*
 * Gives each Robolectric test the app's main screen and ANEService, started the way Android starts
 * them, plus helpers to click, read text, send broadcasts and find sent ones. A test calls launch
 * or launchAll first, because click, text and launchAll read the screen field. Every helper that
 * triggers work then runs the main looper, so queued callbacks finish before the assertions.
 */
package com.pelvaro.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brivavio.activity.MainActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** Does Android's part for the tests: launches the screen and starts the service it asks for. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected ActivityController<MainActivity> screen;
    protected ANEService service;

    protected MainActivity launch() {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        return screen.get();
    }

    protected ANEService startService(Intent start) {
        // Creates the service with the given intent and delivers one start command with flags 0
        // and start id 1, which runs the service's start logic once.
        service = Robolectric.buildService(ANEService.class, start).create().startCommand(0, 1).get();
        idle();
        return service;
    }

    /** The screen, then the service from the start intent the screen recorded. */
    protected MainActivity launchAll() {
        launch();
        // getNextStartedService pops the queued intent, so later checks of started services in the
        // same test no longer see it.
        startService(shadowOf(app).getNextStartedService());
        return screen.get();
    }

    @After
    public void stopService() {
        if (service != null) {
            // Ends the work of the service this test started, passing a null intent. A test that
            // stops the work itself clears the field first.
            service.stopWork(null, 0, 1);
        }
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void send(Intent intent) {
        app.sendBroadcast(intent);
        idle();
    }

    /** Clicks the screen's button with exactly this label. */
    protected void click(String label) {
        ArrayList<View> found = new ArrayList<>();
        // This search matches any text containing the label, ignoring case, so "Calls off" can
        // also find longer labels; the loop clicks only the first exact match.
        screen.get().getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(label)) {
                view.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    protected String text(int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }

    /** The last broadcast sent with this action, or null. */
    protected Intent sent(String action) {
        Intent last = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // The action goes first in the comparison because a broadcast may have no action;
            // later matches overwrite earlier ones.
            if (action.equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }
}
