/*
 * Runs LaunchInterceptor.beforeHook against in-process PackageManagerService and
 * ActivityTaskManagerService objects under Robolectric. A static block installs the packages and
 * activities once. setUp builds a new interceptor wired to both services, then turns on and
 * empties the static LaunchLog, which tearDown turns off again. Each test saves rule text to
 * RuleList.INSTANCE, calls start for a caller and a target, and checks whether the hook set a
 * result, where the intent was redirected and how many log entries were written.
 */
package app.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageManager;
import android.os.Process;
import android.os.UserHandle;

import com.dorrirel.activitystartmanager.DisposeDenyLinkStartActivity;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

import app.cache.LaunchCache;
import app.rules.RuleList;
import cache.CacheKeyBuilder;
import systemserver.ActivityStarter;
import systemserver.ActivityTaskManagerService;
import systemserver.PackageManagerService;

@RunWith(RobolectricTestRunner.class)
public class LaunchInterceptorTest {
    /**
     * Shared by every test and filled once; the work-profile package that one test installs also
     * stays in it, since nothing here removes packages.
     */
    static final PackageManagerService PACKAGES = new PackageManagerService();

    static {
        PACKAGES.install("android", Process.SYSTEM_UID, ApplicationInfo.FLAG_SYSTEM);
        // com.example.shared gets the system uid without FLAG_SYSTEM, which is the case the
        // system-caller test opens the browser from.
        PACKAGES.install("com.example.shared", Process.SYSTEM_UID, 0);
        // The browser carries FLAG_SYSTEM and a browsable http filter, making it the system app
        // the rules cover in that test.
        PACKAGES.install("com.example.browser", 10003, ApplicationInfo.FLAG_SYSTEM);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("http");
        PACKAGES.addActivity("com.example.browser", "com.example.browser.Main", web, false);
        // The home filter gives com.example.home the activity used by the test where the home app
        // opens b.
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        PACKAGES.install("com.example.home", 10004, 0);
        PACKAGES.addActivity("com.example.home", "com.example.home.Main", home, false);
        // a and b get activities with no filter; start reaches them by explicit component.
        PACKAGES.install("com.example.a", 10001, 0);
        PACKAGES.addActivity("com.example.a", "com.example.a.Main", null, false);
        PACKAGES.install("com.example.b", 10002, 0);
        PACKAGES.addActivity("com.example.b", "com.example.b.Main", null, false);
    }

    LaunchInterceptor interceptor;

    @Before
    public void setUp() {
        // the module's state as system_server hands it over
        ShadowServiceManager.addBinderService("package", IPackageManager.class, PACKAGES.asInterface());
        ActivityTaskManagerService tasks = new ActivityTaskManagerService();
        interceptor = new LaunchInterceptor();
        interceptor.packageManager = PACKAGES.asInterface();
        interceptor.activityService = tasks;
        // The supervisor and root container come from the same task service, so the interceptor
        // sees one task state.
        interceptor.taskSupervisor = tasks.mTaskSupervisor;
        interceptor.rootWindowContainer = tasks.mRootWindowContainer;
        LaunchLog.enabled = true;
        // LaunchLog is static, so entries left by an earlier test would break the size checks.
        LaunchLog.entries.clear();
    }

    @After
    public void tearDown() {
        LaunchLog.enabled = false;
        LaunchLog.entries.clear();
    }

    /** caller opens target's Main activity; the result is TRUE when the starter was redirected. */
    XC_MethodHook.MethodHookParam start(String caller, String target) throws Exception {
        ActivityStarter starter = new ActivityStarter();
        // An explicit component, so resolveIntent below returns target's Main activity info.
        Intent intent = new Intent().setClassName(target, target + ".Main");
        // The caller's uid is read from the package table; 4242 is the same value the cache test
        // passes to CacheKeyBuilder, so the keys line up.
        starter.request(caller, PACKAGES.packages.get(caller).uid, 4242, 0, intent,
                PACKAGES.asInterface().resolveIntent(intent, null, 0, 0).activityInfo);
        XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
        // beforeHook gets the starter's interceptor as thisObject, and the tests later read the
        // rewritten mIntent and mAInfo back from that object.
        param.thisObject = starter.interceptor;
        interceptor.beforeHook(param);
        return param;
    }

