package com.miui.personalassistant.preset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;

import com.miui.personalassistant.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import app.preset.PresetData;

/** The shop demo phone's home manager asks for the preset: the express preset file is read and applied. */
@RunWith(RobolectricTestRunner.class)
public class PresetJobTest {

    /** The home manager's provider: hands out its preset files as descriptors with their names. */
    public static class HomeManagerProvider extends ContentProvider {
        static File file;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            try {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("fileDescriptorList", new ArrayList<>(Collections.singletonList(
                        ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))));
                bundle.putStringArrayList("fileNameList", new ArrayList<>(Collections.singletonList("express_preset.json")));
                return "method_get_file_descriptor".equals(method) ? bundle : null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void presetRequestLoadsTheExpressPreset() throws Exception {
        HomeManagerProvider.file = File.createTempFile("express_preset", ".json");
        Files.write(HomeManagerProvider.file.toPath(),
                "{\"expressList\":[{\"mailNo\":\"SF100\",\"phone\":\"13800000000\",\"name\":\"SF\"}]}"
                        .getBytes(StandardCharsets.UTF_8));
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.xiaomi.mihomemanager.presetdataprovider";
        Robolectric.buildContentProvider(HomeManagerProvider.class).create(info);
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "disable_security_by_mishow", 1);

        Launcher.start(PresetReceiver.class, "com.xiaomi.mihomemanager.getPresetData", null);
        for (int i = 0; i < 100 && !PresetData.isPresetDataLoaded; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(PresetData.isPreset);
        assertTrue(PresetData.isPresetDataLoaded);
        assertNotNull(PresetData.sExpressResponse);
        assertEquals("SF100", PresetData.sExpressResponse.infos.get(0).getOrderNumber());
        assertEquals("13800000000", PresetData.sExpressPhone);
    }
}
