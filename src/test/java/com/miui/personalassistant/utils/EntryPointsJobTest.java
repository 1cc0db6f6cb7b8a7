package com.miui.personalassistant.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.miui.personalassistant.Launcher;
import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.database.dao.ski.MaMlSkiDao;
import com.miui.personalassistant.database.repository.PADatabase;
import com.miui.personalassistant.utils.location.LocationForegroundService;
import com.miui.personalassistant.utils.permission.RuntimePermissionProxyActivity;
import com.miui.personalassistant.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.a.b;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import app.permission.PermissionManager;

/** The smaller entry points, each started as its caller starts it: other apps, WeChat, the app's own callers. */
@RunWith(RobolectricTestRunner.class)
public class EntryPointsJobTest {

    /** WeChat's signing certificate, which the WeChat SDK checks before it hands WeChat a request. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302"
            + "383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355"
            + "040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564"
            + "313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f"
            + "706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a17"
            + "0d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f"
            + "6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f"
            + "6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e742047"
            + "75616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e06035504"
            + "03130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb13"
            + "23670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859"
            + "e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c37355"
            + "0ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c"
            + "8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad"
            + "341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93e"
            + "ce5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    @After
    public void forgetConsent() {
        CtaDialogManager.ctaWelcome = null;
    }

    private static String waitForLog(String tag, String start) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                if (item.msg.startsWith(start)) {
                    return item.msg;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + tag + " log " + start);
    }

    /** Another app reports an ad view: it goes to the ad SDK's tracker and to OneTrack, each with its monitor links. */
    @Test
    public void anAdEventFromAnotherAppIsTrackedByBothTrackers() throws Exception {
        CtaDialogManager.ctaWelcome = false;
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString("advertParams", "{\"trackingStrategy\":\"checkdata\",\"ex\":\"ad-7\",\"oneTrackEvent\":\"view\","
                + "\"analyticsEvent\":\"VIEW\",\"monitorUrls\":[\"https://monitor-check.ad.example/v?source=_\","
                + "\"https://other.example/m\"]}");

        app.getContentResolver().call(Uri.parse("content://com.miui.personalassistant.advert.tracker"), "trackAd", null, extras);

        String sdk = waitForLog("Analytics", "track config=");
        assertTrue(sdk, sdk.contains("AdAction{VIEW, monitors=[https://monitor-check.ad.example/v?source=sdk, https://other.example/m]"));
        assertTrue(sdk, sdk.contains("ex=ad-7"));
        String oneTrack = waitForLog("OneTrack", "adTrack view ");
        assertTrue(oneTrack, oneTrack.contains("adTrackInfo=[{ex=ad-7}]"));
        assertTrue(oneTrack, oneTrack.endsWith("ads=[https://monitor-check.ad.example/v?source=onetrack]"));
    }

