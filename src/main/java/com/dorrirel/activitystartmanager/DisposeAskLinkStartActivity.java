/*
 * Shows a confirmation sheet when another component hands over a pending activity launch, and
 * either carries the launch out or reports a refusal back to it. The activity accepts only an
 * intent with the expected action and a binder; it wraps the binder as an IStartManager and turns
 * the extras into a StartRequest through parseRequest. Each request becomes an AskDialogFragment
 * whose lifecycle the shared observer tracks, so the activity finishes only when the last open
 * dialog is destroyed. The fragment gets its state only from its arguments, and on dismissal it
 * reports a refusal through the manager unless the user allowed the launch.
 */
package com.dorrirel.activitystartmanager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.Html;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.StringJoiner;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.color.DynamicColors;

import cache.CacheKeyBuilder;
import databinding.AskDialogBinding;
import databinding.AskDialogNewBinding;
import log.CrashHandler;
import log.IntentExtras;
import log.Logger;
import util.StringDecoder;
import model.AppInfo;

public final class DisposeAskLinkStartActivity extends AppCompatActivity {
    public final String TAG = "DisposeAskLinkStartActivity";
    // Finishes the activity once every shown dialog fragment is destroyed
    public final DefaultLifecycleObserver observer = new DefaultLifecycleObserver() {
        @Override
        public final void onDestroy(LifecycleOwner owner) {
            fragments.remove(owner);
            if (fragments.isEmpty()) finish();
        }

        @Override
        public final void onCreate(LifecycleOwner owner) {
            fragments.add(owner);
        }
    };
    /**
     * Lifecycle owners of the dialog fragments still alive; an empty list on a destroy is the only
     * point where the observer finishes the activity.
     */
    public final ArrayList fragments = new ArrayList<>();

    /**
     * Proxy to the remote manager; it is null after onStop until the next request brings a binder.
     */
    public IStartManager startManager;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the outcome, since this code never starts anything with a non-negative request
        // code.
        String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + resultCode + StringDecoder.decode(new byte[]{}, new byte[]{}) + data;
        Log.d(this.TAG, message);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the dynamic palette is in the theme before any view is
        // inflated.
        DynamicColors.applyToActivityIfAvailable(this);
        super.onCreate(savedInstanceState);
        // Must run before the first decode call below, because every key, action and message here
        // comes from StringDecoder.
        StringDecoder.prepare(this);

        Intent intent = getIntent();
        try {
            // A failed open is ignored, so the activity still works without a log file.
            Logger.open();
        } catch (IOException ignored) {
        }
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Wraps the previous default handler so crashes reach the CrashHandler first and can be
        // passed on to the old one.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(defaultHandler));

        if (intent == null) {
            String message = StringDecoder.decode(new byte[]{}, new byte[]{});
            Logger.log('E', this.TAG, message);
            Log.e(this.TAG, message);
            finish();
            return;
        }

        final Bundle extras = intent.getExtras();
        final IBinder binder;
        if (extras != null) binder = extras.getBinder(StringDecoder.decode(new byte[]{}, new byte[]{}));
        else binder = null;

        // A wrong action or a missing binder ends the activity without logging, so only a caller
        // with the expected action and a manager binder gets a dialog.
        if (!StringDecoder.decode(new byte[]{}, new byte[]{}).equals(intent.getAction()) || binder == null) {
            finish();
            return;
        }

        this.startManager = RemoteStartStub.asInterface(binder);

        StartRequest request = parseRequest(extras);
        if (request == null) {
            finish();
            return;
        }

