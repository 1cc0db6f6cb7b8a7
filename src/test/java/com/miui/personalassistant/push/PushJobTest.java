package com.miui.personalassistant.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.miui.personalassistant.Launcher;
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity;

import com.miui.personalassistant.core.cta.CtaDialogManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Push messages reach PAPushMessageReceiver as the push SDK delivers them (the app registers for
 * push at start, and the register result installs the handlers and the launcher's offline receiver).
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    private static final String REFRESH_TO_HOME = "com.miui.home.launcher.action.PUSH_REFRESH_WIDGET";

    private static Uri message(JSONObject content) {
        return Uri.parse("push://message?mipush_type=pass_through&title=t&content=" + Uri.encode(content.toString()));
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static long broadcastsTo(Application app, String action) {
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).count();
    }

    @Before
    public void consentAsStored() {
        // An earlier test's consent grant finishes on a background thread and may land after its
        // @After: the refresh path reads the stored welcome flag (CtaStatusUtil.isAgreed) afresh.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                "com.miui.personalassistant.preferences.key_cta_welcome", 1);
        CtaDialogManager.ctaWelcome = null;
    }

    @Test
    public void refreshMessageReachesTheWidget() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The phone has been on a while when a push comes: the app's start (its push registration
        // and the refresh controller's posted screen check) has finished.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A widget that is not on the assistant's page is handed to the home screen to refresh.
        JSONObject refresh = new JSONObject().put("cmd", "refreshWidget")
                .put("data", new JSONObject().put("widgetId", "7").put("widgetProviderName", "clock.Widget"));
        Launcher.start(PAPushMessageReceiver.class, message(refresh).toString(), null);
        assertTrue(waitFor(() -> broadcastsTo(app, REFRESH_TO_HOME) == 1));
        Intent toHome = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> REFRESH_TO_HOME.equals(i.getAction())).findFirst().get();
        assertEquals("com.miui.home", toHome.getPackage());
        assertEquals("7", new JSONObject(toHome.getStringExtra("key_push_refresh")).getString("widgetId"));

    }

    @Test
    public void unknownCommandTopicOrBadWidgetIdIsIgnored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Launcher.start(PAPushMessageReceiver.class, message(new JSONObject().put("cmd", "noSuchCommand")
                .put("data", new JSONObject().put("widgetId", "7"))).toString(), null);
        Launcher.start(PAPushMessageReceiver.class, message(new JSONObject().put("cmd", "refreshWidget")
                .put("topic", "someone_else").put("data", new JSONObject().put("widgetId", "7"))).toString(), null);
        Launcher.start(PAPushMessageReceiver.class, message(new JSONObject().put("cmd", "refreshWidget")
                .put("data", new JSONObject().put("widgetId", "seven"))).toString(), null);
        waitFor(() -> false);
        assertEquals(0, broadcastsTo(app, REFRESH_TO_HOME));
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(0, posted.size());
    }
}
