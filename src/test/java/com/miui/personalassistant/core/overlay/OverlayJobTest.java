package com.miui.personalassistant.core.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.miui.launcher.overlay.ILauncherOverlay;
import com.miui.launcher.overlay.ILauncherOverlayCallback;
import com.miui.personalassistant.Launcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLooper;

/**
 * The home screen binds the page's service with its package, uid and versions. Callers that fail the
 * uid, version or system check get no binder, and a binder used from another uid is refused.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayJobTest {

    @After
    public void forgetConsent() {
        // The consent flag is cached per process: later tests start from their own stored setting.
        com.miui.personalassistant.core.cta.CtaDialogManager.ctaWelcome = null;
    }

    /**
     * The home screen binds the service, attaches the page's window to its own and opens it: the
     * page's window is added and shows the widget cells. (As Launcher.startHomePage, with the home
     * screen's manifest meta-data, which the page reads on attach.)
     */
    @Test
    public void theHomeScreenOpensThePage() throws Exception {
        View page = openPage();
        Launcher.show(page, "AssistantOverlayWindow");
        com.miui.personalassistant.homepage.cell.view.CellLayout cells =
                page.findViewById(com.miui.personalassistant.R.id.cell_layout);
        // The default layout's cells: the shortcut card, which no setting of a new user filters out.
        boolean shortcut = false;
        for (app.widget.HomeWidget cell : cells.getAllWidgets()) {
            shortcut |= cell.getItemInfo() instanceof com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
                    && ((com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo) cell.getItemInfo()).provider
                    .getClassName().endsWith("MediumShortcutWidgetProvider");
        }
        assertTrue("the default shortcut cell shows", shortcut);
    }

    /**
     * A long press on a placed widget, held, opens the widget's menu over the page with its items
     * (the page's cell layout starts the card's drag; a drag still pending two frames on shows the menu).
     */
    @Test
    public void aHeldLongPressOnAWidgetOpensItsMenu() throws Exception {
        View page = openPage();
        Launcher.show(page, "AssistantOverlayWindow");
        com.miui.personalassistant.homepage.cell.view.CellLayout cells =
                page.findViewById(com.miui.personalassistant.R.id.cell_layout);
        View card = null;
        for (View cell : cells.getCellItems()) {
            if (card == null && cell instanceof com.miui.personalassistant.core.view.BaseWidgetCardView
                    && !((widget.WidgetItem2) cell).isPlaceHolder()) {
                card = cell;
            }
        }
        assertNotNull("a widget is placed", card);
        // As the card's long-press helper fires it once the press is held.
        ((com.miui.personalassistant.core.view.BaseWidgetCardView) card).performLongClick(true);
        com.miui.personalassistant.homepage.shortcut.HyperWidgetMenuView menu = null;
        for (int i = 0; i < 50 && menu == null; i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            ViewGroup root = (ViewGroup) page.getRootView();
            for (int c = 0; c < root.getChildCount(); c++) {
                if (root.getChildAt(c) instanceof com.miui.personalassistant.homepage.shortcut.HyperWidgetMenuView) {
                    menu = (com.miui.personalassistant.homepage.shortcut.HyperWidgetMenuView) root.getChildAt(c);
                }
            }
        }
        assertNotNull("the widget's menu shows over the page", menu);
        assertSame(card, menu.getAnchorView());
        assertTrue("the menu lists the widget's actions", menu.getItemsLayout().getChildCount() > 0);
    }

    /** The user has consented; the home screen binds the service, attaches and opens the page: its window. */
    public static View openPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Launcher.useLocalServer(app);
        // The user has given consent (as on the consent page); without it the page asks for it first.
        com.miui.personalassistant.core.cta.CtaDialogManager.ctaWelcome = null;
        org.robolectric.android.controller.ActivityController<com.miui.personalassistant.core.cta.CTAAuthActivity> cta =
                Robolectric.buildActivity(com.miui.personalassistant.core.cta.CTAAuthActivity.class).setup();
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = null;
        for (int i = 0; i < 100 && asked == null; i++) {
            ShadowLooper.idleMainLooper();
            asked = org.robolectric.Shadows.shadowOf(cta.get()).getNextStartedActivityForResult();
            if (asked == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull("the consent screen was asked for", asked);
        org.robolectric.Shadows.shadowOf(cta.get()).receiveResult(asked.intent, 1, null);
        ShadowLooper.idleMainLooper();
        // A new user's first start (the app's key-value store outlives a test).
        prefs.PreferenceHelper.putBoolean("is_first_launch", true);
        // ... with no card on the page yet (the page's database outlives a test too).
        Thread clear = new Thread(() -> new com.miui.personalassistant.database.repository.WidgetRepository(app).deleteAll());
        clear.start();
        clear.join();
        Launcher.installCaller(app, Launcher.HOME_PACKAGE, Launcher.HOME_UID, ApplicationInfo.FLAG_SYSTEM);
        Launcher.installWidgetProviders(app);
        Intent intent = Launcher.overlayIntent(app, Launcher.HOME_PACKAGE, Launcher.HOME_UID,
                Launcher.SERVER_VERSION, Launcher.CLIENT_VERSION);
        AssistantOverlayService service = Robolectric.buildService(AssistantOverlayService.class, intent).create().get();
        IBinder binder = service.onBind(intent);
        ShadowBinder.setCallingUid(Launcher.HOME_UID);
        ILauncherOverlay overlay = ILauncherOverlay.Stub.asInterface(binder);
        Bundle params = new Bundle();
        WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
        layout.token = new Binder();
        params.putParcelable("layout_params", layout);
        params.putParcelable("configuration", app.getResources().getConfiguration());
        params.putInt("client_options", 1);
        int[] status = {-1};
        overlay.windowAttached(params, new ILauncherOverlayCallback.Stub() {
            @Override public void overlayScrollStart(float progress) { }
            @Override public void overlayScrollChanged(float progress) { }
            @Override public void overlayScrollEnd(float progress) { }
            @Override public void overlayStatusChanged(int s) { status[0] = s; }
            @Override public Bundle call(String action, String info, Bundle data) { return null; }
        });
        ShadowLooper.idleMainLooper();
        overlay.openOverlay(0);
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(1, status[0]);
        View page = null;
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            if (name.contains("LauncherOverlayWindow")) {
                page = WindowManagerGlobal.getInstance().getRootView(name);
            }
        }
        assertNotNull("the page's window was added", page);
        return page;
    }

    @Test
    public void callersFailingTheChecksAreRefused() {
        Application app = RuntimeEnvironment.getApplication();
        Launcher.installCaller(app, Launcher.HOME_PACKAGE, Launcher.HOME_UID, ApplicationInfo.FLAG_SYSTEM);
        Launcher.installCaller(app, "com.example.plain", 10077, 0);
        AssistantOverlayService service = Robolectric.buildService(AssistantOverlayService.class).create().get();

        // The uid does not hold the package the host names.
        assertNull(service.onBind(Launcher.overlayIntent(app, Launcher.HOME_PACKAGE, 10077,
                Launcher.SERVER_VERSION, Launcher.CLIENT_VERSION)));
        // A version is missing.
        assertNull(service.onBind(new Intent().setData(Uri.parse("app://" + Launcher.HOME_PACKAGE + ":"
                + Launcher.HOME_UID + "?sv=" + Launcher.SERVER_VERSION))));
        // A version that is no number.
        assertNull(service.onBind(new Intent().setData(Uri.parse("app://" + Launcher.HOME_PACKAGE + ":"
                + Launcher.HOME_UID + "?sv=six&cv=3"))));
        // Neither a system nor a debuggable app.
        assertNull(service.onBind(Launcher.overlayIntent(app, "com.example.plain", 10077,
                Launcher.SERVER_VERSION, Launcher.CLIENT_VERSION)));

        // The home screen gets one connection per uid, kept while its server version stays.
        IBinder first = service.onBind(Launcher.overlayIntent(app, Launcher.HOME_PACKAGE, Launcher.HOME_UID,
                Launcher.SERVER_VERSION, Launcher.CLIENT_VERSION));
        assertNotNull(first);
        assertSame(first, service.onBind(Launcher.overlayIntent(app, Launcher.HOME_PACKAGE, Launcher.HOME_UID,
                Launcher.SERVER_VERSION, Launcher.CLIENT_VERSION)));
        IBinder other = service.onBind(Launcher.overlayIntent(app, Launcher.HOME_PACKAGE, Launcher.HOME_UID,
                Launcher.SERVER_VERSION + 1, Launcher.CLIENT_VERSION));
        assertTrue(other != first);
    }

    @Test
    public void aBinderUsedFromAnotherUidIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Launcher.installCaller(app, Launcher.HOME_PACKAGE, Launcher.HOME_UID, ApplicationInfo.FLAG_SYSTEM);
        AssistantOverlayService service = Robolectric.buildService(AssistantOverlayService.class).create().get();
        IBinder binder = service.onBind(Launcher.overlayIntent(app, Launcher.HOME_PACKAGE, Launcher.HOME_UID,
                Launcher.SERVER_VERSION, Launcher.CLIENT_VERSION));
        // The connection serves only the uid it was bound for.
        ShadowBinder.setCallingUid(10099);
        try {
            ((app.overlay.LauncherOverlayStub) binder).checkCaller();
            throw new AssertionError("a foreign uid was let in");
        } catch (RuntimeException e) {
            assertEquals("Invalid client", e.getMessage());
        }
        ShadowBinder.setCallingUid(Launcher.HOME_UID);
        ((app.overlay.LauncherOverlayStub) binder).checkCaller();
    }
}
