package com.miui.personalassistant;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.appwidget.AppWidgetProviderInfo;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.miui.launcher.overlay.ILauncherOverlay;
import com.miui.launcher.overlay.ILauncherOverlayCallback;
import com.miui.personalassistant.network.util.NetworkConfigRegistry;
import com.miui.personalassistant.utils.BridgeActivity;

import localserver.Channel;
import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import static org.robolectric.Shadows.shadowOf;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;


/**
 * Starts one component of the app the way its caller does, with Robolectric standing in for the
 * phone and its home screen, then draws what shows to target/launch/&lt;SimpleName&gt;.png and prints
 * the visible texts.
 *
 * <pre>
 * mvn -B test -Dtest=Launcher -Dlaunch=&lt;component class&gt; [-Dlaunch.data=&lt;uri or action&gt;]
 *     [-Dlaunch.call=&lt;method[:arg]&gt; | -Dlaunch.call=query:&lt;content uri&gt;]
 * mvn -B test -Dtest=Launcher [-Dlaunch.consent=agree|decline]
 * </pre>
 * An Activity is created, started and resumed with the intent that launch.data names; a Service is
 * created and bound; an AppWidgetProvider gets onUpdate for a new widget id and its RemoteViews are
 * applied to a view; a ContentProvider is called or queried; a BroadcastReceiver gets the intent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    /** What a start left on screen: the view drawn and its visible texts. */
    public static final class Shown {
        public final View view;
        public final List<String> texts;

        Shown(View view, List<String> texts) {
            this.view = view;
            this.texts = texts;
        }
    }

    @Test
    public void launch() throws Exception {
        String component = System.getProperty("launch", "");
        if (component.isEmpty()) {
            startHomePage();
            return;
        }
        start(Class.forName(component), System.getProperty("launch.data"), System.getProperty("launch.call"));
    }

    /** Starts {@code type} as its caller would; returns what shows, or null for a component without a view. */
    public static Shown start(Class<?> type, String data, String call) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        useLocalServer(app);
        Intent intent = intentFor(type, data);
        View view = null;
        if (Activity.class.isAssignableFrom(type)) {
            Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
            idle();
            view = activity.getWindow().getDecorView();
        } else if (Service.class.isAssignableFrom(type)) {
            IBinder binder = Robolectric.buildService(type.asSubclass(Service.class), intent).create().bind().get()
                    .onBind(intent);
            idle();
            System.out.println("launch: bound " + type.getName() + " -> " + binder);
        } else if (AppWidgetProvider.class.isAssignableFrom(type)) {
            ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
            int id = widgets.createWidget(type.asSubclass(AppWidgetProvider.class), android.R.layout.simple_list_item_1);
            idle();
            view = widgets.getViewFor(id);
            System.out.println("launch: widget " + id + " updated");
        } else if (ContentProvider.class.isAssignableFrom(type)) {
            callProvider(app, type.asSubclass(ContentProvider.class), call);
        } else if (BroadcastReceiver.class.isAssignableFrom(type)) {
            app.sendBroadcast(intent);
            idle();
            System.out.println("launch: delivered " + intent);
        } else {
            throw new IllegalArgumentException(type.getName() + " is no Android component");
        }
        if (view == null) {
            return null;
        }
        return show(view, type.getSimpleName());
    }

    /** The page's service, which the home screen binds; the home screen's package, uid and versions. */
    public static final String OVERLAY_SERVICE = "com.miui.personalassistant.core.overlay.AssistantOverlayService";
    public static final String HOME_PACKAGE = "com.miui.home";
    public static final int HOME_UID = 10042;
    public static final int SERVER_VERSION = 6;
    public static final int CLIENT_VERSION = 3;

    /**
     * Does what the home screen does when it starts: binds the page's service with its package, uid
     * and versions, attaches the page's window to its own and opens it, then draws the window to
     * target/launch/AssistantOverlayWindow.png. Returns null when the service refuses the caller.
     */
    public static Shown startHomePage() throws Exception {
        Class<?> type;
        try {
            type = Class.forName(OVERLAY_SERVICE);
        } catch (ClassNotFoundException e) {
            System.out.println("launch: " + OVERLAY_SERVICE + " is not in this build (build-left-out.txt)");
            return null;
        }
        Application app = RuntimeEnvironment.getApplication();
        useLocalServer(app);
        installCaller(app, HOME_PACKAGE, HOME_UID, ApplicationInfo.FLAG_SYSTEM);
        installWidgetProviders(app);
        Intent intent = overlayIntent(app, HOME_PACKAGE, HOME_UID, SERVER_VERSION, CLIENT_VERSION);
        Service service = Robolectric.buildService(type.asSubclass(Service.class), intent).create().get();
        IBinder binder = service.onBind(intent);
        if (binder == null) {
            System.out.println("launch: " + type.getSimpleName() + " refused " + intent.getData());
            return null;
        }
        ShadowBinder.setCallingUid(HOME_UID);
        ILauncherOverlay overlay = ILauncherOverlay.Stub.asInterface(binder);
        Bundle params = new Bundle();
        WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
        layout.token = new Binder();
        params.putParcelable("layout_params", layout);
        params.putParcelable("configuration", app.getResources().getConfiguration());
        params.putInt("client_options", 1);
        HomeCallback home = new HomeCallback();
        overlay.windowAttached(params, home);
        idle();
        // The home screen is started and resumed (its activity's state: 1 started, 2 resumed).
        overlay.setActivityState(3);
        idle();
        overlay.openOverlay(0);
        idle();
        String consent = System.getProperty("launch.consent", "");
        if (!consent.isEmpty()) {
            answerConsent(app, consent);
        }
        System.out.println("launch: bound " + type.getName() + ", overlay status " + home.status);
        View page = null;
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            if (name.contains("LauncherOverlayWindow")) {
                page = WindowManagerGlobal.getInstance().getRootView(name);
            }
        }
        if (page == null) {
            System.out.println("launch: no overlay window was added");
            return null;
        }
        return show(page, "AssistantOverlayWindow");
    }

    /**
     * Answers the page's consent request as the system's consent screen (the security center's
     * SYSTEM_PERMISSION_DECLARE_NEW, which the page starts through utils.BridgeActivity for request
     * 10004) returns it: "agree" is result 1, "decline" 666. Then lets the page load what follows.
     */
    public static void answerConsent(Application app, String answer) throws Exception {
        int result = "agree".equals(answer) ? 1 : "decline".equals(answer) ? 666 : -1;
        if (result == -1) {
            throw new IllegalArgumentException("launch.consent is agree or decline, not " + answer);
        }
        Intent bridge = null;
        for (int i = 0; i < 100 && bridge == null; i++) {
            idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && started.getComponent().getClassName().equals(BridgeActivity.class.getName())) {
                bridge = started;
            } else if (started == null) {
                Thread.sleep(50);
            }
        }
        if (bridge == null) {
            System.out.println("launch: the page asked for no consent");
            return;
        }
        Activity screen = Robolectric.buildActivity(BridgeActivity.class, bridge).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        System.out.println("launch: consent " + answer + " (result " + result + ") to " + asked.intent.getAction());
        shadowOf(screen).receiveResult(asked.intent, result, null);
        for (int i = 0; i < 100; i++) {
            idle();
            Thread.sleep(50);
        }
    }

    /** Installs a caller package under {@code uid} with the given ApplicationInfo flags (FLAG_SYSTEM, FLAG_DEBUGGABLE). */
    public static void installCaller(Application app, String packageName, int uid, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.flags = flags;
        info.applicationInfo.metaData = new Bundle();
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, packageName);
    }

    /**
     * The phone's widget service: lists the widget providers of the app's manifest (receivers with
     * android.appwidget.provider meta-data, read as the service reads them) and lets the page, a
     * system app, bind widget ids.
     */
    public static void installWidgetProviders(Application app) throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        widgets.setAllowedToBindAppWidgets(true);
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName());
        for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(update, PackageManager.GET_META_DATA)) {
            ActivityInfo receiver = r.activityInfo;
            int xml = receiver.metaData == null ? 0 : receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
            if (xml == 0) {
                continue;
            }
            AppWidgetProviderInfo info = new AppWidgetProviderInfo();
            info.provider = new ComponentName(receiver.packageName, receiver.name);
            info.providerInfo = receiver;
            try (XmlResourceParser parser = app.getResources().getXml(xml)) {
                while (parser.next() != XmlResourceParser.START_TAG) { }
                int[] attrs = {android.R.attr.minWidth, android.R.attr.minHeight, android.R.attr.initialLayout};
                TypedArray a = app.obtainStyledAttributes(Xml.asAttributeSet(parser), attrs);
                info.minWidth = a.getDimensionPixelSize(0, 0);
                info.minHeight = a.getDimensionPixelSize(1, 0);
                info.initialLayout = a.getResourceId(2, 0);
                a.recycle();
            }
            widgets.addInstalledProvider(info);
            // The phone lists the same providers per user profile (the picker asks that way).
            widgets.addInstalledProvidersForProfile(android.os.Process.myUserHandle(), info);
        }
    }

    /** The intent the home screen binds the page's service with: its package and uid, and both versions. */
    public static Intent overlayIntent(Application app, String packageName, int uid, int serverVersion, int clientVersion) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(app, OVERLAY_SERVICE));
        intent.setData(Uri.parse("app://" + packageName + ":" + uid + "?sv=" + serverVersion + "&cv=" + clientVersion));
        return intent;
    }

    /** The home screen's side of the overlay connection: keeps the status the page reports. */
    static final class HomeCallback extends ILauncherOverlayCallback.Stub {
        int status = -1;

        @Override
        public Bundle call(String action, String info, Bundle data) {
            return null;
        }

        @Override
        public void overlayScrollStart(float progress) {
        }

        @Override
        public void overlayScrollChanged(float progress) {
        }

        @Override
        public void overlayScrollEnd(float progress) {
        }

        @Override
        public void overlayStatusChanged(int status) {
            this.status = status;
        }
    }

    /** The encrypted channel's key for this run, made when the launcher first starts its server. */
    private static String channelKey;

    /**
     * Points the app's host table at the stand-in server on this machine (stubs/localserver): the
     * one -Dpa.local.server names (started with stubs/localserver/run.sh, whose channel key
     * -Dpa.channel.key gives), else one started here with a fresh channel key.
     */
    public static String useLocalServer(Application app) throws IOException {
        String url = System.getProperty("pa.local.server");
        String key = System.getProperty("pa.channel.key");
        if (url == null || url.isEmpty()) {
            url = LocalServer.shared().url();
            if (channelKey == null) {
                channelKey = Channel.newKey();
            }
            key = channelKey;
            LocalServer.shared().useChannelKey(key);
        }
        Settings.Global.putString(app.getContentResolver(), NetworkConfigRegistry.LOCAL_SERVER_SETTING, url);
        if (key != null && !key.isEmpty()) {
            Settings.Global.putString(app.getContentResolver(), NetworkConfigRegistry.CHANNEL_KEY_SETTING, key);
        }
        onWifi(app);
        return url;
    }

    /** The phone is on Wi-Fi with internet: the app sends requests only on a network that has it. */
    public static void onWifi(Application app) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    static Intent intentFor(Class<?> type, String data) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), type));
        if (data != null && !data.isEmpty()) {
            if (data.contains(":")) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(data));
            } else {
                intent.setAction(data);
            }
        }
        return intent;
    }

    private static void callProvider(Application app, Class<? extends ContentProvider> type, String call)
            throws Exception {
        ProviderInfo info = app.getPackageManager().getProviderInfo(new ComponentName(app, type), 0);
        ContentProvider provider = Robolectric.buildContentProvider(type).create(info).get();
        Uri uri = Uri.parse("content://" + info.authority);
        if (call == null || call.isEmpty()) {
            System.out.println("launch: created " + type.getName() + " for " + uri);
        } else if (call.startsWith("query:")) {
            try (Cursor cursor = provider.query(Uri.parse(call.substring(6)), null, null, null, null)) {
                printCursor(cursor);
            }
        } else {
            String[] parts = call.split(":", 2);
            Bundle result = provider.call(parts[0], parts.length > 1 ? parts[1] : null, null);
            System.out.println("launch: call " + parts[0] + " -> " + result);
        }
    }

    private static void printCursor(Cursor cursor) {
        if (cursor == null) {
            System.out.println("launch: query -> null");
            return;
        }
        System.out.println("launch: query -> " + cursor.getCount() + " rows");
        while (cursor.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.append(cursor.getColumnName(i)).append('=')
                        .append(cursor.getType(i) == Cursor.FIELD_TYPE_BLOB ? "<blob>" : cursor.getString(i)).append(' ');
            }
            System.out.println("  " + row.toString().trim());
        }
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Lays out and draws {@code view} to target/launch/{name}.png and prints its visible texts. */
    public static Shown show(View view, String name) throws IOException {
        int width = 1080;
        int height = 2340;
        Bitmap bitmap;
        for (int attempt = 1; ; attempt++) {
            if (view.getParent() == null || view.getWidth() == 0) {
                view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            try {
                view.draw(canvas);
                break;
            } catch (NullPointerException e) {
                // A widget's views are re-applied on the worker thread that updates them: a text set
                // between this layout and the draw leaves no layout to draw. Lay out again.
                if (attempt == 5) {
                    throw e;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException interrupted) {
                    throw new IOException(interrupted);
                }
            }
        }
        File dir = new File("target/launch");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        System.out.println("launch: drew " + png + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        for (String text : texts) {
            System.out.println("  text: " + text);
        }
        return new Shown(view, texts);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
