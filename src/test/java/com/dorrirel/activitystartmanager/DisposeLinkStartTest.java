/*
 * Tests the deny and ask screens under Robolectric. The deny screen shows a toast and finishes at
 * once, while the ask screen finishes without a binder and otherwise stores it as startManager.
 * showSheet builds an AskDialogFragment by hand from an AppInfo. The tests check the sheet's
 * texts, menus and delayed cancelability, then that allow records the launch in LaunchCache and
 * sends the fragment's IntentSender, and that deny records the dismissed package; in both cases
 * the sheet is closed.
 */
package com.dorrirel.activitystartmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import app.cache.LaunchCache;
import cache.CacheKeyBuilder;
import databinding.AskDialogBinding;
import databinding.AskDialogNewBinding;
import log.Logger;
import model.AppInfo;

// Every extra key of these screens is a hidden string, "": the intents here carry their values under "".
@RunWith(RobolectricTestRunner.class)
public class DisposeLinkStartTest {
    /**
     * Set by showSheet, so the tests can read the host's fragments and its last intent-sender
     * request afterwards.
     */
    DisposeAskLinkStartActivity host;

    @Before
    public void reset() {
        // LaunchCache.INSTANCE is a singleton, so a key or dismissed package left by one test
        // would satisfy another test's assertions.
        LaunchCache.INSTANCE.key = null;
        LaunchCache.INSTANCE.dismissedPackage = null;
    }

    // the ask screen opens the log file and closes it in onStop, which these tests do not reach
    @After
    public void closeLog() throws IOException {
        if (Logger.writer != null) Logger.writer.close();
        // Logger.writer is static, so it is nulled after closing to let the next test open its
        // own.
        Logger.writer = null;
    }

