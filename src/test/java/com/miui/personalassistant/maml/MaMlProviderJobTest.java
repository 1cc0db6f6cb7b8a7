package com.miui.personalassistant.maml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Build;
import android.os.CancellationSignal;
import android.provider.Settings;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.cta.CtaStateHelper;

import com.miui.personalassistant.Launcher;
import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.utils.PreferenceUtils;

import data.auth.AuthStatusStore;

import java.io.File;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The data a MaML widget on the home screen reads: it queries the app's providers by their
 * authority with its parameters in the URI, as the home screen's MaML runtime does.
 */
@RunWith(RobolectricTestRunner.class)
public class MaMlProviderJobTest {

    /** The consent flag is cached per process; later tests read it from their own setting again. */
    @After
    public void forgetConsent() {
        CtaDialogManager.ctaWelcome = null;
    }

    private static String firstValue(Uri uri) {
        Application app = RuntimeEnvironment.getApplication();
        // Across processes a query reaches the provider with a cancellation signal, which is the
        // form PackageInfoProvider answers.
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null, new CancellationSignal())) {
            assertTrue(cursor.moveToFirst());
            return cursor.getString(0);
        }
    }

    /** A widget asks which of its apps are installed: this app is, a made-up one isn't. */
    @Test
    public void aWidgetLearnsWhichOfItsAppsAreInstalled() {
        Uri uri = Uri.parse("content://com.miui.personalassistant.maml.pkg/query").buildUpon()
                .appendQueryParameter("packageNames", "[\"com.miui.personalassistant\",\"com.example.notinstalled\"]")
                .build();

        JsonArray result = JsonParser.parseString(firstValue(uri)).getAsJsonObject().getAsJsonArray("result");

        assertEquals(2, result.size());
        JsonObject own = result.get(0).getAsJsonObject();
        assertEquals("com.miui.personalassistant", own.get("package").getAsString());
        assertTrue(own.get("installed").getAsBoolean());
        assertEquals(false, result.get(1).getAsJsonObject().get("installed").getAsBoolean());
    }

    /** Without the packageNames parameter the widget still gets its one row, empty. */
    @Test
    public void aQueryWithoutPackagesGetsAnEmptyRow() {
        assertEquals("", firstValue(Uri.parse("content://com.miui.personalassistant.maml.pkg/query")));
    }

    /**
     * A widget records the user's answer to its user-id question; the flag is kept under the
     * calling package, where the cloud queries read it. A call without the answer changes nothing.
     */
    @Test
    public void aWidgetRecordsItsUserIdAuthorization() {
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("content://com.miui.personalassistant.maml.local");
        Bundle extras = new Bundle();
        extras.putBoolean("isAuthorize", true);

        Bundle result = app.getContentResolver().call(uri, "updateUserIdAuth", null, extras);

        assertTrue(result.getBoolean("updateResult"));
        String key = AuthStatusStore.buildKey(app.getPackageName(), "UserIdAuth");
        assertEquals(1, PreferenceUtils.preferences.getInt(key, 0));
        assertFalse(app.getContentResolver().call(uri, "updateUserIdAuth", null, null).getBoolean("updateResult"));
    }

    /**
     * A widget's cloud content comes from the store: the provider fetches its template's content
     * and answers it (status 1). A late answer is kept and reaches the widget on its next query,
     * which the provider's change notification starts.
     */
    @Test
    public void aWidgetGetsItsCloudContentFromTheStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Launcher.useLocalServer(app);
        CtaStateHelper.updateCtaState(app, true);
        Uri uri = Uri.parse("content://com.miui.personalassistant.maml.cloud/query").buildUpon()
                .appendQueryParameter("templateCode", "as_weather_tip")
                .appendQueryParameter("contentCode", "daily_tip").build();
        String status = null;
        String content = null;
        for (int i = 0; i < 3 && !"1".equals(status); i++) {
            try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
                assertTrue(cursor.moveToFirst());
                status = cursor.getString(0);
                content = cursor.getString(1);
            }
        }
        assertEquals("1", status);
        assertEquals("Take an umbrella", JsonParser.parseString(content).getAsJsonObject().get("title").getAsString());
    }

    /** A device-info widget reads the phone's own name, model, chip and memory. */
    @Test
    public void aWidgetReadsTheDevicesOwnValues() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Global.putString(app.getContentResolver(), Settings.Global.DEVICE_NAME, "Ana's phone");
        try (Cursor cursor = app.getContentResolver().query(
                Uri.parse("content://com.miui.personalassistant.maml.device"), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Ana's phone", cursor.getString(cursor.getColumnIndexOrThrow("title")));
            assertEquals(Build.MODEL, cursor.getString(cursor.getColumnIndexOrThrow("phoneModel")));
            assertEquals(Build.HARDWARE, cursor.getString(cursor.getColumnIndexOrThrow("cpu")));
            assertTrue(cursor.getString(cursor.getColumnIndexOrThrow("ram")).endsWith(" GB"));
            assertTrue(cursor.getString(cursor.getColumnIndexOrThrow("resolution")).matches("\\d+x\\d+"));
        }
    }

    /** A widget hands over a file of the app for the home screen to read: the provider answers its uri. */
    @Test
    public void aWidgetSharesAFileWithTheHomeScreen() {
        Application app = RuntimeEnvironment.getApplication();
        String shared = FileProvider.getUriForFile(app, "com.miui.personalassistant.fileprovider",
                new File(app.getFilesDir(), "maml/preview.png")).toString();
        try (Cursor cursor = app.getContentResolver().query(
                Uri.parse("content://com.miui.personalassistant.maml.auth"), null, shared, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(shared, cursor.getString(cursor.getColumnIndexOrThrow("uri")));
        }
    }
}
