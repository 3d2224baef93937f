package com.dorrirel.activitystartmanager;

import android.app.Activity;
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

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.u0_2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import databinding.MainBinding;
import app.remote.RemoteServiceProxy;
import log.Logger;
import util.StringDecoder;
import widget.EditorTouchListener;

import e.a0;
import e.j0_2;
import e.o0_2;

import io.github.rosemoe.sora.widget.CodeEditor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.WeakHashMap;

import k0.d0_2;
import k0.k0_2;

public final class MainActivity extends e.h_2 {

    public static final String TAG = "MainActivity";
    public static final String marker = StringDecoder.decode(new byte[]{},
            new byte[]{});

    public final ArrayList dialogs = new ArrayList<>();
    public MainBinding binding;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        g2.d_2.a(this);
        super.onCreate(savedInstanceState);

        StringDecoder.enableEdgeToEdge(this);
        View view = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        int missingId = R.id.appbar_layout;
        if ((AppBarLayout) m1.c_2.p(view, R.id.appbar_layout) != null) {
            missingId = R.id.edit_box;
            CodeEditor editor = (CodeEditor) m1.c_2.p(view, R.id.edit_box);
            if (editor != null) {
                RelativeLayout root = (RelativeLayout) view;
                missingId = R.id.toolbar;
                MaterialToolbar toolbar = (MaterialToolbar) m1.c_2.p(view, R.id.toolbar);
                if (toolbar != null) {
                    missingId = R.id.tv_instruction;
                    TextView instructionView = (TextView) m1.c_2.p(view, R.id.tv_instruction);
                    if (instructionView != null) {
                        missingId = R.id.tv_version;
                        TextView versionView = (TextView) m1.c_2.p(view, R.id.tv_version);
                        if (versionView != null) {
                            binding = new MainBinding(root, editor, root, toolbar, instructionView, versionView);
                            setContentView(root);
                            // Installs the toolbar as the support action bar
                            Toolbar supportToolbar = binding.toolbar;
                            a0 delegate = (a0) k();
                            if (delegate.o instanceof Activity) {
                                delegate.A();
                                m1.c_2 currentActionBar = delegate.t;
                                if (currentActionBar instanceof o0_2) {
                                    throw new IllegalStateException("This Activity already has an action bar supplied by the window decor. Do not request Window.FEATURE_SUPPORT_ACTION_BAR and set windowActionBar to false in your theme to use a Toolbar instead.");
                                }
                                delegate.u = null;
                                if (currentActionBar != null) {
                                    currentActionBar.E();
                                }
                                delegate.t = null;
                                Object host;
                                j0_2 toolbarActionBar = new j0_2(supportToolbar,
                                        (host = delegate.o) instanceof Activity ? ((Activity) host).getTitle() : delegate.v, delegate.r);
                                delegate.t = toolbarActionBar;
                                delegate.r.g = toolbarActionBar.d;
                                supportToolbar.setBackInvokedCallbackEnabled(true);
                                delegate.b();
                            }
                            RelativeLayout insetsRoot = binding.root;
                            EditorPositionHandler insetsListener = new EditorPositionHandler(1);
                            WeakHashMap viewMap = k0_2.a;
                            d0_2.j(insetsRoot, insetsListener);

                            int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                            r3.a_2 scheme = new r3.b();
                            scheme.c(4, 0);
                            scheme.c(3, 0);
                            scheme.c(9, 0);
                            if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                                scheme.c(5, 0xFFFFFFFF);
                                scheme.c(30, 0xFFFFFFFF);
                            }

                            binding.editBox.setColorScheme(scheme);
                            binding.editBox.setNestedScrollingEnabled(true);

                            binding.editBox.setOnTouchListener(new EditorTouchListener());

                            RemoteServiceProxy proxy = RemoteServiceProxy.INSTANCE;
                            if (proxy.isModuleActive()) {
                                try {
                                    m1.c_2.W(this);
                                    String supportTag = SupportDialogFragment.TAG;
                                    if (!new File(getExternalFilesDir(null),
                                            StringDecoder.decode(new byte[]{}, new byte[]{})).isFile()
                                            && SupportDialogFragment.shouldShow()) {
                                        SupportDialogFragment.showSupportDialog(this);
                                    }
                                    binding.tvInstruction.setText(Html.fromHtml(m1.c_2.S(this), Html.FROM_HTML_MODE_COMPACT));

                                    if (proxy.needsDefaultRules()) {
                                        proxy.saveRules(readAssetText());
                                    }

                                    setEditorText(proxy.getRules());

                                    int rulesVersion = proxy.getRulesVersion();

                                    if (2 != rulesVersion) {
                                        h2.b builder = new h2.b(this);
                                        e.b params = (e.b) builder.g;
                                        params.l = false;
                                        params.f = params.a.getText(R.string.update_retention_rule_tip);
                                        builder.f(R.string.yes, new DialogClickRouter(1, this));
                                        params.k = params.a.getText(R.string.no);
                                        params.m = new DialogDismissHandler();
                                        showDialog(builder);
                                    }

                                    showRebootDialogIfUnsupported(proxy);

                                } catch (IOException err) {
                                    String message = StringDecoder.decode(new byte[]{}, new byte[]{});
                                    Logger.error(TAG, message, err);
                                    Toast.makeText(this, R.string.warn, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                var actionBar = l();
                                if (actionBar != null) {
                                    actionBar.d0();
                                }

                                h2.b builder = new h2.b(this);
                                e.b params = (e.b) builder.g;
                                params.d = params.a.getText(R.string.warn);
                                params.f = params.a.getText(R.string.module_not_activated_will_exit);
                                params.l = false;
                                builder.f(R.string.ok, new DialogClickRouter(0, this));
                                showDialog(builder);
                            }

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
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException(StringDecoder.decode(new byte[]{},
                new byte[]{}).concat(resourceName));
    }

    @Override
    public final void onDestroy() {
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
            editor.D0.e();
            editor.h.b();
            editor.E0.d.a();
            editor.i.b();
            if (!editor.T) {
                x2.l_2 releaseEvent = new x2.l_2(editor);
                editor.n.a(releaseEvent);
                editor.T = true;
                a3.b currentListener = editor.A0;
                if (currentListener != null) {
                    editor.A0 = new a3.a_2();
                }
                f3.h_2 colorScheme = editor.v0;
                if (colorScheme != null) {
                    colorScheme.g.remove(editor);
                }
                Iterator iterator = editor.x0.b.iterator();
                while (iterator.hasNext()) {
                    if (((WeakReference) iterator.next()).get() == editor) {
                        iterator.remove();
                        break;
                    }
                }
            }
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
            RemoteServiceProxy.INSTANCE.saveRules(binding.editBox.getText().toString());
            return true;
        } else if (item.getItemId() == R.id.menu_restore_retention_rules) {
            RemoteServiceProxy proxy = RemoteServiceProxy.INSTANCE;
            if (!showRebootDialogIfUnsupported(proxy)) {
                h2.b builder = new h2.b(this);
                e.b params = (e.b) builder.g;
                params.d = params.a.getText(R.string.restore_retention_rules);
                params.f = params.a.getText(R.string.whether_keep_custom_rules);
                builder.f(R.string.yes, new DialogClickRouter(3, this));
                params.i = params.a.getText(R.string.no);
                params.j = null;
                params.k = params.a.getText(R.string.cancel);
                showDialog(builder);
            }
            return true;
        } else if (item.getItemId() == R.id.menu_support_me) {
            SupportDialogFragment.showSupportDialog(this);
            return true;
        } else if (item.getItemId() == R.id.menu_goto_record_log_activity) {
            RemoteServiceProxy proxy = RemoteServiceProxy.INSTANCE;
            if (!showRebootDialogIfUnsupported(proxy)) {
                startActivity(new Intent(this, LogRecoderActivity.class));
            }
        }

        return false;
    }


    public final String readAssetText() throws IOException {
        try (InputStream input = getAssets().open(StringDecoder.decode(new byte[]{},
                new byte[]{}))) {
            Charset charset = StandardCharsets.UTF_8;
            int bufferSize = h4.d_2.a;
            i4.a_2 writer = new i4.a_2();
            h4.d_2.a(input, writer);
            return writer.f.toString();
        }
    }

    public final void mergeAssetRules() throws IOException {
        String assetRules = readAssetText();
        String currentText = binding.editBox.getText().toString();
        String reservingText = "";

        int baseIdx = currentText.indexOf(marker);
        if (baseIdx >= 0) {
            int idx = currentText.indexOf(0x0A, baseIdx);
            if (idx >= 0) {
                reservingText = currentText.substring(idx);
            }
        }

        setEditorText(assetRules + reservingText);
    }

    public final void setEditorText(String text) {
        if (this.binding != null) {
            this.binding.editBox.setText(text != null ? u0_2.d(text, "\n") : null);
        }
    }

    public final boolean showRebootDialogIfUnsupported(RemoteServiceProxy proxy) {
        if (26 > proxy.getLoadedVersionCode()) {
            h2.b builder = new h2.b(this);
            e.b params = (e.b) builder.g;
            params.d = params.a.getText(R.string.requires_reboot_device);
            params.f = params.a.getText(R.string.requires_reboot_device_description);
            params.l = false;
            builder.f(R.string.ok, new DialogClickRouter(2, this));
            showDialog(builder);
            return true;
        }
        return false;
    }

    public final void showDialog(h2.b builder) {
        if (!isFinishing() && !isDestroyed()) {
            Dialog dialog = builder.c();
            dialog.show();
            this.dialogs.add(dialog);
        }
    }

}
