/*
 * Builds the MMKV-backed parts of the data store: a new MMKVInitializer, and for each
 * createVisitor call a new MMKVVisitor around the MMKV instance chosen by id.
 */
package com.miui.personalassistant.utils.datastore.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.miui.personalassistant.utils.datastore.contract.DSInitializer;
import com.miui.personalassistant.utils.datastore.contract.DSVisitor;
import com.miui.personalassistant.utils.datastore.impl.MMKVInitializer;
import com.miui.personalassistant.utils.datastore.impl.MMKVVisitor;
import com.tencent.mmkv.MMKV;

public class DSFactory {

    private DSFactory() {}

    public static DSInitializer createInitializer() {
        return new MMKVInitializer();
    }

    private static MMKV createMMKVSource(@NonNull String id) {
        // TextUtils.isEmpty is also true for null, so a null or empty id selects the default
        // instance, while an id such as "abc" opens the instance with that id.
        return TextUtils.isEmpty(id) ? MMKV.defaultMMKV() : MMKV.mmkvWithID(id);
    }

    public static DSVisitor createVisitor(@NonNull String id) {
        return new MMKVVisitor(createMMKVSource(id));
    }
}
