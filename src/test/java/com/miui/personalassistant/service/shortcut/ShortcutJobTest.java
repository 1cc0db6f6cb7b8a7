package com.miui.personalassistant.service.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.miui.personalassistant.Launcher;
import com.miui.personalassistant.R;
import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.core.overlay.AssistantOverlayService;
import com.miui.personalassistant.database.entity.shortcut.Shortcut;
import com.miui.personalassistant.database.entity.shortcut.ShortcutGroup;
import com.miui.personalassistant.database.repository.ShortcutWidgetRepository;
import com.miui.personalassistant.service.shortcut.page.index.ShortcutActivity;
import com.miui.personalassistant.service.shortcut.page.index.ShortcutSettingFragment;
import com.miui.personalassistant.service.shortcut.page.index.ShortcutViewModel;
import com.miui.personalassistant.service.shortcut.receiver.CleanMemoryReceiver;
import com.miui.personalassistant.service.shortcut.receiver.WechatTransitCodeReceiver;
import com.miui.personalassistant.service.shortcut.utils.ShortcutDataStore;
import com.miui.personalassistant.service.shortcut.utils.ShortcutLauncher;
import com.miui.personalassistant.service.shortcut.widget.BaseShortcutWidgetProvider;
import com.miui.personalassistant.service.shortcut.widget.shortcut.MediumShortcutWidgetProvider;
import com.miui.personalassistant.service.shortcut.widget.shortcut.ShortcutRemoteViewsService;
import com.miui.personalassistant.service.shortcut.widget.shortcut.SmallShortcutWidgetProvider;
import com.miui.personalassistant.service.shortcut.widget.smartshortcut.SmallSmartShortcutWidgetProvider;
import com.miui.personalassistant.service.shortcut.widget.smartshortcut.SmartShortcutRemoteViewsService;
import com.miui.personalassistant.service.utils.BusinessDialogActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A new shortcut widget shows the default shortcuts of the bundled catalog (assets
 * shortcut/shortcuts.json) with their labels; the shortcut page, opened by the widget's link,
 * lists the catalog's shortcuts to choose from; its edit mode adds, reorders and removes shortcuts
 * and the widget follows; a click on a shortcut starts the catalog's intent, or for an app that is
 * not installed, the download dialog, as a click on the server's suggestion of an app not installed does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShortcutJobTest {

    @After
    public void forgetConsent() throws InterruptedException {
        // The consent flag is cached per process: later tests start from their own stored setting.
        CtaDialogManager.ctaWelcome = null;
        // The widgets' one-second guard against double taps keeps the process's last tap: the next test taps anew.
        ReflectionHelpers.setStaticField(BaseShortcutWidgetProvider.class, "lastClickTime", 0L);
        // The widget store outlives a test's application too: the next test's widget 1 starts anew.
        Thread drop = new Thread(() -> ShortcutWidgetRepository.Companion.getInstance(RuntimeEnvironment.getApplication())
                .deleteWidgetsByAppWidgetIds(Collections.singletonList(1)));
        drop.start();
        drop.join();
    }

    @Test
    public void shortcutPageListsTheCatalog() throws Exception {
        List<String> labels = new ArrayList<>();
        int id = newSmallWidget(labels);
        List<Shortcut> defaults = ShortcutDataStore.DataStoreAccessor.getInstance(RuntimeEnvironment.getApplication())
                .getDefaultShortcuts(1);
        assertEquals(labels.toString(), 3, labels.size());
        for (int i = 0; i < 3; i++) {
            assertTrue(labels.get(i), labels.get(i).contains(defaults.get(i).getTitle()));
        }
        String link = ShortcutActivity.ShortcutUriFactory.buildUri(id, 3, 1, 1).toString();
        Launcher.Shown shown = Launcher.start(ShortcutActivity.class, link, null);
        long end = System.currentTimeMillis() + 10_000;
        while (!shown.texts.contains("Calculator") && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            shown = Launcher.show(shown.view, "ShortcutActivity");
        }
        assertTrue(shown.texts.toString(), shown.texts.contains("Calculator"));
    }

    @Test
    public void widgetClickSendsTheCatalogIntentOrOffersTheApp() throws Exception {
        // The widget stands on the home screen with no assistant page open (another test's page
        // window, still referenced, would take the widget's starts to hand them to the home screen).
        com.miui.personalassistant.core.overlay.AssistantOverlayWindow.sOverlayRef = null;
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int id = newSmallWidget(new ArrayList<>());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The calculator (second default, installed) opens by the intent the catalog's uri names.
        shadowOf(manager).getViewFor(id).findViewById(BaseShortcutWidgetProvider.iconIds[1]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(started.toString(), started.hasCategory("android.intent.category.APP_CALCULATOR"));
        assertEquals("com.miui.calculator", started.getPackage());
        // The camera (first default) is not installed: the download dialog's page opens instead.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(manager).getViewFor(id).findViewById(BaseShortcutWidgetProvider.iconIds[0]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        started = app.getNextStartedActivity();
        assertEquals(BusinessDialogActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(BusinessDialogActivity.class, started).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void editPageAddsReordersRemovesAndTheWidgetFollows() throws Exception {
        int id = newSmallWidget(new ArrayList<>());
        Launcher.installCaller(RuntimeEnvironment.getApplication(), "com.miui.weather2", 10124, 0);
        Launcher.installCaller(RuntimeEnvironment.getApplication(), "com.android.browser", 10125, 0);
        ShortcutActivity activity = Robolectric.buildActivity(ShortcutActivity.class, new Intent(Intent.ACTION_VIEW,
                ShortcutActivity.ShortcutUriFactory.buildUri(id, 3, 1, 1))).setup().get();
        TextView edit = activity.findViewById(R.id.edit_button);
        ShortcutSettingFragment page = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShortcutSettingFragment) page = (ShortcutSettingFragment) f;
        }
        ShortcutViewModel model = page.getViewModel();
        // Edit switches the page to edit mode (the widget and its groups load again).
        edit.performClick();
        long end = System.currentTimeMillis() + 10_000;
        while (!"Finish".contentEquals(edit.getText()) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<Shortcut> chosen = model.getWidget().getShortcuts();
        // The widget's three (its limit) make room: Scan and New event go back to their groups.
        model.removeShortcut(chosen.get(2));
        model.removeShortcut(chosen.get(0));
        model.selectShortcut(activity, inGroups(model, "Weather today"));
        model.selectShortcut(activity, inGroups(model, "Open browser"));
        // Drag the browser ahead of the weather, then take the calculator off.
        page.getSelectedAdapter().onMove(2, 1);
        model.removeShortcut(chosen.get(0));
        edit.performClick();
        List<String> labels = new ArrayList<>();
        end = System.currentTimeMillis() + 10_000;
        while ((labels.isEmpty() || !labels.get(0).contains("Open browser")) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            labels = widgetLabels(id);
        }
        assertTrue(labels.toString(), labels.size() > 1
                && labels.get(0).contains("Open browser") && labels.get(1).contains("Weather today"));
    }

    @Test
    public void mediumWidgetAndItsListShowTheCatalogDefaults() throws Exception {
        List<String> labels = new ArrayList<>();
        int id = newWidget(MediumShortcutWidgetProvider.class, 5, labels);
        List<Shortcut> defaults = ShortcutDataStore.DataStoreAccessor.getInstance(RuntimeEnvironment.getApplication())
                .getDefaultShortcuts(2);
        // The list service (the host binds it with the widget's id, style and count) lists the same
        // shortcuts, then its "more" item.
        Intent bind = new Intent().putExtra("appWidgetId", id).putExtra("widgetStyle", 2).putExtra("countLimit", 9)
                .putExtra("itemLayoutRes", R.layout.pa_widget_shortcut_item_small)
                .putExtra("itemSizeRes", R.dimen.pa_widget_shortcut_item_size);
        List<String> listed = listLabels(Robolectric.buildService(ShortcutRemoteViewsService.class, bind).create().get()
                .onGetViewFactory(bind));
        assertEquals(listed.toString(), 10, listed.size());
        assertEquals("More shortcuts", listed.get(9));
        for (int i = 0; i < 5; i++) {
            assertTrue(labels.get(i), labels.get(i).contains(defaults.get(i).getTitle()));
            assertTrue(listed.get(i), listed.get(i).contains(defaults.get(i).getTitle()));
        }
        // The "more" entry, the four small icons of the additional shortcuts, fills the second row's
        // fifth cell as high as a shortcut's icon (with titles on, above "More"); a tap opens the shortcut page.
        ViewGroup card = (ViewGroup) Launcher.show(shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
                .getViewFor(id), "MediumShortcutWidgetProvider").view;
        Rect more = inCard(card, R.id.addition_item);
        Rect eighth = inCard(card, R.id.item8);
        assertTrue(more + " beside " + eighth, more.left >= eighth.right && more.top >= eighth.top
                && more.bottom <= eighth.bottom && more.height() == card.findViewById(R.id.icon8).getHeight());
        com.miui.personalassistant.core.overlay.AssistantOverlayWindow.sOverlayRef = null;
        card.findViewById(R.id.item9).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShortcutActivity.ShortcutUriFactory.buildUri(id, 9, 2, 1), page.getData());
        assertEquals(ShortcutActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(page, 0).activityInfo.name);
    }

    @Test
    public void mediumWidgetOffersTheSuggestedAppThatIsNotInstalled() throws Exception {
        com.miui.personalassistant.core.overlay.AssistantOverlayWindow.sOverlayRef = null;
        int id = newWidget(MediumShortcutWidgetProvider.class, 5, new ArrayList<>());
        // The server's suggestion Notes (suggest.json, a market link) fills a free slot; its app is not installed.
        View notes = null;
        for (int i = 0; i < 100 && notes == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            View widget = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(id);
            for (int slot = 0; slot < 9 && notes == null; slot++) {
                View icon = widget.findViewById(BaseShortcutWidgetProvider.iconIds[slot]);
                if (icon != null && "Notes".contentEquals(String.valueOf(icon.getContentDescription()))) notes = icon;
            }
        }
        // A tap lands on the slot's clickable view (the icon, or its item when the card shows titles).
        while (!notes.hasOnClickListeners()) notes = (View) notes.getParent();
        notes.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BusinessDialogActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(BusinessDialogActivity.class, started).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Launcher.Shown shown = Launcher.show(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "NotesDownloadDialog");
        assertTrue(shown.texts.toString(), shown.texts.contains(RuntimeEnvironment.getApplication()
                .getString(R.string.pa_shortcut_download_tip, "Notes", "Notes")) && shown.texts.contains("Download"));
    }

    @Test
    public void smartWidgetAndItsListShowTheInstalledDefaultApps() throws Exception {
        // The smart widget shows the first four default system apps that are installed with a launcher entry.
        String[] apps = {"com.miui.weather2", "com.android.browser", "com.android.camera", "com.android.calendar"};
        for (String app : apps) installApp(app, app.substring(app.lastIndexOf('.') + 1) + " app");
        List<String> labels = new ArrayList<>();
        int id = newWidget(SmallSmartShortcutWidgetProvider.class, 4, labels);
        Intent bind = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra("countLimit", 4)
                .putExtra("itemLayoutRes", R.layout.pa_widget_shortcut_item_small)
                .putExtra("itemSizeRes", R.dimen.pa_widget_shortcut_item_size)
                .putExtra("itemRadiusRes", R.dimen.pa_widget_shortcut_item_radius);
        List<String> listed = listLabels(Robolectric.buildService(SmartShortcutRemoteViewsService.class, bind).create().get()
                .onGetViewFactory(bind));
        assertEquals("[weather2 app, browser app, camera app, calendar app]", labels.toString());
        assertEquals(labels, listed);
    }

    @Test
    @Config(instrumentedPackages = "com.tencent.mm.opensdk") // the SDK's classes lack the stack maps the JVM verifies
    public void overlayServiceRegistersTheCleanMemoryAndWechatReceivers() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Both receivers are process singletons: one another class's service left registered is dropped.
        CleanMemoryReceiver.unregister(app);
        WechatTransitCodeReceiver.unregister(app);
        ServiceController<AssistantOverlayService> service = Robolectric.buildService(AssistantOverlayService.class,
                Launcher.overlayIntent(app, Launcher.HOME_PACKAGE, Launcher.HOME_UID, Launcher.SERVER_VERSION,
                        Launcher.CLIENT_VERSION)).create();
        try {
            // The clean-memory shortcut (a MAML widget) asks the system's task manager to clear, then reports.
            app.sendBroadcast(new Intent("com.miui.personalassistant.action.CLEAN_MEMORY"));
            shadowOf(Looper.getMainLooper()).idle();
            Intent clear = null;
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ("com.android.systemui.taskmanager.Clear".equals(sent.getAction())) clear = sent;
            }
            assertEquals(1, clear.getIntExtra("clean_type", 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            String toast = ShadowToast.getTextOfLatestToast();
            assertTrue(toast, "Memory is already clean".equals(toast) || toast.matches("\\d+(\\.\\d)?[MG] of memory freed"));
            // The transit code shortcut, from a sender holding the permission: WeChat is not installed, nothing opens.
            app.sendBroadcast(new Intent("com.miui.personalassistant.action.LAUNCH_WX_MINI_PROGRAM"),
                    "miui.personalassistant.ACCESS_PROVIDER");
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowLog.getLogsForTag("WechatTransitCodeReceiver").stream()
                    .anyMatch(log -> "wechat not installed".equals(log.msg)));
            assertEquals(null, shadowOf(app).getNextStartedActivity());
        } finally {
            service.destroy();
        }
    }

    @Test
    public void theCleanerShortcutOfARemovedCleanerAsksForItsReinstall() {
        // The cleaner app is not on the phone: its shortcut asks the system to put the preloaded app
        // back, and the system reports the install. No page was given to open, so none opens.
        android.app.Application app = RuntimeEnvironment.getApplication();
        Shortcut cleaner = new Shortcut();
        cleaner.setPackageName("com.miui.cleanmaster");
        ShortcutLauncher.showDownloadDialog(app, cleaner);
        assertTrue(String.valueOf(ShadowLog.getLogsForTag("PreloadedAppHelper")),
                ShadowLog.getLogsForTag("PreloadedAppHelper").isEmpty());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** Installs an app with a label and a launcher entry. */
    private static void installApp(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** The content descriptions of a list service's items (its data loads off the main thread, as the host's binder thread does). */
    private static List<String> listLabels(RemoteViewsService.RemoteViewsFactory factory) throws Exception {
        Thread load = new Thread(factory::onDataSetChanged);
        load.start();
        load.join();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            RemoteViews item = factory.getViewAt(i);
            View view = item.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
            labels.add(String.valueOf(view.findViewById(R.id.shortcut_item).getContentDescription()));
        }
        return labels;
    }

    /** Where the view {@code viewId} of the widget's {@code card} stands in it. */
    private static Rect inCard(ViewGroup card, int viewId) {
        View view = card.findViewById(viewId);
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        card.offsetDescendantRectToMyCoords(view, rect);
        return rect;
    }

    private static Shortcut inGroups(ShortcutViewModel model, String title) {
        for (ShortcutGroup group : model.getGroups()) {
            for (Shortcut shortcut : group.getShortcuts()) {
                if (title.equals(shortcut.getTitle())) return shortcut;
            }
        }
        throw new AssertionError(title + " in no group");
    }

    /** The labels of the widget's drawn shortcut icons. */
    private static List<String> widgetLabels(int id) {
        return widgetLabels(id, 3);
    }

    private static List<String> widgetLabels(int id, int slots) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> labels = new ArrayList<>();
        View widgetView = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(id);
        for (int i = 0; i < slots; i++) {
            ImageView icon = widgetView.findViewById(BaseShortcutWidgetProvider.iconIds[i]);
            if (icon != null && icon.getDrawable() != null && icon.getContentDescription() != null) {
                labels.add(icon.getContentDescription().toString());
            }
        }
        return labels;
    }

    /** Consent given (the welcome flag cleared) and the calculator installed; a new small widget drawn. */
    private static int newSmallWidget(List<String> labels) throws Exception {
        return newWidget(SmallShortcutWidgetProvider.class, 3, labels);
    }

    /** Consent given, the calculator installed; a new widget of {@code provider} drawn with {@code count} labelled icons. */
    private static int newWidget(Class<? extends BaseShortcutWidgetProvider> provider, int count, List<String> labels)
            throws Exception {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                "com.miui.personalassistant.preferences.key_cta_welcome", 0);
        CtaDialogManager.ctaWelcome = null;
        Launcher.installCaller(RuntimeEnvironment.getApplication(), "com.miui.calculator", 10123, 0);
        // The launcher puts a new shortcut widget on the home screen: the provider's update
        // stores the widget with the catalog's default shortcuts and draws them.
        Launcher.start(provider, null, null);
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int id = manager.getAppWidgetIds(new ComponentName(RuntimeEnvironment.getApplication(), provider))[0];
        long drawn = System.currentTimeMillis() + 10_000;
        while (labels.size() < count && System.currentTimeMillis() < drawn) {
            Thread.sleep(100);
            labels.clear();
            labels.addAll(widgetLabels(id, count));
        }
        Launcher.show(shadowOf(manager).getViewFor(id), provider.getSimpleName());
        return id;
    }
}
