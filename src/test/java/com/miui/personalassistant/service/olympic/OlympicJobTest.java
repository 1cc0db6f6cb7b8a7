package com.miui.personalassistant.service.olympic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.view.View;

import com.miui.personalassistant.Launcher;
import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.service.olympic.widget.OlympicWidgetProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The olympic widget job: a new widget draws the server's medal table, its first rows ranked by
 * gold, then silver, then bronze.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OlympicJobTest {

    @After
    public void forgetConsent() {
        // The consent flag is cached per process: later tests start from their own stored setting.
        CtaDialogManager.ctaWelcome = null;
    }

    @Test
    public void newWidgetShowsServersMedalTable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Consent given, as the consent page reports it (without it no request leaves the device).
        new CtaDialogManager().handleCtaResult(app, 10004, 1);
        Launcher.start(OlympicWidgetProvider.class, null, null);
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        ShadowAppWidgetManager widgets = shadowOf(manager);
        int id = manager.getAppWidgetIds(new ComponentName(app, OlympicWidgetProvider.class))[0];
        // The update runs off the main thread; the widget is redrawn when the table arrives.
        Launcher.Shown shown = null;
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            View view = widgets.getViewFor(id);
            shown = Launcher.show(view, "OlympicWidgetProvider");
            if (shown.texts.contains("Norway")) {
                break;
            }
        }
        // data/olympic/medal.json: Norway 16/8/13 leads, then Germany and China.
        assertTrue(shown.texts.toString(), shown.texts.contains("Medal table"));
        assertTrue(shown.texts.toString(), shown.texts.contains("Norway"));
        assertTrue(shown.texts.toString(), shown.texts.contains("37"));
        assertTrue(shown.texts.toString(), shown.texts.contains("China"));
    }
}
