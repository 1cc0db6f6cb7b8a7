package com.miui.personalassistant.service.servicedelivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.miui.personalassistant.Launcher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** The home screen asks ServiceDeliverSystemProvider for service cards, from a binder thread. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDeliveryJobTest {

    /** The phone's intention engine, a host: it answers the intents it has found, as JSON. */
    public static final class IntentionEngine extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle result = new Bundle();
            if ("getIntentionData".equals(method)) {
                result.putInt("code", 0);
                result.putString("data", "[{\"instanceId\":\"parcel-1\",\"intentCardList\":"
                        + "[{\"implType\":1,\"implUniqueCode\":\"express.widget\"}]}]");
            }
            return result;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void homeScreenGetsTheEnginesCards() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Launcher.useLocalServer(app);
        Robolectric.setupContentProvider(IntentionEngine.class, "com.xiaomi.zalneza.intention.AssistantContentProvider");
        ProviderInfo info = app.getPackageManager().getProviderInfo(new ComponentName(app, ServiceDeliverSystemProvider.class), 0);
        ContentProvider provider = Robolectric.buildContentProvider(ServiceDeliverSystemProvider.class).create(info).get();

        // A phone has been up a while: the start-up window in which cards are not refetched is over.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        Bundle request = new Bundle();
        request.putString("requestSign", "home-1");
        Bundle answer = Executors.newSingleThreadExecutor()
                .submit(() -> provider.call("get_service_card", null, request)).get(20, TimeUnit.SECONDS);

        assertNotNull(answer);
        JSONObject response = new JSONObject(answer.getString("service_card"));
        assertEquals(0, response.getInt("code"));
        JSONArray cards = response.getJSONObject("serviceDelivery").getJSONArray("intentServiceInfoList");
        assertEquals(1, cards.length());
        assertEquals("parcel-1", cards.getJSONObject(0).getString("instanceId"));
    }
}
