/*
 * Launches an intent packed inside the DATA bundle with startActivityForResult, hands whatever
 * result comes back to ActivityResultBridge.broadcastResult, and then finishes. Callers put
 * INTENT, REQUEST_CODE and OPTIONS inside a bundle stored under DATA. If that bundle is missing,
 * the activity logs the problem and finishes at once.
 */
package com.miui.personalassistant.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.miui.internal.R;
import com.miui.personalassistant.utils.ActivityResultBridge;
import com.miui.personalassistant.config.PALog;

public class BridgeActivity extends Activity {
    private static final String TAG = "BridgeActivity";
    /**
     * DATA names a top-level bundle extra, while INTENT, REQUEST_CODE and OPTIONS are keys inside
     * that bundle. CANCEL_ON_STOP is a top-level boolean extra.
     */
    public  static final String DATA = "data";
    public  static final String INTENT = "intent";
    public  static final String CANCEL_ON_STOP = "cancelOnStop";
    public  static final String REQUEST_CODE = "requestCode";
    public  static final String OPTIONS = "options";

    private boolean cancelOnStop;
    private boolean resultArrived;
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_bridge);

        Intent intent = getIntent();
        cancelOnStop = intent.getBooleanExtra(CANCEL_ON_STOP, false);
        PALog.i(TAG,"bridge intent : " + intent.toString());

        Bundle bundle = intent.getBundleExtra(DATA);
        if (bundle != null) {
            Intent intent1 = bundle.getParcelable(INTENT);
            // A missing REQUEST_CODE reads as 0, and the request code that comes back is passed to
            // broadcastResult unchanged.
            requestCode = bundle.getInt(REQUEST_CODE);
            Bundle options = bundle.getBundle(OPTIONS);
            startActivityForResult(intent1, requestCode, options);
        } else {
            PALog.e(TAG,"empty extra, finish");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.resultArrived = true;
        PALog.i(TAG,"requestCode = " + requestCode  + " , resultCode = " + resultCode + " , data = " + (data == null ? "null" : data.toString()));
        // Every result is forwarded, including RESULT_CANCELED with null data, and the bridge then
        // finishes.
        ActivityResultBridge.broadcastResult(this,requestCode,resultCode,data);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PALog.d("CTA","onStop");
    }
}
