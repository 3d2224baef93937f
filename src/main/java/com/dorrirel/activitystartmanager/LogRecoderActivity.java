/*
 * Screen showing a log list with a recording switch and a clear button. onCreate binds the views
 * by hand and finishes at once if the module is not active. Otherwise it wires the switch, the
 * button and the adapter through router objects, observes store and hands each value to the
 * adapter via CallbackRouter kind 2. Last, it registers helper, which holds the same store, with
 * the proxy. onDestroy detaches the adapter and drops the binding.
 */
package com.dorrirel.activitystartmanager;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.color.DynamicColors;

import callback.CallbackRouter;
import app.remote.RemoteServiceProxy;
import databinding.ActivityRecordLogBinding;
import log.Logger;
import util.StringDecoder;
import widget.LogAdapter;

import java.io.IOException;

public class LogRecoderActivity extends AppCompatActivity {

    public ActivityRecordLogBinding binding;

    public final MutableLiveData store = new MutableLiveData();

    public LogAdapter logAdapter;

    public final RemoteCallbackStub helper = new RemoteCallbackStub(store);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        DynamicColors.applyToActivityIfAvailable(this);
        super.onCreate(savedInstanceState);
        // Edge-to-edge setup for the status and navigation bars
        EdgeToEdge.enable(this);
        // Inflated without a parent and checked view by view. missingId always holds the id looked
        // up last, so a failure can name the missing view.
        View view = getLayoutInflater().inflate(R.layout.activity_record_log, null, false);
        int missingId = R.id.btn_clear;
        ImageView clearButton = (ImageView) view.findViewById(R.id.btn_clear);
        if (clearButton != null) {
            ConstraintLayout root = (ConstraintLayout) view;
            missingId = R.id.rv;
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv);
            if (recyclerView != null) {
                missingId = R.id.sw;
                SwitchCompat logSwitch = (SwitchCompat) view.findViewById(R.id.sw);
                if (logSwitch != null) {
                    ActivityRecordLogBinding newBinding = new ActivityRecordLogBinding();
                    newBinding.clearButton = clearButton;
                    newBinding.root = root;
                    newBinding.recyclerView = recyclerView;
                    newBinding.recordSwitch = logSwitch;
                    binding = newBinding;
                    setContentView(root);
                    ViewCompat.setOnApplyWindowInsetsListener(binding.root, new EditorPositionHandler(0));
                    RemoteServiceProxy proxy = RemoteServiceProxy.INSTANCE;
                    // Finishing here returns before any listener, observer or callback is set up.
                    // onDestroy still runs afterwards with binding already assigned.
                    if (!proxy.isModuleActive()) {
                        finish();
                        return;
                    }
                    // A failed Logger.open is ignored, and the screen continues without it.
                    try {
                        Logger.open();
                    } catch (IOException ignored) {
                    }

                    // The initial state is set before the listener is attached, so loading it does
                    // not fire CheckedChangeRouter.
                    binding.recordSwitch.setChecked(proxy.isLogEnabled());
                    binding.recordSwitch.setOnCheckedChangeListener(new CheckedChangeRouter(this, 0));

                    binding.clearButton.setOnClickListener(new ClickRouter(0, this));
                    logAdapter = new LogAdapter();
                    logAdapter.listener = new CallbackRouter(1, this);

                    binding.recyclerView.setAdapter(logAdapter);

                    // Observing with this activity as LifecycleOwner stops adapter updates once
                    // the activity is destroyed.
                    store.observe(this, new CallbackRouter(2, logAdapter));

                    // Registration comes last, so anything the callback pushes into store already
                    // has an observer.
                    proxy.registerCallback(helper);
                    return;
                }
            }
        }
        // Only reached when one of the three views is missing. The exception message is a decoded
        // prefix followed by that view's resource name.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException(StringDecoder.decode(new byte[]{},
                new byte[]{}).concat(resourceName));
    }



    @Override
    public final void onDestroy() {
        if (binding != null) {
            // Setting the adapter to null before dropping the binding makes the RecyclerView
            // release the adapter.
            binding.recyclerView.setAdapter(null);
            binding = null;
        }
        super.onDestroy();
    }


}
