/*
 * Main screen for editing the rules text in a CodeEditor and saving it through RemoteServiceProxy.
 * If the module is active, onCreate opens the logger, may show the support dialog, seeds default
 * rules from an asset, loads the rules and prompts on version mismatches. If not, it hides the
 * action bar and shows a non-cancelable exit dialog. Every dialog goes through showDialog, which
 * records it so onDestroy can dismiss it. Menu actions save, restore retention rules, open support
 * or open the log screen. Restoring and opening the log screen are first gated by
 * showRebootDialogIfUnsupported.
 */
package com.dorrirel.activitystartmanager;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.color.DynamicColors;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import databinding.MainBinding;
import app.remote.RemoteServiceProxy;
import log.Logger;
import util.StringDecoder;
import widget.EditorTouchListener;

import io.github.rosemoe.sora.widget.CodeEditor;
import io.github.rosemoe.sora.widget.schemes.EditorColorScheme;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

import kotlin.io.TextStreamsKt;

public final class MainActivity extends AppCompatActivity {

    public static final String TAG = "MainActivity";
    /**
     * mergeAssetRules keeps everything after the line that contains this string.
     */
    public static final String marker = StringDecoder.decode(new byte[]{},
            new byte[]{});

    /**
     * Holds every dialog shown through showDialog. Entries are only removed in onDestroy, so
     * dismissed dialogs stay listed until then.
     */
    public final ArrayList dialogs = new ArrayList<>();
    public MainBinding binding;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        DynamicColors.applyToActivityIfAvailable(this);
        super.onCreate(savedInstanceState);