    /**
     * A share from the dynamic island: the WeChat SDK hands WeChat the page to share; WeChat's
     * answer comes back through the entry activity, which confirms the share and closes.
     */
    @Test
    @Config(instrumentedPackages = "com.tencent.mm.opensdk") // the SDK's classes lack the stack maps the JVM verifies; Android doesn't
    public void aShareReachesWeChatAndItsAnswerComesBack() throws Exception {
        CtaDialogManager.ctaWelcome = false;
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        shadowOf(app.getPackageManager()).installPackage(wechat);
        Bundle extras = new Bundle();
        extras.putString("shareAppTitle", "Ski card");
        extras.putString("shareAppMessage", "My best run");
        extras.putString("shareAppURL", "https://share.example/ski");
        extras.putInt("shareAppScene", SendMessageToWX.Req.WXSceneTimeline);

        app.getContentResolver().call(Uri.parse("content://com.miui.personalassistant.wxshare"),
                "method_dynamic_island_share", null, extras);

        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertNotNull("WeChat was asked", toWeChat);
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat.getExtras());
        assertEquals("Ski card", req.message.title);
        assertEquals("My best run", req.message.description);
        assertEquals("https://share.example/ski", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        int version = toWeChat.getIntExtra("_mmessage_sdkVersion", 0);
        Intent back = new Intent().putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", "weixin://sendresp")
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", b.a("weixin://sendresp", version, "com.tencent.mm"));
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, back).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(com.miui.personalassistant.R.string.pa_wx_share_success), ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }

    /**
     * The proxy asks the system and hands the answer back to the caller; a permission refused for
     * good sends the user to the app's settings page, as the request asks.
     */
    @Test
    public void aPermissionAskedThroughTheProxyComesBackToTheCaller() {
        Application app = RuntimeEnvironment.getApplication();
        String[] location = {"android.permission.ACCESS_FINE_LOCATION"};
        List<List<String>> answers = new ArrayList<>();
        for (int result : new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
            PermissionManager.requestPermissionsWithDefaultPackage(app, location, new String[]{"Finds your slope"}, true,
                    (permissions, granted) -> answers.add(new ArrayList<>(granted)));
            Intent proxy = shadowOf(app).getNextStartedActivity();
            assertEquals(RuntimePermissionProxyActivity.class.getName(), proxy.getComponent().getClassName());
            RuntimePermissionProxyActivity activity = Robolectric.buildActivity(RuntimePermissionProxyActivity.class, proxy)
                    .setup().get();
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            assertArrayEquals(location, asked.requestedPermissions);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
            assertTrue(activity.isFinishing());
        }
        assertEquals(List.of(List.of(location[0]), List.of()), answers);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    /** While a location is fetched the service keeps the app in the foreground and tells the app it is ready. */
    @Test
    public void theLocationServiceRunsInTheForeground() {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> ready = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ready.add(intent);
            }
        }, new IntentFilter("location_foreground_service_ready"), Context.RECEIVER_NOT_EXPORTED);
        Intent start = new Intent(app, LocationForegroundService.class)
                .putExtra("notification_title", "Locating").putExtra("request_location_permission", true);

        LocationForegroundService service = Robolectric.buildService(LocationForegroundService.class, start)
                .create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull("in the foreground", notification);
        assertEquals("Locating", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("location_foreground_service", notification.getChannelId());
        assertEquals(1, ready.size());
        assertTrue(ready.get(0).getBooleanExtra("request_location_permission", false));
    }

    private static String[] skiRow(String path) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("content://com.miui.personalassistant.maml.ski/" + path);
        // The widget's runtime queries from another process: the provider answers on a binder thread.
        return Executors.newSingleThreadExecutor().submit(() -> {
            try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
                assertTrue(cursor.moveToFirst());
                return new String[]{cursor.getString(cursor.getColumnIndexOrThrow("code")),
                        cursor.getString(cursor.getColumnIndexOrThrow("current_score")),
                        cursor.getString(cursor.getColumnIndexOrThrow("max_score"))};
            }
        }).get();
    }

    /** A ski widget reports each run: it gets back that run and the device's best, kept across runs; bad input gets -1001. */
    @Test
    public void aSkiWidgetGetsItsRunAndTheBestScore() throws Exception {
        assertArrayEquals(new String[]{"0", "120", "120"}, skiRow("ski/41/120"));
        assertArrayEquals(new String[]{"0", "90", "120"}, skiRow("ski/41/90"));
        assertArrayEquals(new String[]{"0", "150", "150"}, skiRow("ski/41,42/150"));
        assertArrayEquals(new String[]{"-1001", "0", "0"}, skiRow("ski/41/fast"));
    }

    /** A first run reported under a moved card ("old,new" ids) is kept under the new id only. */
    @Test
    public void aSkiRunOfAMovedCardIsKeptUnderItsNewId() throws Exception {
        assertEquals("80", skiRow("ski/61,62/80")[1]);
        MaMlSkiDao dao = PADatabase.getInstance(RuntimeEnvironment.getApplication()).getMaMlSkiDao();
        assertNull(Executors.newSingleThreadExecutor().submit(() -> dao.query("61,62")).get());
        assertEquals(80, Executors.newSingleThreadExecutor().submit(() -> dao.query("62")).get().score);
    }

    private static IntentFilter systemKeyFilter(Application app) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof SystemKeyEventReceiver) {
                return wrapper.intentFilter;
            }
        }
        return null;
    }

    /** The page opened by the home screen listens for the system keys, and stops two seconds after it closes. */
    @Test
    public void theOpenPageListensForSystemKeysUntilItCloses() throws Exception {
        Launcher.startHomePage();
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 100 && systemKeyFilter(app) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        IntentFilter filter = systemKeyFilter(app);
        assertNotNull("registered on entering the page", filter);
        assertTrue(filter.hasAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        assertTrue(filter.hasAction("com.miui.personalassistant.action.BACK"));

        AssistantOverlayWindow.getOverlayWindow().onClosed();
        for (int i = 0; i < 100 && systemKeyFilter(app) != null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertNull("unregistered after leaving the page", systemKeyFilter(app));
    }
}
