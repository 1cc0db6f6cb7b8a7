/*
 * Acts as the go-between activity for ActivityResultBridge. onCreate unpacks the target intent,
 * request code and options from the "data" extra and starts the target for a result, keeping the
 * bridge's createTimestamp. onActivityResult sends the codes and the returned Intent as a local
 * broadcast stamped with that timestamp, then finishes. onDestroy sends a second, timestamp-only
 * broadcast; a bridge still waiting therefore hears back even when no result arrived.
 */
package com.miui.personalassistant.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.miui.personalassistant.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BridgeActivity extends Activity {
    public int requestCode;
    public long createTimestamp;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent reintentdata) {
        super.onActivityResult(requestCode, resultCode, reintentdata);
        StringBuilder message = new StringBuilder("requestCode = ").append(requestCode).append(" , resultCode = ").append(resultCode).append(" , data = ");
        message.append(reintentdata == null ? "null" : reintentdata.toString());
        Log.i("BridgeActivity", message.toString());
        long timestamp = this.createTimestamp;
        Intent intent = new Intent("com.miui.personalassistant.activity.result");
        intent.putExtra("key_create_timestamp", timestamp);
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestCode);
        bundle.putInt("resultCode", resultCode);
        // The returned Intent is passed whole under "reintentdata", unlike broadcastResult, which
        // copies its extras flat; receivers must unwrap it from that key.
        bundle.putParcelable("reintentdata", reintentdata);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.pa_activity_bridge);
        Intent intent = getIntent();
        Log.i("BridgeActivity", "bridge intent : " + intent.toString());
        Bundle bundleExtra = intent.getBundleExtra("data");
        this.createTimestamp = intent.getLongExtra("key_create_timestamp", 0);
        if (bundleExtra != null) {
            Intent targetIntent = (Intent) bundleExtra.getParcelable("intent");
            this.requestCode = bundleExtra.getInt("requestCode");
            Bundle options = bundleExtra.getBundle("options");
            startActivityForResult(targetIntent, this.requestCode, options);
            return;
        }
        // With no data bundle nothing is launched; finishing still leads to onDestroy, whose
        // timestamp-only broadcast releases the waiting bridge.
        Log.e("BridgeActivity", "empty extra, finish");
        finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        long timestamp = this.createTimestamp;
        Intent intent = new Intent("com.miui.personalassistant.activity.result");
        intent.putExtra("key_create_timestamp", timestamp);
        // Carries only the stamp, so a receiver reading requestCode or resultCode from this
        // broadcast gets 0 for each.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }
}
