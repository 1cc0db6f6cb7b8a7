package com.miui.personalassistant.utils.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.miui.personalassistant.utils.datastore.contract.DSVisitor;
import com.miui.personalassistant.utils.datastore.util.DSFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's key-value store (DSFactory: MMKVInitializer and MMKVVisitor over MMKV) keeps what it is
 * given across a restart: the store drops what it holds in memory, starts again and reads its
 * files.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyValueStoreRestartTest {

    private static DSVisitor start(Context context, String id) {
        assertTrue(DSFactory.createInitializer().init(context, ""));
        return DSFactory.createVisitor(id);
    }

    @Test
    public void valuesComeBackAfterRestart() {
        Context context = RuntimeEnvironment.getApplication();
        DSVisitor store = start(context, "");
        store.putBoolean("global_upload_has_init", true);
        store.putInt("stock_cp_code", 3);
        store.putLong("operation_request_time", 1_700_000_000_123L);
        store.putString("network_environment", "net_environment_preview");
        store.putString("cUserId", "to-be-removed");
        store.remove("cUserId");

        store.clearMemoryCache();
        DSVisitor restarted = start(context, "");

        assertTrue(restarted.getBoolean("global_upload_has_init"));
        assertEquals(3, restarted.getInt("stock_cp_code", 1));
        assertEquals(1_700_000_000_123L, restarted.getLong("operation_request_time"));
        assertEquals("net_environment_preview", restarted.getString("network_environment", "net_environment_online"));
        assertFalse(restarted.containsKey("cUserId"));
        assertEquals("fallback", restarted.getString("cUserId", "fallback"));
    }

    @Test
    public void eachIdKeepsItsOwnStore() {
        Context context = RuntimeEnvironment.getApplication();
        DSVisitor travel = start(context, "travel_mmkv_store");
        travel.putBoolean("travel_mmkv_encode_openId", true);

        travel.clearMemoryCache();

        assertTrue(start(context, "travel_mmkv_store").getBoolean("travel_mmkv_encode_openId", false));
        assertFalse(start(context, "").containsKey("travel_mmkv_encode_openId"));
    }
}
