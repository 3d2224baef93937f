/*
 * Checks the log screen opened from the main menu. It lists the LaunchLog entries, its switch
 * turns recording on, and new entries reach the list through the log listener. Tapping a row
 * copies its text, and the clear button empties both the log and the adapter. reset restores the
 * static proxy delegate, listener, entries and enabled flag after each test, because statics
 * outlive the activity and would leak into the next test.
 */
package com.dorrirel.activitystartmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.hook.LaunchLog;
import app.remote.RemoteServiceProxy;

@RunWith(RobolectricTestRunner.class)
public class LogRecoderActivityTest {
    @After
    public void reset() {
        RemoteServiceProxy.INSTANCE.delegate = null;
        LaunchLog.listener = null;
        LaunchLog.entries.clear();
        LaunchLog.enabled = false;
    }

    @Test
    public void theMenusLogScreenSwitchesShowsAndClearsTheModulesLog() throws Exception {
        // Rules version 2 means no rules prompt dialog is raised over the main screen.
        MainActivity main = MainActivityTest.start(2);
        LaunchLog.append("com.example.a -> com.example.b");
        shadowOf(main).clickMenuItem(R.id.menu_goto_record_log_activity);
        // The log screen is built from the intent the menu click started, so its extras and target
        // are the ones MainActivity sent.
        LogRecoderActivity activity = Robolectric.buildActivity(LogRecoderActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Loading the entries is posted, so the looper must run before the adapter holds them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("com.example.a -> com.example.b"), activity.logAdapter.logs);

        assertFalse(((androidx.appcompat.widget.SwitchCompat) activity.binding.recordSwitch).isChecked());
        activity.findViewById(R.id.sw).performClick();
        assertTrue(LaunchLog.enabled);
        // Appended after recording was switched on; the entry reaches the adapter only after the
        // looper runs the listener's posted update.
        LaunchLog.append("com.example.b -> com.example.c");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv);
        // Measuring with 0 (UNSPECIFIED) and laying out at 480 by 800 makes the RecyclerView
        // create a child view for each of the two entries.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("com.example.b -> com.example.c", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.btn_clear).performClick();
        assertTrue(LaunchLog.entries.isEmpty());
        assertEquals(0, activity.logAdapter.getItemCount());
    }

    @Test
    public void inactiveModuleClosesTheLogScreen() {
        // Without a proxy delegate the module counts as inactive, so the screen finishes during
        // setup.
        assertTrue(Robolectric.setupActivity(LogRecoderActivity.class).isFinishing());
    }
}
