package com.miui.personalassistant.service.zalneza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.travel.page.TravelAssistantActivity;
import com.miui.personalassistant.service.zalneza.search.ZalneZaSettingsSearchProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The system settings search asks the suggestion cards' provider for its entries: where the home
 * screen offers no service delivery, only the travel assistant is listed, opened by class name in
 * this package with no extras.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsSearchProviderTest {

    @Test
    public void listsTheTravelAssistantWithoutServiceDelivery() {
        Application app = RuntimeEnvironment.getApplication();
        ZalneZaSettingsSearchProvider provider =
                Robolectric.buildContentProvider(ZalneZaSettingsSearchProvider.class).create().get();
        try (Cursor cursor = provider.query(Uri.parse("content://com.miui.personalassistant.zalneza.search"),
                null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals(app.getString(R.string.pa_travel_title_travel_assistant),
                    cursor.getString(cursor.getColumnIndexOrThrow("title")));
            assertEquals(app.getString(R.string.pa_travel_title_travel),
                    cursor.getString(cursor.getColumnIndexOrThrow("keywords")));
            assertEquals("com.miui.personalassistant",
                    cursor.getString(cursor.getColumnIndexOrThrow("intentTargetPackage")));
            assertEquals(TravelAssistantActivity.class.getCanonicalName(),
                    cursor.getString(cursor.getColumnIndexOrThrow("intentTargetClass")));
            assertEquals("", cursor.getString(cursor.getColumnIndexOrThrow("extras")));
        }
    }
}
