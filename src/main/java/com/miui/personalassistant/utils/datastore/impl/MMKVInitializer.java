package com.miui.personalassistant.utils.datastore.impl;

import android.content.Context;
import android.util.Log;

import com.miui.personalassistant.utils.datastore.contract.DSInitializer;
import com.tencent.mmkv.MMKV;

/**
 * Starts MMKV with its root folder under the app's files. The stores themselves are opened by id
 * later (DSFactory.createVisitor), so the name is not needed here.
 */
public class MMKVInitializer implements DSInitializer {

    private static final String TAG = "MMKVInitializer";

    @Override
    public boolean init(Context context, String name) {
        try {
            String rootDir = MMKV.initialize(context);
            Log.i(TAG, "init: mmkv root " + rootDir);
            return true;
        } catch (Throwable t) {
            Log.e(TAG, "init: mmkv failed", t);
            return false;
        }
    }
}
