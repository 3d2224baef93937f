/*
 * Walks the support dialog opened from the main menu. openSheet opens it, checks the title and
 * project line, presses the negative button and returns the SupportButtonsFragment found among the
 * activity's fragments afterwards. The test clicks the pay button twice. The first time
 * Robolectric records any started intent; the second time checkActivities(true) makes unresolved
 * starts fail. The sheet is expected to be removed either way. Finally, with MediaProvider
 * registered, clicking the save button throws SQLiteException.
 */
package com.dorrirel.activitystartmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.providers.media.MediaProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.remote.RemoteServiceProxy;

@RunWith(RobolectricTestRunner.class)
public class SupportDialogFragmentTest {
    @After
    public void inactive() {
        RemoteServiceProxy.INSTANCE.delegate = null;
    }

    static SupportDialogFragment.SupportButtonsFragment openSheet(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.menu_support_me);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = MainActivityTest.latest();
        assertEquals(activity.getString(R.string.support_me_title), MainActivityTest.text(dialog, androidx.appcompat.R.id.alertTitle));
        // the link is a hidden string: the project line shows its text without one
        assertEquals("Project: repository", ((TextView) dialog.findViewById(R.id.tv_project_link)).getText().toString());
        // Pressing the negative button is what leaves the buttons sheet among the activity's
        // fragments, so the lookup must follow it.
        MainActivityTest.press(DialogInterface.BUTTON_NEGATIVE);
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SupportDialogFragment.SupportButtonsFragment) {
                return (SupportDialogFragment.SupportButtonsFragment) fragment;
            }
        }
        // Thrown when the press added no SupportButtonsFragment.
        throw new AssertionError("no buttons sheet");
    }

    @Test
    public void theMenusSupportDialogOpensTheSheetWhosePayButtonStartsItsIntent() throws Exception {
        MainActivity activity = MainActivityTest.start(2);
        SupportDialogFragment.SupportButtonsFragment sheet = openSheet(activity);
        sheet.requireView().findViewById(R.id.tv_support_goto_alipay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric resolves the start here and records the intent instead of launching it.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(sheet.isAdded());
        // From here an intent no installed package resolves fails to start; the click must still
        // dismiss the sheet.
        shadowOf(activity.getApplication()).checkActivities(true);
        SupportDialogFragment.SupportButtonsFragment withoutPaymentApp = openSheet(activity);
        withoutPaymentApp.requireView().findViewById(R.id.tv_support_goto_alipay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(withoutPaymentApp.isAdded());

        // Registers a real media provider under MediaStore.AUTHORITY so the save's query reaches
        // an actual database.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        SupportDialogFragment.SupportButtonsFragment again = openSheet(activity);
        // the save asks the media store with the code's own selection, made of hidden strings ("Pictures//"): refused
        assertThrows(SQLiteException.class, () -> again.requireView().findViewById(R.id.tv_support_save_qr_code).performClick());
    }
}