    @Test
    public void aRuleLetsTheStartThroughOrSendsItToTheDenyScreen() throws Exception {
        // a may open b, and every caller is denied a, so the first start passes with a null result
        // and the reverse one is redirected.
        RuleList.INSTANCE.save("allow com.example.a com.example.b\ndeny * com.example.a");
        assertNull(start("com.example.a", "com.example.b").getResult());
        XC_MethodHook.MethodHookParam denied = start("com.example.b", "com.example.a");
        assertEquals(Boolean.TRUE, denied.getResult());
        Intent intent = (Intent) XposedHelpers.getObjectField(denied.thisObject, "mIntent");
        assertEquals(DisposeDenyLinkStartActivity.class.getName(), intent.getComponent().getClassName());
        assertNull("the deny screen's package is hidden (\"\"): nothing resolves",
                XposedHelpers.getObjectField(denied.thisObject, "mAInfo"));
        // One log entry per start, whether it was allowed or denied.
        assertEquals(2, LaunchLog.entries.size());
    }

    @Test
    public void withoutARuleASystemCallerIsLetThrough() throws Exception {
        // a package sharing the system uid opens the default browser, a system app that rules cover
        RuleList.INSTANCE.save("");
        // No rules at all, yet the start passes and writes one log entry.
        assertNull(start("com.example.shared", "com.example.browser").getResult());
        assertEquals(1, LaunchLog.entries.size());
    }

    @Test
    public void aCallerInAWorkProfileIsLookedUpInItsOwnUser() throws Exception {
        // UserHandle.getUid(10, 10005) is 10 * 100000 + 10005 = 1010005, an app uid in user 10, so
        // the deny matches only if the caller is looked up in that user.
        PACKAGES.install("com.example.work", UserHandle.getUid(10, 10005), 0);
        RuleList.INSTANCE.save("deny com.example.work com.example.b");
        assertEquals(Boolean.TRUE, start("com.example.work", "com.example.b").getResult());
    }

    @Test
    public void theHomeAppOpensAppsWhateverTheRules() throws Exception {
        RuleList.INSTANCE.save("deny * com.example.b");
        // Every caller is denied b, yet the home app's start passes and writes no log entry at
        // all.
        assertNull(start("com.example.home", "com.example.b").getResult());
        assertEquals(0, LaunchLog.entries.size());
    }

    @Test
    public void theOpenedAppMayOpenItsCallerOnceWithinTheCooldown() throws Exception {
        // The trailing 30 is the allow rule's cooldown in seconds; after a opens b, b's start back
        // to a passes despite the deny line.
        RuleList.INSTANCE.save("allow com.example.a com.example.b 30\ndeny * com.example.a");
        start("com.example.a", "com.example.b");
        assertNull(start("com.example.b", "com.example.a").getResult());
        // cooldownSeconds reads 0 after the return start, showing that the single allowance has
        // been used up.
        assertEquals(0, interceptor.cooldownSeconds);
        assertEquals(2, LaunchLog.entries.size());
    }

    @Test
    public void aLaunchAllowedInTheLastThreeSecondsIsNotAskedAgain() throws Exception {
        RuleList.INSTANCE.save("ask * com.example.b");
        // Same caller, target, activity, 4242 and filterHashCode as start uses, so this record
        // matches the interceptor's key.
        int hash = new Intent().setClassName("com.example.b", "com.example.b.Main").filterHashCode();
        long now = System.currentTimeMillis();
        LaunchCache.INSTANCE.setLaunchRecord(now, CacheKeyBuilder.build(now, "com.example.a", "com.example.b",
                "com.example.b.Main", 4242, hash), "com.example.b");
        // A record stamped now is inside the three seconds, so the ask rule is skipped and the
        // start passes with one log entry.
        assertNull(start("com.example.a", "com.example.b").getResult());
        assertEquals(1, LaunchLog.entries.size());

        // Stamped 4000 ms earlier, which is past the three-second window, so the ask path runs
        // again.
        LaunchCache.INSTANCE.setLaunchRecord(now - 4000, CacheKeyBuilder.build(now - 4000, "com.example.a",
                "com.example.b", "com.example.b.Main", 4242, hash), "com.example.b");
        // an older one is asked again, which stops at the hidden name of the task service's intent-sender call
        assertThrows(NoSuchMethodError.class, () -> start("com.example.a", "com.example.b"));
    }
}
