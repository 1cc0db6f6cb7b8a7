package com.miui.personalassistant.service.zalneza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miui.personalassistant.service.servicedelivery.ServiceDeliverSystemProvider;
import com.miui.personalassistant.service.zalneza.common.db.AppDatabase;
import com.miui.personalassistant.service.zalneza.common.db.AppDatabase_Impl;
import com.miui.personalassistant.service.zalneza.setting.adapter.RecommFuncDetailAdapter;
import com.miui.personalassistant.service.zalneza.setting.db.FeatureSwitchDataRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The settings page's switch of a card (RecommFuncDetailAdapter.updateFeatureSwitch, what a switch
 * turned off runs) keeps the card off across a restart of the app's database, tells the AI engine
 * the new switch set (getIntentionData with feature_switch), and the engine's querySwitch on the
 * app's provider then reads it off, so the engine sends that card no more.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureSwitchJobTest {

    /** The AI engine's intention provider; keeps the switch set the app last sent it. */
    private static final class Engine extends ContentProvider {
        JsonObject switches;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            if ("getIntentionData".equals(method) && extras != null) {
                switches = JsonParser.parseString(extras.getString("key_intent_param"))
                        .getAsJsonObject().getAsJsonObject("feature_switch");
            }
            Bundle result = new Bundle();
            result.putInt("code", 0);
            result.putString("data", "[]");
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
    public void switchTurnedOffStaysOffAfterRestartAndStopsItsCard() throws InterruptedException {
        // The page and the engine's calls reach the database off the main thread.
        SuggestionCardsJobTest.onWorker(this::turnOffAndRestart);
    }

    /**
     * The switches as on a new install, filled from the app's defaults as its start does (the
     * switches' database is one per process, and an earlier test may have turned a card off).
     */
    static void freshSwitches() {
        AppDatabase.Companion.getInstance().getOpenHelper().getWritableDatabase().delete("feature_switch_info", null, null);
        FeatureSwitchDataRepository.INSTANCE.initFeatureData2();
    }

    private void turnOffAndRestart() {
        Application app = RuntimeEnvironment.getApplication();
        Engine engine = new Engine();
        ShadowContentResolver.registerProviderInternal("com.xiaomi.zalneza.intention.AssistantContentProvider", engine);
        freshSwitches();
        // The page fills the switches from the app's defaults when it first opens.
        assertTrue(FeatureSwitchDataRepository.INSTANCE.isFeatureEnable("flag"));
        FeatureSwitchDataRepository.INSTANCE.queryAllFeatureSwitchData2();

        RecommFuncDetailAdapter.Companion.updateFeatureSwitch("Flag", "flag", false);
        assertFalse(engine.switches.get("flag").getAsBoolean());
        assertTrue(engine.switches.get("countdown").getAsBoolean());

        // Restart: the database is closed and read again from its file by DAOs built anew (the old
        // ones' statements belong to the closed connection; the database object is one per process).
        AppDatabase database = AppDatabase.Companion.getInstance();
        database.close();
        try {
            for (java.lang.reflect.Field dao : AppDatabase_Impl.class.getDeclaredFields()) {
                dao.set(database, null);
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        assertFalse(FeatureSwitchDataRepository.INSTANCE.isFeatureEnable("flag"));
        assertTrue(FeatureSwitchDataRepository.INSTANCE.isFeatureEnable("countdown"));

        // The engine asks the app which cards are on.
        Robolectric.buildContentProvider(ServiceDeliverSystemProvider.class).create("com.miui.personalassistant.servicedeliver.system.provider");
        Bundle answer = app.getContentResolver().call(Uri.parse("content://com.miui.personalassistant.servicedeliver.system.provider"),
                "querySwitch", null, null);
        assertEquals(0, answer.getInt("code"));
        JsonObject switches = JsonParser.parseString(answer.getString("data")).getAsJsonObject();
        assertFalse(switches.get("flag").getAsBoolean());
        assertTrue(switches.get("countdown").getAsBoolean());
    }
}
