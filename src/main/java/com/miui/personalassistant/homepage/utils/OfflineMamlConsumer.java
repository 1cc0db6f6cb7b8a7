/*
 * Removes each persisted pending offline MAML item from a ColdLaunchHelper and then zeroes the
 * stored pending count.
 */
package com.miui.personalassistant.homepage.utils;

import android.util.Log;

import androidx.core.util.Consumer;

import com.miui.personalassistant.push.offlineMaml.OfflineMamlInfo;

import java.util.List;

import torrolix.DataStoreWriter;

public final class OfflineMamlConsumer implements Consumer<List<OfflineMamlInfo>> {

    public final ColdLaunchHelper owner;

    public OfflineMamlConsumer(ColdLaunchHelper owner) {
        this.owner = owner;
    }

    @Override
    public void accept(List<OfflineMamlInfo> offlineMamlInfos) {
        // A null or empty list leaves the stored count unchanged; the count is reset only after
        // every item in a non-empty list has been passed to removeMaml.
        if (offlineMamlInfos != null && !offlineMamlInfos.isEmpty()) {
            for (OfflineMamlInfo info : offlineMamlInfos) {
                Log.i("ColdLaunchHelper", "removeMamlFromDataStore: productId:" + info.getProductId());
                owner.removeMaml(info);
            }
            DataStoreWriter.putInt("pending_offline_maml_count", 0);
        }
    }
}