        StringDecoder.enableEdgeToEdge(this);
        View view = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        // missingId follows the id checked last, so the exception at the end names the first view
        // that was not found.
        int missingId = R.id.appbar_layout;
        if (view.findViewById(R.id.appbar_layout) != null) {
            missingId = R.id.edit_box;
            CodeEditor editor = (CodeEditor) view.findViewById(R.id.edit_box);
            if (editor != null) {
                RelativeLayout root = (RelativeLayout) view;
                missingId = R.id.toolbar;
                MaterialToolbar toolbar = (MaterialToolbar) view.findViewById(R.id.toolbar);
                if (toolbar != null) {
                    missingId = R.id.tv_instruction;
                    TextView instructionView = (TextView) view.findViewById(R.id.tv_instruction);
                    if (instructionView != null) {
                        missingId = R.id.tv_version;
                        TextView versionView = (TextView) view.findViewById(R.id.tv_version);
                        if (versionView != null) {
                            binding = new MainBinding(root, editor, root, toolbar, instructionView, versionView);
                            setContentView(root);
                            // Installs the toolbar as the support action bar
                            setSupportActionBar(binding.toolbar);
                            RelativeLayout insetsRoot = binding.root;
                            EditorPositionHandler insetsListener = new EditorPositionHandler(1);
                            ViewCompat.setOnApplyWindowInsetsListener(insetsRoot, insetsListener);

                            int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                            EditorColorScheme scheme = new EditorColorScheme();
                            // Color 0 is fully transparent in ARGB, so the editor background,
                            // gutter and current-line highlight show the layout behind them.
                            scheme.setColor(EditorColorScheme.WHOLE_BACKGROUND, 0);
                            scheme.setColor(EditorColorScheme.LINE_NUMBER_BACKGROUND, 0);
                            scheme.setColor(EditorColorScheme.CURRENT_LINE, 0);
                            // Only in night mode is text forced to opaque white; in day mode the
                            // scheme's default text colors stay.
                            if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                                scheme.setColor(EditorColorScheme.TEXT_NORMAL, 0xFFFFFFFF);
                                scheme.setColor(EditorColorScheme.TEXT_SELECTED, 0xFFFFFFFF);
                            }

                            binding.editBox.setColorScheme(scheme);
                            binding.editBox.setNestedScrollingEnabled(true);

                            binding.editBox.setOnTouchListener(new EditorTouchListener());

                            RemoteServiceProxy proxy = RemoteServiceProxy.INSTANCE;
                            if (proxy.isModuleActive()) {
                                try {
                                    Logger.open();
                                    // The support dialog needs both conditions: no regular file
                                    // under that name in the external files directory, and
                                    // shouldShow returning true. The && skips shouldShow when the
                                    // file exists.
                                    if (!new File(getExternalFilesDir(null),
                                            StringDecoder.decode(new byte[]{}, new byte[]{})).isFile()
                                            && SupportDialogFragment.shouldShow()) {
                                        SupportDialogFragment.showSupportDialog(this);
                                    }
                                    binding.tvInstruction.setText(Html.fromHtml(getString(R.string.instruction), Html.FROM_HTML_MODE_COMPACT));

                                    // Defaults are saved before getRules is read, so on first run
                                    // the editor already shows the asset rules.
                                    if (proxy.needsDefaultRules()) {
                                        proxy.saveRules(readAssetText());
                                    }

                                    setEditorText(proxy.getRules());

                                    int rulesVersion = proxy.getRulesVersion();

                                    // Any rules version other than 2 prompts. Yes runs
                                    // DialogClickRouter kind 1, and No only closes the dialog.
                                    if (2 != rulesVersion) {
                                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
                                        builder.setCancelable(false);
                                        builder.setMessage(R.string.update_retention_rule_tip);
                                        builder.setPositiveButton(R.string.yes, new DialogClickRouter(1, this));
                                        builder.setNeutralButton(R.string.no, null);
                                        builder.setOnDismissListener(new DialogDismissHandler());
                                        showDialog(builder);
                                    }

                                    // The return value is ignored here; the dialog alone is the
                                    // effect.
                                    showRebootDialogIfUnsupported(proxy);

                                } catch (IOException err) {
                                    String message = StringDecoder.decode(new byte[]{}, new byte[]{});
                                    Logger.error(TAG, message, err);
                                    Toast.makeText(this, R.string.warn, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Module not active: the toolbar is hidden and the only way
                                // forward is the OK button, routed to DialogClickRouter kind 0.
                                var actionBar = getSupportActionBar();
                                if (actionBar != null) {
                                    actionBar.hide();
                                }

                                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
                                builder.setTitle(R.string.warn);
                                builder.setMessage(R.string.module_not_activated_will_exit);
                                builder.setCancelable(false);
                                builder.setPositiveButton(R.string.ok, new DialogClickRouter(0, this));
                                showDialog(builder);
                            }

                            // Runs on both branches and after a caught IOException, so the version
                            // line is always filled in once binding succeeds.
                            final String versionMessage = String.format(Locale.ENGLISH,
                                    StringDecoder.decode(new byte[]{},
                                    new byte[]{}),
                                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                                    Integer.valueOf(26));
                            binding.tvVersion.setText(versionMessage);
                            return;
                        }
                    }
                }
            }
        }
        // Only reached when a view lookup failed. The exception message is a decoded prefix plus
        // the resource name of missingId.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException(StringDecoder.decode(new byte[]{},
                new byte[]{}).concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        // Dialogs are dismissed before super.onDestroy so none stays attached to the destroyed
        // window. Null entries are skipped.
        final ArrayList holder = this.dialogs;
        for (Object object : holder) {
            DialogInterface dialog = (DialogInterface) object;
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        holder.clear();

        if (this.binding != null) {
            // Releases the code editor
            CodeEditor editor = this.binding.editBox;
            // The editor is released while binding still references it; after this, setEditorText
            // becomes a no-op.
            editor.release();
            this.binding = null;
        }
        super.onDestroy();
    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_save) {
            // The whole editor text is sent as is, with no validation in this method.
            RemoteServiceProxy.INSTANCE.saveRules(binding.editBox.getText().toString());
            return true;
        } else if (item.getItemId() == R.id.menu_restore_retention_rules) {
            RemoteServiceProxy proxy = RemoteServiceProxy.INSTANCE;
            // When the loaded version is too old, the reboot dialog replaces this one. Otherwise
            // Yes runs DialogClickRouter kind 3, while No and Cancel just close.
            if (!showRebootDialogIfUnsupported(proxy)) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
                builder.setTitle(R.string.restore_retention_rules);
                builder.setMessage(R.string.whether_keep_custom_rules);
                builder.setPositiveButton(R.string.yes, new DialogClickRouter(3, this));
                builder.setNegativeButton(R.string.no, null);
                builder.setNeutralButton(R.string.cancel, null);
                showDialog(builder);
            }
            return true;
        } else if (item.getItemId() == R.id.menu_support_me) {
            SupportDialogFragment.showSupportDialog(this);
            return true;
        } else if (item.getItemId() == R.id.menu_goto_record_log_activity) {
            RemoteServiceProxy proxy = RemoteServiceProxy.INSTANCE;
            // Unlike the other handled items, this branch falls through to return false even after
            // starting the activity.
            if (!showRebootDialogIfUnsupported(proxy)) {
                startActivity(new Intent(this, LogRecoderActivity.class));
            }
        }

        return false;
    }


    /**
     * Reads the asset named by a decoded string as a single UTF-8 string. Try-with-resources
     * closes the stream even when reading throws, and IOException propagates to the caller.
     */
    public final String readAssetText() throws IOException {
        try (InputStream input = getAssets().open(StringDecoder.decode(new byte[]{},
                new byte[]{}))) {
            return TextStreamsKt.readText(new InputStreamReader(input, StandardCharsets.UTF_8));
        }
    }

    /**
     * Replaces the editor text with the asset rules followed by the custom part, which is
     * everything from the newline ending the first marker line to the end. For example, with lines
     * "a", the marker line and "x", the custom part is a newline plus "x", so the result is the
     * asset text followed by that newline and "x".
     */
    public final void mergeAssetRules() throws IOException {
        String assetRules = readAssetText();
        String currentText = binding.editBox.getText().toString();
        String customRules = "";

        int markerIndex = currentText.indexOf(marker);
        if (markerIndex >= 0) {
            int lineEnd = currentText.indexOf('\n', markerIndex);
            // If the marker is absent or sits on the last line with no newline after it, the
            // custom part stays empty and only the asset rules remain.
            if (lineEnd >= 0) {
                customRules = currentText.substring(lineEnd);
            }
        }

        setEditorText(assetRules + customRules);
    }

    /**
     * Appends one trailing newline to non-null text, passes null through, and does nothing once
     * binding has been cleared in onDestroy.
     */
    public final void setEditorText(String text) {
        if (this.binding != null) {
            this.binding.editBox.setText(text != null ? text + "\n" : null);
        }
    }

    public final boolean showRebootDialogIfUnsupported(RemoteServiceProxy proxy) {
        // A loaded version below 26 shows a non-cancelable dialog whose OK runs DialogClickRouter
        // kind 2. Returning true tells callers to skip their own action.
        if (26 > proxy.getLoadedVersionCode()) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            builder.setTitle(R.string.requires_reboot_device);
            builder.setMessage(R.string.requires_reboot_device_description);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.ok, new DialogClickRouter(2, this));
            showDialog(builder);
            return true;
        }
        return false;
    }

    public final void showDialog(MaterialAlertDialogBuilder builder) {
        // On a finishing or destroyed activity the builder is dropped: no dialog is created, shown
        // or tracked.
        if (!isFinishing() && !isDestroyed()) {
            Dialog dialog = builder.create();
            dialog.show();
            this.dialogs.add(dialog);
        }
    }

}
