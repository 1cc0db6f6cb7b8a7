package com.miui.personalassistant.service.zalneza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miui.personalassistant.Launcher;
import com.miui.personalassistant.R;
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The privacy-update card's layout drawn on the frame's remote view: its texts show, and a tap on
 * it goes back to the card's own provider with the request code, widget id and the card's intention JSON
 * that BaseWidgetProvider.onReceive reads.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartCardFrameJobTest {

    /** The card's provider; it compiles once the frame's base provider does. */
    private static final String PROVIDER =
            "com.miui.personalassistant.service.zalneza.privacy.widget.SmallPrivacyUpdateWidgetProvider";
    private static final String INTENTION = "{\"instanceId\":\"inst-1\",\"extraInfo\":{\"traceId\":\"t-1\"}}";

    @Test
    public void cardDrawsAndItsTapReachesItsProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseRemoteView views = new BaseRemoteView(app, PROVIDER, R.layout.pa_widget_privacy_update_2x2) {
        };
        views.setIntentData(INTENTION);
        views.setupViews();
        views.setTextViewText(R.id.privacy_update_title, "Privacy policy updated");
        views.setTextViewText(R.id.privacy_update_subtitle, "Tap to read what changed");
        views.setClickPendingIntent(7, android.R.id.background, 7051, true, "inst-1");

        View card = views.apply(app, new FrameLayout(app));
        Launcher.Shown shown = Launcher.show(card, "SmartCardFrameJobTest");
        assertTrue(shown.texts.contains("Privacy policy updated"));
        assertEquals("Tap to read what changed",
                ((TextView) card.findViewById(R.id.privacy_update_subtitle)).getText().toString());

        // The tap's broadcast, as the widget host would send it.
        Intent probe = new Intent().setComponent(new ComponentName(app.getPackageName(), PROVIDER));
        PendingIntent tap = PendingIntent.getBroadcast(app, 7 * 10000 + 7051, probe,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        assertNotNull(tap);
        Intent click = shadowOf(tap).getSavedIntent();
        assertEquals(PROVIDER, click.getComponent().getClassName());
        assertEquals(7051, click.getIntExtra("request_code", 0));
        assertEquals(7, click.getIntExtra("appWidgetId", 0));
        assertEquals(INTENTION, click.getStringExtra("miuiDeliveryIntentExtraOption"));

        // A disabled action gets no tap at all.
        views.setClickPendingIntent(8, android.R.id.background, 7051, false, "inst-1");
        assertNull(PendingIntent.getBroadcast(app, 8 * 10000 + 7051, probe,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE));
    }
}