        // Attached before any dialog exists, because onClick builds its cache key through
        // CacheKeyBuilder.
        CacheKeyBuilder.attach(this);
        AskDialogFragment.create(getSupportFragmentManager(), this.startManager, request).getLifecycle().addObserver(this.observer);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reached when this running instance is handed a further request; the new dialog joins the
        // fragments list, so the activity stays until every dialog is gone.
        final Bundle extras = intent.getExtras();
        if (extras != null) {
            // onStop dropped the manager: each request carries the module's binder again
            final IBinder binder = extras.getBinder(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Without a binder in the new extras the manager from the last request is kept.
            if (binder != null) this.startManager = RemoteStartStub.asInterface(binder);
            StartRequest request = parseRequest(extras);
            if (request != null) AskDialogFragment.create(getSupportFragmentManager(), this.startManager, request).getLifecycle().addObserver(this.observer);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Writes a closing line, closes the writer and clears it, so a later Logger.open starts a
        // fresh writer.
        if (Logger.writer != null) {
            try {
                Logger.writer.write(StringDecoder.decode(new byte[]{}, new byte[]{}));
                Logger.writer.close();
            } catch (IOException ex) {
                // empty catch block
            }
            Logger.writer = null;
        }
        this.startManager = null;
    }

    /**
     * Builds the dialog's AppInfo from the launch extras, resolving labels and icons through the
     * package manager; it finishes the activity and returns null when required data is missing.
     */
    public final StartRequest parseRequest(final Bundle extras) {
        final AppInfo appInfo = new AppInfo();
        final String sourcePackage = extras.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        final String targetPackage = extras.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        final String[] activityNames = extras.getStringArray(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The activity-name array is required: a missing one throws NullPointerException here,
        // before the other checks.
        Objects.requireNonNull(activityNames);
        final int callerPid = extras.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
        final int intentHash = extras.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
        final IntentSender sender = (IntentSender) extras.getParcelable(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // All four must be present: source, target, at least one activity name and the sender that
        // performs the launch.
        if (sourcePackage != null && targetPackage != null && activityNames.length != 0 && sender != null) {
            final String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), sourcePackage, Arrays.toString((Object[]) activityNames));
            Logger.log('I', this.TAG, message);
            Log.i(this.TAG, message);

            final PackageManager packageManager = this.getPackageManager();
            final PackageItemInfo sourceInfo = StringDecoder.queryPackageItem(packageManager, sourcePackage);
            final PackageItemInfo targetInfo = StringDecoder.queryPackageItem(packageManager, targetPackage);

            // Labels fall back to the raw package name and icons stay null when the package lookup
            // returns null.
            CharSequence sourceLabel = sourcePackage;
            String text;
            Drawable sourceIcon = null;
            if (sourceInfo != null) {
                sourceLabel = sourceInfo.loadLabel(packageManager);
                sourceIcon = sourceInfo.loadIcon(packageManager);
            }
            CharSequence targetLabel = targetPackage;
            Drawable targetIcon = null;
            if (targetInfo != null) {
                targetLabel = targetInfo.loadLabel(packageManager);
                targetIcon = targetInfo.loadIcon(packageManager);
            }

            // The presence of this key alone marks a background self-start; its value may still be
            // null, in which case the background label stays null too.
            if (extras.containsKey(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                final String backgroundPackage = extras.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                CharSequence backgroundLabel = backgroundPackage;
                if (backgroundPackage != null) {
                    final PackageItemInfo backgroundInfo = StringDecoder.queryPackageItem(packageManager, backgroundPackage);
                    backgroundLabel = backgroundPackage;
                    if (backgroundInfo != null) backgroundLabel = backgroundInfo.loadLabel(packageManager);
                }
                // A background start names only the target, the normal case names both source and
                // target.
                text = this.getString(R.string.app_self_start_bg, targetLabel);
                appInfo.backgroundStart = true;
                appInfo.backgroundPackage = backgroundPackage;
                appInfo.backgroundLabel = backgroundLabel;
            } else {
                text = this.getString(R.string.app_open_other_app, sourceLabel, targetLabel);
            }

            appInfo.sourcePackage = sourcePackage;
            appInfo.sourceLabel = sourceLabel;
            appInfo.sourceIcon = sourceIcon;
            appInfo.targetPackage = targetPackage;
            appInfo.targetLabel = targetLabel;
            appInfo.targetIcon = targetIcon;
            // A caller pid of 0 means no pid was sent and the message stays plain; otherwise the
            // pid text is appended and the whole string is parsed as legacy HTML, so markup in
            // either part is rendered.
            if (callerPid == 0) {
                appInfo.message = text;
            } else {
                final String pidFormat = StringDecoder.decode(new byte[]{}, new byte[]{});
                appInfo.callerPid = callerPid;
                appInfo.message = Html.fromHtml(text + String.format(pidFormat, callerPid), Html.FROM_HTML_MODE_LEGACY);
            }

            // The last entry is kept apart, the earlier ones are joined line by line
            final int lastIndex = activityNames.length - 1;
            // Example: for three names the last one becomes activityName and the stream covers
            // only indices 0 and 1; for a single name the range is empty, the joiner stays empty
            // and earlierEntries is left unset.
            appInfo.activityName = activityNames[lastIndex];
            final StringJoiner joiner = new StringJoiner("\n");
            Arrays.stream(activityNames, 0, lastIndex).forEach(new DispatchingConsumer(0, joiner));
            if (joiner.length() > 0) appInfo.earlierEntries = joiner.toString();

            // Defaults to -1 when the key is absent.
            appInfo.extraValue = extras.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);

            // The package string may be null; it is what onDismiss later reports on a refusal.
            return new StartRequest(appInfo, sender, intentHash, extras.getString(StringDecoder.decode(new byte[]{}, new byte[]{})));
        } else {
            final String errorMessage = StringDecoder.decode(new byte[]{}, new byte[]{});
            Logger.log('E', this.TAG, errorMessage);
            Log.e(this.TAG, errorMessage);
            this.finish();
            return null;
        }
    }

    /**
     * Bottom-sheet dialog that asks whether to allow one launch; it reads every field from its
     * arguments in onCreate, so a recreated fragment is rebuilt from them alone.
     */
    public static final class AskDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {
        public static final String KEY_BINDER = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String KEY_INFO = StringDecoder.decode(new byte[]{}, new byte[]{});
        public final DismissHandler handler = new DismissHandler(this, Looper.getMainLooper());
        public static final String KEY_PACKAGE_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String KEY_INTENT_HASH = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String KEY_SENDER = StringDecoder.decode(new byte[]{}, new byte[]{});
        /**
         * Set only by the allow button; onDismiss reports a refusal whenever it is false.
         */
        public boolean allowed;
        public AppInfo appInfo;
        public int intentHash;
        public String packageName;
        public IntentSender sender;
        public ViewDataBinding binding;
        public IStartManager startManager;

        /**
         * Packs the request and the manager binder into the arguments and shows the dialog without
         * a tag; the fragment is returned so the caller can observe its lifecycle.
         */
        public static AskDialogFragment create(final FragmentManager fragmentManager, final IStartManager startManager, final StartRequest startRequest) {
            final AskDialogFragment askDialogFragment = new AskDialogFragment();
            final Bundle bundle = new Bundle();
            bundle.putParcelable(AskDialogFragment.KEY_INFO, startRequest.info);
            bundle.putInt(AskDialogFragment.KEY_INTENT_HASH, startRequest.intentHash);
            bundle.putParcelable(AskDialogFragment.KEY_SENDER, startRequest.sender);
            bundle.putString(AskDialogFragment.KEY_PACKAGE_NAME, startRequest.packageName);
            bundle.putBinder(AskDialogFragment.KEY_BINDER, startManager.asBinder());
            askDialogFragment.setArguments(bundle);
            askDialogFragment.show(fragmentManager, null);
            return askDialogFragment;
        }

        @Override
        public final Dialog onCreateDialog(final Bundle bundle) {
            // onCreate has already called dismiss when the info is missing, so a plain dialog is
            // returned without binding.
            if (this.appInfo == null) return super.onCreateDialog(bundle);

            if (this.appInfo.backgroundStart) {
                // The background-start layout and the normal layout differ, chosen by the same
                // flag that picked the message text.
                this.binding = AskDialogBinding.inflate(getLayoutInflater());
            } else {
                this.binding = AskDialogNewBinding.inflate(getLayoutInflater());
            }

            // Binds the menu listener, the app info and this fragment, which handles the button
            // clicks, to the layout's data-binding variables.
            this.binding.setVariable(2, new AppMenuListener(this.requireContext(), this.appInfo));
            this.binding.setVariable(1, this.appInfo);
            this.binding.setVariable(3, this);

            final BottomSheetDialog dialog = new BottomSheetDialog(this.requireContext(), R.style.BottomSheetDialog);

            // Expanded at once so the whole sheet is visible without dragging.
            dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
            dialog.setContentView(this.binding.getRoot());
            // Back presses and outside touches cannot close the sheet, so it ends through a button
            // or a dismiss call.
            this.setCancelable(false);

            dialog.setOnDismissListener(new DialogDismissListener(this));
            // Schedules message 1 on the main-looper handler 850 ms after the dialog is built.
            this.handler.sendEmptyMessageDelayed(1, 850L);
            return dialog;
        }

        @Override
        public final void onClick(View view) {
            // The labelled block lets a successful reflective call skip the sender fallback and go
            // straight to dismiss; every button dismisses, but only the allow button marks the
            // launch as allowed.
            launch:
            {
                if (view.getId() == R.id.btn_allow) {
                    allowed = true;

                    long time = System.currentTimeMillis();
                    // The key combines the current time with the source, target, activity, caller
                    // pid and intent hash, and is recorded in the manager before the launch; a
                    // RemoteException there does not stop the launch.
                    String key = CacheKeyBuilder.build(time, appInfo.sourcePackage, appInfo.targetPackage, appInfo.activityName, appInfo.callerPid, intentHash);

                    try {
                        startManager.setLaunchRecord(time, key, packageName);
                    } catch (RemoteException ignored) {}

                    if (sender != null) {
                        Activity activity = requireActivity();
                        // The task id comes from the hosting activity's own intent; -1 means none
                        // was sent, so only the sender is used.
                        int taskId = activity.getIntent().getIntExtra(IntentExtras.TASK_ID_KEY, -1);

                        // Try the reflective call first and fall back to starting the sender
                        if (taskId != -1) {
                            try {
                                byte[] nameBytes = {};
                                // Gets a service object from a static no-argument method of
                                // ActivityManager, then calls a method on it taking the task id
                                // and basic ActivityOptions as a Bundle; any exception is logged
                                // and the code falls through to the sender.
                                Object service = ActivityManager.class.getDeclaredMethod(StringDecoder.decode(nameBytes, new byte[]{}), null).invoke(null, null);
                                Objects.requireNonNull(service, StringDecoder.decode(new byte[]{}, new byte[]{}));
                                Object[] args = new Object[2];
                                ActivityOptions options = ActivityOptions.makeBasic();
                                Method method = service.getClass().getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), int.class, Bundle.class);
                                args[0] = taskId;
                                args[1] = options.toBundle();
                                method.invoke(service, args);
                                break launch;
                            } catch (Exception e) {
                                Log.e("", StringDecoder.decode(new byte[]{}, new byte[]{}), e);
                            }
                        }

                        try {
                            // The request code -1 asks for no result, so onActivityResult is not
                            // called for this launch.
                            activity.startIntentSenderForResult(sender, -1, null, 0, 0, 0);
                        } catch (IntentSender.SendIntentException e) {
                            // nothing was launched: onDismiss tells the module as for a refusal
                            allowed = false;
                        }
                    }
                }
            }

            this.dismiss();
        }

