package com.miui.personalassistant.service.olympic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Looper;

import com.miui.personalassistant.Launcher;
import com.miui.personalassistant.service.olympic.widget.OlympicWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The olympic widget job: a new widget asks the server for the medal table and shows its title and
 * the first three countries with their medals and totals.
 */
@RunWith(RobolectricTestRunner.class)
public class OlympicJobTest {

    @Test
    public void newWidgetShowsTheServersMedalTable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Launcher.start(OlympicWidgetProvider.class, null, null);
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = manager.getAppWidgetIds(new ComponentName(app, OlympicWidgetProvider.class))[0];
        // The provider hands the broadcast to a background task, which fetches and then draws.
        Launcher.Shown shown = null;
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            shown = Launcher.show(shadowOf(manager).getViewFor(id), "OlympicWidgetProvider");
            if (shown.texts.contains("Norway")) {
                break;
            }
        }
        // data/olympic/medal.json: Norway (16 gold, 37 in all), Germany, China; the United States is fourth.
        assertTrue(shown.texts.toString(), shown.texts.contains("Medal table"));
        assertTrue(shown.texts.toString(), shown.texts.contains("Norway"));
        assertTrue(shown.texts.toString(), shown.texts.contains("37"));
        assertTrue(shown.texts.toString(), shown.texts.contains("China"));
        assertFalse(shown.texts.toString(), shown.texts.contains("United States"));
    }
}