    @Test
    public void denyScreenToastsWhoWasDeniedAndFinishes() {
        Intent intent = new Intent("").putExtra("", "com.example.target");
        DisposeDenyLinkStartActivity activity = Robolectric.buildActivity(DisposeDenyLinkStartActivity.class, intent).create().get();
        assertEquals(activity.getString(R.string.deny_app_self_start_bg, "com.example.target"), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void askScreenTakesTheModulesBinderThenStopsAtTheRequestItsOneKeyCannotHold() {
        // Without a binder in the extras, the ask screen finishes at once.
        assertTrue(Robolectric.buildActivity(DisposeAskLinkStartActivity.class, new Intent("")).create().get().isFinishing());
        Bundle extras = new Bundle();
        extras.putBinder("", LaunchCache.INSTANCE);
        ActivityController<DisposeAskLinkStartActivity> controller = Robolectric.buildActivity(DisposeAskLinkStartActivity.class, new Intent("").putExtras(extras));
        // "" holds the binder, so the list of activity names reads null
        assertThrows(NullPointerException.class, controller::create);
        // startManager is already set when create fails, so the binder was read before the list.
        assertSame(LaunchCache.INSTANCE, controller.get().startManager);
    }

    @Test
    public void sheetShowsTheAppsAndItsMenuAndBecomesCancelableAfter850ms() {
        // With backgroundStart false, the fragment's binding is the AskDialogNewBinding kind, and
        // its labels come straight from the AppInfo.
        DisposeAskLinkStartActivity.AskDialogFragment fragment = showSheet(false);
        AskDialogNewBinding binding = (AskDialogNewBinding) fragment.binding;
        assertEquals("Source", binding.sourceLabel.getText().toString());
        assertEquals("Target", binding.targetLabel.getText().toString());
        assertEquals("com.example.target.Main", binding.activityName.getText().toString());
        assertTrue(fragment.getDialog().isShowing());
        // The sheet starts uncancelable and becomes cancelable once 850 ms of main-looper time
        // have passed.
        assertFalse(fragment.isCancelable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(850));
        assertTrue(fragment.isCancelable());

        // A long press on the target app opens a popup with three items, and the third holds a
        // four-item submenu.
        binding.targetApp.performLongClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertEquals(3, menu.size());
        assertEquals(4, menu.getItem(2).getSubMenu().size());
    }

    @Test
    public void allowRecordsTheLaunchInTheModuleAndSendsTheIntentSender() {
        DisposeAskLinkStartActivity.AskDialogFragment fragment = showSheet(false);
        // The allow click leaves work queued on the main looper, so the looper is idled before the
        // results are checked.
        fragment.binding.getRoot().findViewById(R.id.btn_allow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The key is built from the cache's own timestamp and the AppInfo's packages and activity,
        // with 0 for the last two values.
        assertEquals(CacheKeyBuilder.build(LaunchCache.INSTANCE.timestamp, "com.example.source", "com.example.target",
                "com.example.target.Main", 0, 0), LaunchCache.INSTANCE.key);
        // the task id (7) cannot be brought forward by its hidden method names: the sender is sent
        assertSame(fragment.sender, shadowOf(host).getLastIntentSenderRequest().intentSender);
        // Allowing leaves dismissedPackage unset, and the closed sheet is gone from
        // host.fragments.
        assertNull(LaunchCache.INSTANCE.dismissedPackage);
        assertTrue(host.fragments.isEmpty());
    }

    @Test
    public void denyTellsTheModuleOfTheDismissedAsk() {
        DisposeAskLinkStartActivity.AskDialogFragment fragment = showSheet(true);
        AskDialogBinding binding = (AskDialogBinding) fragment.binding;
        // With backgroundStart true, the older AskDialogBinding layout is used instead of the new
        // one.
        assertFalse(binding instanceof AskDialogNewBinding);
        binding.targetApp.performLongClick();
        // This layout's menu has two items, one fewer than the other sheet's, and it shows the
        // background label.
        assertEquals(2, ShadowPopupMenu.getLatestPopupMenu().getMenu().size());
        assertEquals("Front", binding.backgroundLabel.getText().toString());

        binding.btnDeny.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deny records the target package as dismissed and writes no launch key.
        assertEquals("com.example.target", LaunchCache.INSTANCE.dismissedPackage);
        assertNull(LaunchCache.INSTANCE.key);
        assertTrue(host.fragments.isEmpty());
    }

    // The sheet for an AppInfo it is given, as create() would hand it over if its argument keys were not all "".
    DisposeAskLinkStartActivity.AskDialogFragment showSheet(boolean backgroundStart) {
        // setup takes the host through its lifecycle, so a fragment can be shown on its fragment
        // manager.
        host = Robolectric.buildActivity(DisposeAskLinkStartActivity.class, new Intent("").putExtra("", 7)).setup().get();
        AppInfo info = new AppInfo();
        info.backgroundStart = backgroundStart;
        if (backgroundStart) info.backgroundLabel = "Front";
        info.sourcePackage = "com.example.source";
        info.sourceLabel = "Source";
        info.targetPackage = "com.example.target";
        info.targetLabel = "Target";
        info.message = "Source wants to open Target";
        info.activityName = "com.example.target.Main";
        DisposeAskLinkStartActivity.AskDialogFragment fragment = new DisposeAskLinkStartActivity.AskDialogFragment();
        fragment.appInfo = info;
        // The fragment reaches LaunchCache.INSTANCE through the interface from
        // RemoteStartStub.asInterface, so its calls land in the singleton the assertions read.
        fragment.startManager = RemoteStartStub.asInterface(LaunchCache.INSTANCE);
        fragment.packageName = "com.example.target";
        // An immutable PendingIntent's sender, which the allow test compares by identity.
        fragment.sender = PendingIntent.getActivity(host, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE).getIntentSender();
        fragment.show(host.getSupportFragmentManager(), null);
        // The host's observer is attached after show; idling then finishes showing the sheet, and
        // the host lists the fragment.
        fragment.getLifecycle().addObserver(host.observer);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.fragments.contains(fragment));
        return fragment;
    }
}