        @Override
        public final void onDismiss(final DialogInterface dialogInterface) {
            super.onDismiss(dialogInterface);
            if (!this.allowed) {
                if (this.startManager != null) {
                    try {
                        this.startManager.setPackageName(this.packageName);
                    } catch (final RemoteException ex) {
                        // empty catch block
                    }
                }
            }
        }

        @Override
        public final void onCreate(final Bundle bundle) {
            super.onCreate(bundle);
            final Bundle args = this.getArguments();
            if (args != null) {
                this.appInfo = (AppInfo) args.getParcelable(KEY_INFO);
                this.intentHash = args.getInt(KEY_INTENT_HASH);
                this.sender = (IntentSender) args.getParcelable(KEY_SENDER);
                this.packageName = args.getString(KEY_PACKAGE_NAME);
                final IBinder binder = args.getBinder(KEY_BINDER);
                if (binder != null) {
                    this.startManager = RemoteStartStub.asInterface(binder);
                }
            }
            // Without info or a manager the dialog could neither show the request nor report back,
            // so it dismisses itself at once.
            if (this.appInfo == null || this.startManager == null) {
                this.dismiss();
            }
        }

        @Override
        public final void onDestroyView() {
            super.onDestroyView();
            // Drops the binding so the destroyed views are not kept by the fragment.
            this.binding = null;
        }
    }
}
