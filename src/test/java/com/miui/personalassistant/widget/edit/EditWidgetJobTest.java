package com.miui.personalassistant.widget.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.miui.personalassistant.Launcher;
import com.miui.personalassistant.R;
import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.core.overlay.OverlayJobTest;
import com.miui.personalassistant.homepage.cell.drag.DragSession;
import com.miui.personalassistant.homepage.cell.view.CellLayout;
import com.miui.personalassistant.homepage.shortcut.HyperWidgetMenuPresenter;
import com.miui.personalassistant.widget.WidgetConfigBridgeActivity;
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo;

import java.time.Duration;

import app.assist.AssistViewHolder;
import app.widget.HomeWidget;
import miuix.slidingwidget.widget.SlidingButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

/**
 * Two widgets are placed on the home page; the page's edit action opens the edit page of the one
 * whose provider gives an edit link, the user turns its switch off and applies, and the widget
 * keeps the setting when the page starts again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditWidgetJobTest {
    private static final String OLYMPIC = "com.miui.personalassistant.service.olympic.widget.OlympicWidgetProvider";

    /** The pages of earlier tests are gone, as when the home page is destroyed: their handlers leave the bus. */
    @Before
    public void leaveEarlierPages() {
        event.EventBus.INSTANCE.getRegistryListeners().clear();
    }

    @After
    public void forgetConsent() {
        CtaDialogManager.ctaWelcome = null;
    }

    @Test
    public void theHomePageEditsAPlacedWidgetAndTheSettingStays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        View page = OverlayJobTest.openPage();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        AppWidgetProviderInfo olympic = null;
        for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            if (info.provider.getClassName().equals(OLYMPIC)) {
                olympic = info;
            }
        }
        AppWidgetItemInfo item = new AppWidgetItemInfo(olympic);
        item.implUniqueCode = "pa_olympic_4x2";
        item.spanX = 4;
        item.spanY = 2;
        AssistViewHolder.getInstance().getWidgetContainer().addWidget(null, item);
        idle(10);
        HomeWidget placed = cellOf(page, item.getWidgetId());
        assertNotNull("the second widget is placed", placed);
        int id = placed.getWidgetId();
        // The widget's provider names its edit link in its options, with its current setting.
        Bundle link = new Bundle();
        link.putString("miuiEditUri", "widget://edit?widgetSwitch=true");
        manager.updateAppWidgetOptions(id, link);

        HyperWidgetMenuPresenter menu = new HyperWidgetMenuPresenter(page.getContext());
        menu.setCurrentCell(new DragSession((View) placed));
        menu.handleMenuItemClick(new RoboMenuItem(R.id.pa_menu_edit));
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertNotNull("the edit action started nothing", edit);
        ResolveInfo target = app.getPackageManager().resolveActivity(edit, 0);
        assertNotNull("no page takes the widget's edit link", target);
        assertEquals(EditAppWidgetActivity.class.getName(), target.activityInfo.name);
        EditAppWidgetActivity activity = Robolectric.buildActivity(EditAppWidgetActivity.class,
                edit.setClassName(app, target.activityInfo.name)).setup().get();

        SlidingButton setting = null;
        for (int i = 0; i < 100 && setting == null; i++) {
            idle(1);
            setting = find(activity.getWindow().getDecorView(), SlidingButton.class);
        }
        assertNotNull("the edit page shows the store's switch", setting);
        assertTrue(setting.isChecked());
        setting.performClick();
        activity.findViewById(R.id.confirm_button).performClick();
        idle(10);
        assertTrue(activity.isFinishing());
        // The placed widget gets the applied setting.
        assertFalse(manager.getAppWidgetOptions(id).getBundle("widgetExtraData").getBoolean("widgetSwitch", true));

        // The page starts again: the restored widget still holds the setting the user applied.
        View again = Launcher.startHomePage().view;
        idle(20);
        assertNotSame(page, again);
        HomeWidget restored = cellOf(again, id);
        assertNotNull("the edited widget is restored", restored);
        Bundle extras = manager.getAppWidgetOptions(restored.getWidgetId()).getBundle("widgetExtraData");
        assertNotNull(extras);
        assertFalse(extras.getBoolean("widgetSwitch", true));
    }

    /** An app's widget that its provider lets be configured again: the edit action hands it to the config bridge. */
    @Test
    public void theEditActionOfAReconfigurableWidgetOpensTheConfigBridge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        View page = OverlayJobTest.openPage();
        AppWidgetProviderInfo notes = new AppWidgetProviderInfo();
        notes.provider = new android.content.ComponentName("com.miui.notes", "com.miui.notes.NoteWidget");
        notes.configure = new android.content.ComponentName("com.miui.notes", "com.miui.notes.NoteWidgetConfig");
        notes.widgetFeatures = AppWidgetProviderInfo.WIDGET_FEATURE_RECONFIGURABLE;
        notes.providerInfo = new android.content.pm.ActivityInfo();
        notes.providerInfo.packageName = "com.miui.notes";
        notes.providerInfo.name = "com.miui.notes.NoteWidget";
        notes.providerInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        notes.providerInfo.applicationInfo.packageName = "com.miui.notes";
        notes.minWidth = 200;
        notes.minHeight = 200;
        shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(notes);
        AppWidgetItemInfo item = new AppWidgetItemInfo(notes);
        item.spanX = 2;
        item.spanY = 2;
        AssistViewHolder.getInstance().getWidgetContainer().addWidget(null, item);
        idle(10);
        HomeWidget placed = cellOf(page, item.getWidgetId());
        assertNotNull("the app's widget is placed", placed);

        HyperWidgetMenuPresenter menu = new HyperWidgetMenuPresenter(page.getContext());
        menu.setCurrentCell(new DragSession((View) placed));
        menu.handleMenuItemClick(new RoboMenuItem(R.id.pa_menu_edit));
        Intent bridge = shadowOf(app).getNextStartedActivity();
        assertNotNull("the edit action started nothing", bridge);
        assertEquals(WidgetConfigBridgeActivity.class.getName(), bridge.getComponent().getClassName());
        assertEquals(item.appWidgetId, bridge.getIntExtra("extra_appwidget_id", -1));
        assertEquals(2048, bridge.getIntExtra("extra_appwidget_host_id", -1));
    }

    /** The page's cell of the widget {@code id} (the app's store outlives a test, so ids tell cells apart). */
    public static HomeWidget cellOf(View page, int id) {
        CellLayout cells = page.findViewById(R.id.cell_layout);
        for (HomeWidget cell : cells.getAllWidgets()) {
            if (cell.getWidgetId() == id) {
                return cell;
            }
        }
        return null;
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
