package com.miui.personalassistant.service.zalneza;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.miui.personalassistant.Launcher;
import com.miui.personalassistant.R;
import com.miui.personalassistant.service.zalneza.common.ui.BaseWidgetProvider;
import com.miui.personalassistant.service.zalneza.privacy.widget.SmallPrivacyUpdateWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The privacy-update card gets its intention the way the AI engine's update broadcast hands it to
 * the frame (miuiDeliveryIntentExtraOption, the card named as target) and draws its title and
 * subtitle; an intention that targets another card leaves this one untouched.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyUpdateCardJobTest {

    private static String intention(String provider) {
        return "{\"instanceId\":\"privacy-1\",\"target\":[{\"widgetImplInfo\":{\"appPackage\":"
                + "\"com.miui.personalassistant\",\"widgetProviderName\":\"" + provider + "\"}}],"
                + "\"slots\":{\"title\":\"Privacy policy updated\",\"subtitle\":\"Tap to read what changed\"},"
                + "\"extraInfo\":{\"traceId\":\"t-1\"}}";
    }

    private static Launcher.Shown deliver(String target, String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        ShadowAppWidgetManager widgets = shadowOf(manager);
        int id = widgets.createWidget(SmallPrivacyUpdateWidgetProvider.class, R.layout.pa_widget_privacy_update_2x2);
        Intent update = new Intent("miui.appwidget.action.APPWIDGET_UPDATE")
                .putExtra("appWidgetIds", new int[] {id})
                .putExtra("miuiDeliveryIntentExtraOption", intention(target));
        // What onMiuiUpdate runs on its IO scope, run here on the test's thread.
        BaseWidgetProvider.Companion.updateWidgetCard(new SmallPrivacyUpdateWidgetProvider(), update,
                new int[] {id}, app, manager);
        return Launcher.show(widgets.getViewFor(id), name);
    }

    @Test
    public void deliveredIntentionShowsOnTheCard() throws Exception {
        Launcher.Shown shown = deliver(SmallPrivacyUpdateWidgetProvider.class.getName(), "PrivacyUpdateCardJobTest");
        assertTrue(shown.texts.toString(), shown.texts.contains("Privacy policy updated"));
        assertTrue(shown.texts.contains("Tap to read what changed"));
    }

    @Test
    public void intentionForAnotherCardIsNotDrawn() throws Exception {
        Launcher.Shown shown = deliver(
                "com.miui.personalassistant.service.zalneza.weather.widget.SmallWeatherWidgetProvider",
                "PrivacyUpdateCardOtherTarget");
        assertFalse(shown.texts.contains("Privacy policy updated"));
    }
}
