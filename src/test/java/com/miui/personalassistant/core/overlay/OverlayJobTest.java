package com.miui.personalassistant.core.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.miui.launcher.overlay.ILauncherOverlay;
import com.miui.launcher.overlay.ILauncherOverlayCallback;
import com.miui.personalassistant.Launcher;

import app.stack.StackHostViewPool;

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
        // The default layout's cells: the shortcut card, which no setting of a new user filters out.
        com.miui.personalassistant.core.view.WidgetCardView shortcut = shortcutCard(page);
        assertNotNull("the default shortcut cell shows", shortcut);
        // It takes its 4x2 cells of the page's cell size, and shows the shortcuts its provider sent
        // once the page had bound its widget id (the provider's views are a root of their own).
        assertTrue(app.cell.CellConfig.widgetCellWidth > 0);
        assertEquals(4 * app.cell.CellConfig.widgetCellWidth, shortcut.getWidth());
        assertEquals(2 * app.cell.CellConfig.cellWidth, shortcut.getHeight());
        ViewGroup host = (ViewGroup) shortcut.getHostView();
        assertTrue("the card shows its shortcuts", host.getChildCount() > 0
                && host.getChildAt(0).findViewById(com.miui.personalassistant.R.id.icon0) != null);
    }

    /**
     * The page asks the server for its operation cards as it is entered (the first entry after
     * consent is the cold start's, which doesn't): the server's card (data/operation: the store's
     * parcel tracking) is put on the page once, and the next entry puts no second one.
     */
    @Test
    public void enteringThePagePutsTheServersOperationCardOnItOnce() throws Exception {
        // No earlier request or card (the app's key-value store outlives a test).
        prefs.DataStoreWriter.putLong("operation_request_time", 0L);
        prefs.DataStoreWriter.putString("last_operation_content", "");
        com.miui.personalassistant.homepage.operation.OperationCardManager.sTimeInterval = 30 * 60 * 1000L;
        View page = openPage();
        com.miui.personalassistant.homepage.cell.view.CellLayout cells =
                page.findViewById(com.miui.personalassistant.R.id.cell_layout);
        for (int entry = 0; entry < 2; entry++) {
            opened.closeOverlay(0);
            ShadowLooper.idleMainLooper();
            opened.openOverlay(0);
            for (int i = 0; i < 100 && (operationCards(cells) == 0 || i < 30); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertEquals(1, operationCards(cells));
        }
        Launcher.show(page, "AssistantOverlayWindow");
    }

    /**
     * The home screen asks the open page to install a widget whose app is missing (its one-way
     * "install_widget" call, with the app's usual dotted version name): the page offers the app's
     * download dialog.
     */
    @Test
    public void theHomeScreensInstallWidgetCallOffersTheDownloadDialog() throws Exception {
        openPage();
        Bundle extras = new Bundle();
        extras.putString("widget_app_package", "com.example.notes");
        extras.putString("widget_app_name", "Notes");
        extras.putString("widget_app_icon_preview_url", "https://example.com/notes.png");
        extras.putString("widget_download_uri", "market://details?id=com.example.notes");
        extras.putBoolean("widget_app_is_show_warn_dialog", true);
        extras.putString("widget_package_version_name", "1.2.3");
        android.os.Parcel data = android.os.Parcel.obtain();
        data.writeInterfaceToken("com.miui.launcher.overlay.ILauncherOverlay");
        data.writeString("install_widget");
        data.writeString("");
        data.writeInt(1);
        extras.writeToParcel(data, 0);
        opened.asBinder().transact(15, data, null, IBinder.FLAG_ONEWAY);
        data.recycle();
        ShadowLooper.idleMainLooper();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is offered", dialog);
        assertTrue(dialog.isShowing());
        android.widget.TextView title = dialog.findViewById(com.miui.personalassistant.R.id.recommend_download_title);
        assertEquals("Notes", title.getText().toString());
    }

    private static int operationCards(com.miui.personalassistant.homepage.cell.view.CellLayout cells) {
        int n = 0;
        for (app.widget.HomeWidget cell : cells.getAllWidgets()) {
            if ("pa_express_4x2".equals(cell.getItemInfo().implUniqueCode)) {
                n++;
            }
        }
        return n;
    }

    /** The page's shortcut card (MediumShortcutWidgetProvider), or null. */
    static com.miui.personalassistant.core.view.WidgetCardView shortcutCard(View page) {
        com.miui.personalassistant.homepage.cell.view.CellLayout cells =
                page.findViewById(com.miui.personalassistant.R.id.cell_layout);
        for (app.widget.HomeWidget cell : cells.getAllWidgets()) {
            if (cell instanceof com.miui.personalassistant.core.view.WidgetCardView
                    && cell.getItemInfo() instanceof com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
                    && ((com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo) cell.getItemInfo()).provider
                    .getClassName().endsWith("MediumShortcutWidgetProvider")) {
                return (com.miui.personalassistant.core.view.WidgetCardView) cell;
            }
        }
        return null;
    }

    /**
     * A long press on a placed widget, held, opens the widget's menu over the page with its items
     * (the page's cell layout starts the card's drag; a drag still pending two frames on shows the menu).
     * The press ends where the finger lifts, still or after a move, and the next held press opens the
     * menu again.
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
        int[] at = new int[2];
        card.getLocationInWindow(at);
        float x = at[0] + card.getWidth() / 2f;
        float y = at[1] + card.getHeight() / 2f;
        // Held (the menu opens), moved (which closes the menu) and lifted: the drag ends.
        long down = holdPress(page, x, y);
        touch(page, down, MotionEvent.ACTION_MOVE, x + 60, y + 60);
        lift(page, down, x + 60, y + 60);
        // Held again: the menu opens; lifted still, the drag ends and the menu stays.
        down = holdPress(page, x, y);
        lift(page, down, x, y);
        assertMenuOf(page, card);
        // A tap off the menu closes it; the next held press opens it again.
        down = android.os.SystemClock.uptimeMillis();
        touch(page, down, MotionEvent.ACTION_DOWN, x, 1);
        lift(page, down, x, 1);
        holdPress(page, x, y);
        assertMenuOf(page, card);
    }

    /**
     * A card's drag that ends while the page scrolls under it (the card held at the page's top
     * edge, the page scrolled down) stops the scroll.
     */
    @Test
    public void aDragsEndStopsThePagesScroll() throws Exception {
        View page = openPage();
        Launcher.show(page, "AssistantOverlayWindow");
        com.miui.personalassistant.homepage.cell.view.ScrollCellLayout scroller =
                page.findViewById(com.miui.personalassistant.R.id.scroller);
        com.miui.personalassistant.homepage.cell.view.CellLayout cells =
                page.findViewById(com.miui.personalassistant.R.id.cell_layout);
        scroller.scrollBy(0, 100);
        ShadowLooper.idleMainLooper();
        View card = cells.getCellItems().get(cells.getCellItems().size() - 1);
        int[] at = new int[2];
        card.getLocationInWindow(at);
        float x = at[0] + card.getWidth() / 2f;
        float y = at[1] + card.getHeight() / 2f;
        long down = holdPress(page, x, y);
        com.miui.personalassistant.homepage.cell.drag.DragObject drag =
                new com.miui.personalassistant.homepage.cell.drag.DragObject(card);
        drag.motionEvent = MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                MotionEvent.ACTION_MOVE, x, 0, 0);
        assertTrue("the page does not scroll", scroller.handleDragAutoScroll(drag));
        lift(page, down, x, y);
        assertFalse("the page scrolls on after the drag", scroller.isAutoScrolling);
    }

    /** A drag the RTK row did not start (a card of the page) comes over the row and moves on over it. */
    @Test
    public void aDragFromThePageMovesOverTheRtkRow() {
        Application app = RuntimeEnvironment.getApplication();
        com.miui.personalassistant.homepage.rtk.view.RTKCardContainer row =
                new com.miui.personalassistant.homepage.rtk.view.RTKCardContainer(app);
        com.miui.personalassistant.homepage.cell.drag.DragInfo drag =
                new com.miui.personalassistant.homepage.cell.drag.DragInfo(new View(app));
        drag.source = () -> 0;
        drag.target = row;
        drag.event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0);
        // As DragController.switchDropTarget hands the drag to the row, then onDragMove each move.
        row.onDragExit2(drag);
        row.onDragEnter2(drag);
    }

    private static com.miui.personalassistant.homepage.shortcut.HyperWidgetMenuView assertMenuOf(View page, View card) {
        com.miui.personalassistant.homepage.shortcut.HyperWidgetMenuView menu = null;
        ViewGroup root = (ViewGroup) page.getRootView();
        for (int c = 0; c < root.getChildCount(); c++) {
            if (root.getChildAt(c) instanceof com.miui.personalassistant.homepage.shortcut.HyperWidgetMenuView) {
                menu = (com.miui.personalassistant.homepage.shortcut.HyperWidgetMenuView) root.getChildAt(c);
            }
        }
        assertNotNull("the widget's menu shows over the page", menu);
        assertTrue("the menu is open", menu.isMenuVisible());
        assertSame(card, menu.getAnchorView());
        assertTrue("the menu lists the widget's actions", menu.getItemsLayout().getChildCount() > 0);
        // Each item is a menu row high (48dp), not as high as its text.
        int row = Math.round(48 * card.getResources().getDisplayMetrics().density);
        for (int i = 0; i < menu.getItemsLayout().getChildCount(); i++) {
            View item = menu.getItemsLayout().getChildAt(i);
            if (item.findViewById(android.R.id.text1) != null) {
                assertTrue("an item is " + item.getHeight() + " px high", item.getHeight() >= row);
            }
        }
        return menu;
    }

    /** A finger held on {@code card} and lifted: the card's menu, open over the page. */
    public static com.miui.personalassistant.homepage.shortcut.HyperWidgetMenuView holdMenuOf(View page, View card) {
        int[] at = new int[2];
        card.getLocationInWindow(at);
        float x = at[0] + card.getWidth() / 2f;
        float y = at[1] + card.getHeight() / 2f;
        lift(page, holdPress(page, x, y), x, y);
        return assertMenuOf(page, card);
    }

    /** A finger goes down at (x, y) and stays past the long-press time; returns its down time. */
    private static long holdPress(View page, float x, float y) {
        long down = android.os.SystemClock.uptimeMillis();
        touch(page, down, MotionEvent.ACTION_DOWN, x, y);
        ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getLongPressTimeout() + 200,
                java.util.concurrent.TimeUnit.MILLISECONDS);
        return down;
    }

    /** The finger lifts at (x, y); a second passes. */
    private static void lift(View page, long down, float x, float y) {
        touch(page, down, MotionEvent.ACTION_UP, x, y);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    private static void touch(View page, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
        page.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The home screen's connection to the page that openPage opened last. */
    static ILauncherOverlay opened;

    /** The user has consented; the home screen binds the service, attaches and opens the page: its window. */
    public static View openPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Launcher.useLocalServer(app);
        // The stack pool's views were built for an earlier test's application.
        StackHostViewPool.InstanceHolder.instance.clear();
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
        opened = overlay;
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
        // The home screen is started and resumed (its activity's state: 1 started, 2 resumed).
        overlay.setActivityState(3);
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
        // The shortcut card's provider has stored its shortcuts and sent its views.
        com.miui.personalassistant.core.view.WidgetCardView shortcut = shortcutCard(page);
        for (int i = 0; i < 100 && shortcut != null && ((ViewGroup) shortcut.getHostView()).getChildCount() == 0; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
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
