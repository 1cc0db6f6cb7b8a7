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
import org.junit.After;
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

    @After
    public void forgetConsent() {
        // The consent flag is cached per process: later tests start from their own stored setting.
        CtaDialogManager.ctaWelcome = null;
    }

    @Test
    public void refreshMessageReachesTheWidget() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Consent given (the welcome flag cleared): before it, RefreshWidgetController drops refreshes.
        Settings.Secure.putInt(app.getContentResolver(), "com.miui.personalassistant.preferences.key_cta_welcome", 0);
        CtaDialogManager.ctaWelcome = null;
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

    private static final String SHORTCUT =
            "com.miui.personalassistant.service.shortcut.widget.shortcut.MediumShortcutWidgetProvider";

    /** The offline notice's title (its own channel), once posted. */
    private static String noticeTitle(Application app) throws Exception {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertTrue(waitFor(() -> shadowOf(nm).getAllNotifications().stream().anyMatch(n -> "pa_offline_widget".equals(n.getChannelId()))));
        return String.valueOf(offlineNotice(app).extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static Notification offlineNotice(Application app) {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .filter(n -> "pa_offline_widget".equals(n.getChannelId())).findFirst().get();
    }

    /** The phone's widget service lists the app's providers for its user too (AppWidgetManager.getInstalledProvidersForPackage). */
    private static void installProvidersForUser(Application app) throws Exception {
        Launcher.installWidgetProviders(app);
        org.robolectric.shadows.ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        for (AppWidgetProviderInfo info : AppWidgetManager.getInstance(app).getInstalledProviders()) {
            widgets.addInstalledProvidersForProfile(android.os.Process.myUserHandle(), info);
        }
    }

    @Test
    public void offlineMessageTakesTheWidgetOffThePageAndNotifies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.view.View page = com.miui.personalassistant.core.overlay.OverlayJobTest.openPage();
        installProvidersForUser(app);
        JSONObject offline = new JSONObject().put("cmd", "offlineWidget").put("data", new JSONObject()
                .put("packageName", app.getPackageName()).put("widgetProviderName", SHORTCUT).put("type", 2)
                .put("versionList", new org.json.JSONArray()).put("romType", "all").put("offlineArea", 0));
        Launcher.start(PAPushMessageReceiver.class, message(offline).toString()
                .replace("title=t", "title=" + Uri.encode("{\"en-US\":\"is gone\"}")
                        + "&description=" + Uri.encode("{\"en-US\":\"Removed\"}")), null);
        assertTrue(noticeTitle(app).endsWith(" is gone"));
        Intent opens = shadowOf(offlineNotice(app).contentIntent).getSavedIntent();
        assertEquals(PickerHomeActivity.class.getName(), opens.getComponent().getClassName());
        com.miui.personalassistant.homepage.cell.view.CellLayout cells =
                page.findViewById(com.miui.personalassistant.R.id.cell_layout);
        assertTrue(waitFor(() -> cells.getAllWidgets().stream().noneMatch(cell -> cell.getItemInfo()
                instanceof com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo && SHORTCUT.equals(
                ((com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo) cell.getItemInfo()).provider.getClassName()))));
        assertTrue(toHome(app, SHORTCUT));
    }

    /** The home screen was told to take the widget of {@code provider} off (its own page). */
    private static boolean toHome(Application app, String provider) {
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.miui.personalassistant.ACTION_OFFLINE_WIDGET"
                .equals(i.getAction()) && i.getStringExtra("OFFLINE_WIDGET_BEAN_JSON_DATA").contains(provider));
    }

    /**
     * Opening the page asks the store which widgets went offline (stubs/localserver offline/events.json):
     * one that isn't on the assistant's page is handed to the home screen, which notifies.
     */
    @Test
    public void storeOfflineListReachesTheHomeScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The last check is a day old and no offline event has been handled yet.
        prefs.DataStoreWriter.putLong("last_get_offline_widget_event_time", 0L);
        Thread clear = new Thread(() -> com.miui.personalassistant.database.repository.TextDataRepository.Companion
                .getInstance(app).save("offlineWidget/eventId", "[]"));
        clear.start();
        clear.join();
        // No earlier check is marked as still running: an earlier test's check clears that mark in a
        // task posted to the main looper, and a test's main looper queue is dropped when it ends.
        java.lang.reflect.Field running = com.miui.personalassistant.push.cloudOffline.CloudOfflineWidgetHelper.class
                .getDeclaredField("isRunning");
        running.setAccessible(true);
        running.setBoolean(null, false);
        com.miui.personalassistant.core.overlay.OverlayJobTest.openPage();
        assertTrue(waitFor(() -> toHome(app, "com.example.weather.WeatherWidgetProvider")));
    }

    @Test
    public void launcherOfflineBroadcastPostsTheNotice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installProvidersForUser(app);
        waitFor(() -> false);
        app.sendBroadcast(new Intent("com.miui.home.ACTION_OFFLINE_WIDGET_NOTIFICATION").putExtra("OFFLINE_WIDGET_BEAN_JSON_DATA",
                new JSONObject().put("notificationTitle", "{\"en-US\":\"is gone\"}").put("notificationDes",
                        "{\"en-US\":\"Removed\"}").put("packageName", app.getPackageName())
                        .put("widgetProviderName", SHORTCUT).toString()));
        assertTrue(noticeTitle(app).endsWith(" is gone"));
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
