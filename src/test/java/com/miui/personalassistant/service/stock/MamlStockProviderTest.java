package com.miui.personalassistant.service.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.service.stock.provider.MamlStockProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;

/**
 * The rear screen reads the stock widget through MamlStockProvider: nothing before consent or
 * while the older rear screen's stock switch is off, one JSON row (consent flag, colour scheme)
 * after it. Queries come on a binder thread (Room refuses
 * the main thread), so the test queries from a worker thread.
 */
@RunWith(RobolectricTestRunner.class)
public class MamlStockProviderTest {
    private static final Uri URI = Uri.parse("content://com.miui.personalassistant.stock.maml");

    @After
    public void forgetCachedConsent() {
        // The consent flag is cached in a static field; later tests start from the stored setting.
        CtaDialogManager.ctaWelcome = null;
    }

    @Test
    public void noRowBeforeConsent() {
        CtaDialogManager.ctaWelcome = true;
        MamlStockProvider provider = Robolectric.buildContentProvider(MamlStockProvider.class).create().get();
        try (Cursor cursor = provider.query(URI, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void noRowWhileTheOldRearScreenSwitchIsOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new CtaDialogManager().handleCtaResult(app, 10004, 1);
        MamlStockProvider provider = Robolectric.buildContentProvider(MamlStockProvider.class).create().get();
        try (Cursor cursor = Executors.newSingleThreadExecutor()
                .submit(() -> provider.query(URI, null, null, null, null)).get()) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void oneJsonRowAfterConsent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new CtaDialogManager().handleCtaResult(app, 10004, 1);
        // This phone has the older rear screen, where the stock switch in settings must be on.
        Settings.Secure.putInt(app.getContentResolver(), "key_back_screen_rear_stock_reminder_enabled", 1);
        MamlStockProvider provider = Robolectric.buildContentProvider(MamlStockProvider.class).create().get();
        try (Cursor cursor = Executors.newSingleThreadExecutor()
                .submit(() -> provider.query(URI, null, null, null, null)).get()) {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            JsonObject data = JsonParser.parseString(cursor.getString(0)).getAsJsonObject();
            assertEquals(1, data.get("isCTA").getAsInt());
            // Red for rising is the default scheme.
            assertEquals(1, data.get("stockColorType").getAsInt());
        }
    }
}
