package com.dorrirel.activitystartmanager;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.activity.b0_2;
import androidx.activity.c0_2;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.emoji2.text.w_2;
import androidx.lifecycle.x_2;
import androidx.recyclerview.widget.RecyclerView;

import callback.CallbackRouter;
import app.remote.RemoteServiceProxy;
import util.StringDecoder;
import widget.LogAdapter;

import java.util.WeakHashMap;

import k0.d0_2;
import k0.k0_2;

public class LogRecoderActivity extends e.h_2 {


    public static final int defaultMode = 0;

    public w_2 binding;

    public final x_2 store = new x_2();

    public LogAdapter logAdapter;

    public final RemoteCallbackStub helper = new RemoteCallbackStub(store);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        g2.d_2.a(this);
        super.onCreate(savedInstanceState);
        // Edge-to-edge setup for the status and navigation bars
        int defaultScrim = androidx.activity.o_2.a;
        b0_2 detectDarkMode;
        c0_2 statusBarStyle = new c0_2(0, 0, detectDarkMode = b0_2.f);
        int lightScrim = androidx.activity.o_2.a;
        int darkScrim = androidx.activity.o_2.b;
        c0_2 navigationBarStyle = new c0_2(lightScrim, darkScrim, detectDarkMode);
        View decorView = getWindow().getDecorView();
        Resources resources = decorView.getResources();
        boolean statusBarIsDark = (Boolean) detectDarkMode.c(resources);
        Resources navigationResources = decorView.getResources();
        boolean navigationBarIsDark = (Boolean) detectDarkMode.c(navigationResources);
        androidx.activity.p_2 edgeToEdge = new androidx.activity.p_2();
        Window window = getWindow();
        edgeToEdge.a(statusBarStyle, navigationBarStyle, window, decorView, statusBarIsDark, navigationBarIsDark);
        View view = getLayoutInflater().inflate(R.layout.activity_record_log, null, false);
        int missingId = R.id.btn_clear;
        ImageView clearButton = (ImageView) m1.c_2.p(view, R.id.btn_clear);
        if (clearButton != null) {
            ConstraintLayout root = (ConstraintLayout) view;
            missingId = R.id.rv;
            RecyclerView recyclerView = (RecyclerView) m1.c_2.p(view, R.id.rv);
            if (recyclerView != null) {
                missingId = R.id.sw;
                SwitchCompat logSwitch = (SwitchCompat) m1.c_2.p(view, R.id.sw);
                if (logSwitch != null) {
                    w_2 newBinding = new w_2();
                    newBinding.f = clearButton;
                    newBinding.g = root;
                    newBinding.h = recyclerView;
                    newBinding.i = logSwitch;
                    binding = newBinding;
                    setContentView(root);
                    ConstraintLayout bindingRoot = (ConstraintLayout) binding.g;
                    EditorPositionHandler insetsListener = new EditorPositionHandler(0);
                    WeakHashMap viewMap = k0_2.a;
                    d0_2.j(bindingRoot, insetsListener);
                    RemoteServiceProxy proxy = RemoteServiceProxy.INSTANCE;
                    if (!proxy.isModuleActive()) {
                        finish();
                        return;
                    }
                    m1.c_2.W(this);

                    ((SwitchCompat) binding.i).setChecked(proxy.isLogEnabled());
                    ((SwitchCompat) binding.i).setOnCheckedChangeListener(new CheckedChangeRouter(this, 0));

                    ((ImageView) binding.f).setOnClickListener(new ClickRouter(0, this));
                    logAdapter = new LogAdapter();
                    logAdapter.listener = new CallbackRouter(1, this);

                    ((RecyclerView) binding.h).setAdapter(logAdapter);

                    store.d(this, new CallbackRouter(2, logAdapter));

                    proxy.registerCallback(helper);
                    return;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException(StringDecoder.decode(new byte[]{},
                new byte[]{}).concat(resourceName));
    }



    @Override
    public final void onDestroy() {
        if (binding != null) {
            ((RecyclerView) binding.h).setAdapter(null);
            binding = null;
        }
        super.onDestroy();
    }


}
