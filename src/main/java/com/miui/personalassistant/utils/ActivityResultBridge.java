/*
 * Starts an activity for a result on behalf of code that has no Activity of its own, using
 * BridgeActivity as a go-between and LocalBroadcastManager to carry the result back. Each launch
 * registers this receiver and stores either a ResultReceiver or a ServiceCallSupplier callback. It
 * then starts BridgeActivity through ActivityLauncher.startActivityNewTask, with the target
 * intent, request code and options packed in a "data" bundle plus this bridge's createTimestamp.
 * BridgeActivity answers with a local broadcast stamped with that timestamp. onReceive acts only
 * on a matching stamp, serves whichever callback is set, then clears both and unregisters.
 */
package com.miui.personalassistant.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.cta.ServiceCallSupplier;

public class ActivityResultBridge extends BroadcastReceiver {
    public static final int REQUEST_NONE = 0;

    /**
     * Set by launchBridge; onReceive treats its target as a CtaDialogManager and its argument as
     * the Context handed to handleCtaResult.
     */
    public ServiceCallSupplier callback;
    public final LocalBroadcastManager localBroadcaster;
    /**
     * Creation time in milliseconds, used as this bridge's identity: it rides on the launch
     * intent, BridgeActivity echoes it back, and onReceive uses it to tell this bridge's results
     * from broadcasts meant for other bridges.
     */
    public final long createTimestamp;
    /**
     * Matches the one result action that both BridgeActivity and broadcastResult send.
     */
    public final IntentFilter resultFilter;

    /** The older pages' result callback: gets the result's extras once the started activity returns. */
    public interface ResultReceiver {
        void onResult(Bundle bundle);
    }

    public ResultReceiver resultReceiver;
    private Context launchContext;

    /** For the older pages, which start from their own context and take the result in a ResultReceiver. */
    public ActivityResultBridge(Context context) {
        this.localBroadcaster = LocalBroadcastManager.getInstance(context);
        this.resultFilter = new IntentFilter("com.miui.personalassistant.activity.result");
        this.createTimestamp = System.currentTimeMillis();
        this.launchContext = context;
    }

    public final void startActivityForResult(Intent targetIntent, int requestCode, Bundle options, ResultReceiver receiver) {
        startActivityForResult(targetIntent, requestCode, options, receiver, false);
    }

    /** Starts targetIntent through BridgeActivity; cancelOnStop is handed on as the bridge's extra. */
    public final void startActivityForResult(Intent targetIntent, int requestCode, Bundle options, ResultReceiver receiver, boolean cancelOnStop) {
        // Registered before the launch so the result broadcast cannot arrive ahead of the
        // receiver; onReceive unregisters once the matching broadcast has come.
        this.localBroadcaster.registerReceiver(this, this.resultFilter);
        this.resultReceiver = receiver;
        Intent intent = new Intent(this.launchContext, BridgeActivity.class);
        intent.putExtra("cancelOnStop", cancelOnStop);
        intent.putExtra("key_create_timestamp", this.createTimestamp);
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent", targetIntent);
        bundle.putInt("requestCode", requestCode);
        bundle.putBundle("options", options);
        intent.putExtra("data", bundle);
        ActivityLauncher.startActivityNewTask(this.launchContext, intent);
    }

    /**
     * Pairs with launchBridge, which starts BridgeActivity from the window returned by
     * AssistantOverlayWindow.getOverlayWindow rather than from a stored context; the local
     * broadcaster is bound to the window passed in here.
     */
    public ActivityResultBridge(AssistantOverlayWindow assistantOverlayWindow) {
        this.localBroadcaster = LocalBroadcastManager.getInstance(assistantOverlayWindow);
        IntentFilter intentFilter = new IntentFilter();
        this.resultFilter = intentFilter;
        intentFilter.addAction("com.miui.personalassistant.activity.result");
        this.createTimestamp = System.currentTimeMillis();
    }

    /**
     * Same launch sequence as startActivityForResult, but with the fixed request code 10004, no
     * options and cancelOnStop false; the outcome reaches CtaDialogManager.handleCtaResult through
     * onReceive.
     */
    public final void launchBridge(Intent targetIntent, ServiceCallSupplier serviceCallSupplier) {
        IntentFilter intentFilter = this.resultFilter;
        LocalBroadcastManager localBroadcastHelper = this.localBroadcaster;
        localBroadcastHelper.registerReceiver(this, intentFilter);
        this.callback = serviceCallSupplier;
        Intent intent = new Intent(AssistantOverlayWindow.getOverlayWindow(), BridgeActivity.class);
        intent.putExtra("cancelOnStop", false);
        intent.putExtra("key_create_timestamp", this.createTimestamp);
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent", targetIntent);
        bundle.putInt("requestCode", 10004);
        bundle.putBundle("options", null);
        intent.putExtra("data", bundle);
        ActivityLauncher.startActivityNewTask(AssistantOverlayWindow.getOverlayWindow(), intent);
    }

    /**
     * Sent by BridgeActivity once the activity it started returns: the result's extras with the
     * request and result codes, stamped with the bridge that launched it.
     */
    public static void broadcastResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Intent result = new Intent("com.miui.personalassistant.activity.result");
        if (data != null && data.getExtras() != null) {
            // Extras are copied first, so the requestCode and resultCode put next override any
            // same-named keys from the returned intent.
            result.putExtras(data.getExtras());
        }
        result.putExtra("requestCode", requestCode);
        result.putExtra("resultCode", resultCode);
        // The stamp is read from the activity's launch intent and is 0 when absent, which matches
        // no bridge, because creation times from currentTimeMillis are nonzero.
        result.putExtra("key_create_timestamp", activity.getIntent().getLongExtra("key_create_timestamp", 0));
        LocalBroadcastManager.getInstance(activity).sendBroadcast(result);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A broadcast with extras from this bridge's own activity is passed on; a missing requestCode or resultCode reads as 0.
        if (intent.getExtras() != null && this.resultReceiver != null
                && intent.getLongExtra("key_create_timestamp", 0) == this.createTimestamp) {
            this.resultReceiver.onResult(intent.getExtras());
        } else if (intent.getExtras() != null && this.callback != null
                && intent.getLongExtra("key_create_timestamp", 0) == this.createTimestamp) {
            ServiceCallSupplier serviceCallSupplier = this.callback;
            Bundle extras = intent.getExtras();
            Log.i("CTADialog", "showCtaDialogByLauncher, bundle: " + extras);
            ((CtaDialogManager) serviceCallSupplier.target).handleCtaResult((Context) serviceCallSupplier.argument, extras.getInt("requestCode"), extras.getInt("resultCode"));
        }
        // Runs for every broadcast carrying this bridge's stamp, even one with no codes, such as
        // the timestamp-only broadcast BridgeActivity sends from onDestroy. Unregistering here
        // means any later broadcast for the same launch goes unheard. Broadcasts with other stamps
        // leave the registration in place.
        if (intent.getLongExtra("key_create_timestamp", 0) == this.createTimestamp) {
            this.callback = null;
            this.resultReceiver = null;
            this.localBroadcaster.unregisterReceiver(this);
        }
    }
}
