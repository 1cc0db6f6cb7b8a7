/*
 * Reads permission names and optional description resource ids from the launching intent and asks
 * RuntimePermissionsUtil to request them. Whenever it finishes through onRequestFinish, the result
 * code is RESULT_OK and a "location_permission" string extra holds the outcome: "none", "own",
 * "granted" or "denied". When a request is started, the activity stays open until the system calls
 * onRequestPermissionsResult.
 */
package com.miui.personalassistant.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.CompatUtil;
import com.miui.personalassistant.util.RuntimePermissionsUtil;

public class PermissionRequestActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String TAG = "PermissionRequestActivity";
    public static String EXTRA_PERMISSIONS = "request_permissions";
    public static String EXTRA_PERMISSIONS_DESC = "request_permissions_desc";

    private String[] mPermissions;
    private int[] mPermissionsDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CompatUtil.compatActivityOrientationLocked(this);
        super.onCreate(savedInstanceState);
        PALog.d(TAG, "onCreate");
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_PERMISSIONS)) {
            mPermissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS);
        }
        if (intent.hasExtra(EXTRA_PERMISSIONS_DESC)) {
            mPermissionsDesc = intent.getIntArrayExtra(EXTRA_PERMISSIONS_DESC);
        }
        // With no permission array there is nothing to ask for, so the activity ends at once with
        // "none".
        if (mPermissions == null) {
            onRequestFinish("none");
            return;
        }
        if (mPermissionsDesc == null) {
            // A false return ends the activity immediately with "own". On true it waits for the
            // permission callback.
            if (!RuntimePermissionsUtil.requestAllPermissions(this, mPermissions)) {
                onRequestFinish("own");
            }
        } else {
            // The description ids go along with the permissions; their order and count are handled
            // by RuntimePermissionsUtil.
            if (!RuntimePermissionsUtil.requestAllPermissions(this, mPermissions, mPermissionsDesc, 100)) {
                onRequestFinish("own");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PALog.i(TAG, "onRequestPermissionsResult " + requestCode + " " + JSON.toJSONString(grantResults));
        // A missing or empty result array counts as denied
        boolean allGranted = false;
        if (grantResults != null && grantResults.length > 0) {
            allGranted = true;
            for (int grantResult : grantResults) {
                // Only an explicit PERMISSION_DENIED fails the check.
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    allGranted = false;
                    break;
                }
            }
        }
        onRequestFinish(allGranted ? "granted" : "denied");
    }

    /**
     * Denial does not change the result code, so callers must read the extra to learn the outcome.
     */
    private void onRequestFinish(String result) {
        Intent resultData = new Intent();
        resultData.putExtra("location_permission", result);
        setResult(RESULT_OK, resultData);
        finish();
    }
}
