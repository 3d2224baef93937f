/*
 * Exercises MainActivity either with the module's service connected through
 * ServiceBridgeTest.connect or with no service at all. start connects, stores RULES and a rules
 * version through RemoteServiceProxy, then opens the activity. show runs the looper and prints the
 * title, the editor text and any showing dialog. latest and press find and click buttons on the
 * most recent AlertDialog. After each test the proxy delegate is cleared so the next test starts
 * with the module inactive.
 */
package com.dorrirel.activitystartmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.remote.RemoteServiceProxy;
import app.rules.RuleList;
import com.dorrirel.activitystartmanager.service.ServiceBridgeTest;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Three lines: a comment, an allow rule with a wildcard and a deny rule naming a component.
     */
    static final String RULES = "# mine\nallow * com.example.b\ndeny system com.example.c/.Main";

    @After
    public void inactive() {
        RemoteServiceProxy.INSTANCE.delegate = null;
    }

    /** The module's own service behind RemoteServiceProxy, holding RULES at the given rules version. */
    static MainActivity start(int rulesVersion) throws Exception {
        // The empty package name is the caller the provider accepts, as ServiceBridgeTest shows by
        // making the proxy active with it.
        ServiceBridgeTest.connect("");
        RemoteServiceProxy.INSTANCE.saveRules(RULES);
        RemoteServiceProxy.INSTANCE.setRulesVersion(rulesVersion);
        return show(Robolectric.setupActivity(MainActivity.class));
    }

    /** Prints what the screen shows (the README's run). */
    static MainActivity show(MainActivity activity) {
        // Dialogs raised during setup are posted, so the looper runs first for them to be showing
        // when read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("title: " + activity.getTitle() + "\neditor: " + (activity.binding == null ? ""
                : activity.binding.editBox.getText().toString().replace("\n", "\n        ")));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + text(dialog, androidx.appcompat.R.id.alertTitle) + " / " + text(dialog, android.R.id.message));
        }
        return activity;
    }

    static String text(AlertDialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        // Missing or non-visible views read as "", so a title-less dialog compares equal to the
        // empty string.
        return view == null || view.getVisibility() != TextView.VISIBLE ? "" : view.getText().toString();
    }

    static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(int button) {
        latest().getButton(button).performClick();
        // Button callbacks may post work, such as finishing or saving, which only runs once the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void inactiveModuleWarnsAndOkClosesTheScreen() {
        // No start call, so no delegate: the module is inactive and the warning dialog appears.
        MainActivity activity = show(Robolectric.setupActivity(MainActivity.class));
        assertEquals(activity.getString(R.string.warn), text(latest(), androidx.appcompat.R.id.alertTitle));
        assertEquals(activity.getString(R.string.module_not_activated_will_exit), text(latest(), android.R.id.message));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void activeModuleShowsItsRulesAndTheDismissedRulesPromptSetsTheVersion() throws Exception {
        // Rules version 1 raises the update prompt; dismissing it with the neutral button moves
        // the stored version to 2.
        MainActivity activity = start(1);
        // The editor shows the stored rules with a trailing newline added.
        assertEquals(RULES + "\n", activity.binding.editBox.getText().toString());
        assertEquals(activity.getString(R.string.instruction), activity.binding.tvInstruction.getText().toString());
        assertEquals(activity.getString(R.string.update_retention_rule_tip), text(latest(), android.R.id.message));
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(2, RuleList.INSTANCE.version());
    }

    @Test
    public void menuSaveHandsTheEditorsTextToTheModule() throws Exception {
        MainActivity activity = start(2);
        // The message is only printed on failure: at version 2 no dialog exists at all.
        assertNull("rules version 2: no prompt", latest());
        activity.binding.editBox.setText("deny * com.example.d\n");
        shadowOf(activity).clickMenuItem(R.id.menu_save);
        // The saved text comes back without the editor's trailing newline.
        assertEquals("deny * com.example.d", RuleList.INSTANCE.text());
    }

    @Test
    public void restorePromptWarnsWhileTheDefaultRulesCannotBeRead() throws Exception {
        MainActivity activity = start(2);
        shadowOf(activity).clickMenuItem(R.id.menu_restore_retention_rules);
        assertEquals(activity.getString(R.string.restore_retention_rules), text(latest(), androidx.appcompat.R.id.alertTitle));
        press(DialogInterface.BUTTON_POSITIVE);
        // the default rules' asset name is a hidden string (""): nothing is read, the rules stay
        assertEquals(activity.getString(R.string.warn), ShadowToast.getTextOfLatestToast());
        // The editor keeps the original rules plus the added newline, showing that the failed
        // restore wrote nothing.
        assertEquals(RULES + "\n", activity.binding.editBox.getText().toString());
    }
}
