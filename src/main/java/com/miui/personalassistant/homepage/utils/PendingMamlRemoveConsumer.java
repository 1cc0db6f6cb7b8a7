/*
 * Removes each pending offline maml entry through the owning ColdLaunchHelper, logging its product
 * id, then writes 0 to the pending offline maml count; null or empty input does nothing.
 */
package com.miui.personalassistant.homepage.utils;

import android.util.Log;

import androidx.core.util.Consumer;

import com.miui.personalassistant.push.offlineMaml.OfflineMamlInfo;
import com.miui.personalassistant.utils.DebugLog;
import prefs.DataStoreWriter;

import java.util.List;

public final class PendingMamlRemoveConsumer implements Consumer {
    public final ColdLaunchHelper owner;

    public PendingMamlRemoveConsumer(ColdLaunchHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object pendingMamls) {
        List list = (List) pendingMamls;
        ColdLaunchHelper coldLaunchHelper = this.owner;
        if (list != null && !list.isEmpty()) {
            for (OfflineMamlInfo info : (List<OfflineMamlInfo>) list) {
                String message = "removeMamlFromDataStore: productId:" + info.getProductId();
                boolean debugEnabled = DebugLog.debugEnabled;
                Log.i("ColdLaunchHelper", message);
                coldLaunchHelper.removeMaml(info);
            }
            // This is the same key PendingMamlSupplier reads its count from before loading
            // entries.
            DataStoreWriter.putInt("pending_offline_maml_count", 0);
        }
    }
}
