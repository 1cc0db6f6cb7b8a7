/*
 * Forwards configuration-change notifications to the screen root, passing each Configuration extra
 * to onConfigurationChanged unless the root is missing or has internal config changes disabled.
 */
package com.miui.maml.data;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.miui.maml.NotifierManager;
import com.miui.maml.ScreenElementRoot;

public class ConfigChangeVariableUpdater extends NotifierVariableUpdater {
    public ConfigChangeVariableUpdater(VariableUpdaterManager vm) {
        super(vm, NotifierManager.TYPE_CONFIG_CHANGE);
    }

    @Override
    public void onNotify(Context context, Intent intent, Object extra) {
        // Any other extra, including null, is ignored.
        if (extra instanceof Configuration) {
            Configuration config = (Configuration) extra;
            ScreenElementRoot root = getRoot();
            if (root != null && !root.isDisableInternalConfigChange()) {
                root.onConfigurationChanged(config);
            }
        }
    }
}
