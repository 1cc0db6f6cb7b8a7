package com.miui.personalassistant.service.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;


import com.miui.personalassistant.Launcher;
import com.miui.personalassistant.R;
import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.service.stock.page.RearStockSettingActivity;
import com.miui.personalassistant.service.stock.page.StockIndexActivity;
import com.miui.personalassistant.service.stock.page.StockSettingFragment;
import com.miui.personalassistant.service.stock.page.StockWebviewActivity;
import com.miui.personalassistant.service.stock.widget.MediumStockWidgetProvider;
import com.miui.personalassistant.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;


/**
 * The widget's setting page (StockIndexActivity, which the widget's setting link opens): a search
 * without a match says so.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockPageJobTest {
    private Application app;
    private int widgetId;

    @After
    public void forgetConsent() {
        CtaDialogManager.ctaWelcome = null;
    }

    @Test
    public void aSearchWithoutMatchSaysSo() throws Exception {
        View root = openPage().getWindow().getDecorView();
        search(root, "zzzz");
        assertTrue(Launcher.show(root, "StockSearchNoMatch").texts.contains(app.getString(R.string.pa_stock_search_no_result)));
    }

    /** A stock found by search is added; back on the setting page, the widget's followed list holds it. */
    @Test
    public void aStockFoundBySearchIsFollowed() throws Exception {
        StockIndexActivity page = openPage();
        View root = page.getWindow().getDecorView();
        search(root, "Harbor");
        assertTrue(Launcher.show(root, "StockSearchMatch").texts.contains("Harbor Foods"));
        root.findViewById(R.id.stock_ic_add).performClick();
        settle(30);
        page.onBackPressed();
        settle(10);
        layOut(root);
        List<String> texts = Launcher.show(root, "StockSettingAdded").texts;
        assertTrue(texts.toString(), texts.contains("Harbor Foods"));
    }

    /** A stock removed on the setting page leaves the widget. */
    @Test
    public void aRemovedStockLeavesTheWidget() throws Exception {
        View root = openPage().getWindow().getDecorView();
        layOut(root);
        // The first row of the displayed list: the default list's first stock.
        for (View icon : root.getTouchables()) {
            if (icon.getId() == R.id.stock_ic_delete && icon.getTag().equals(0)) {
                icon.performClick();
                break;
            }
        }
        settle(1);
        // The delete asks first.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<String> texts = waitForWidget(shown -> !shown.contains("Northwind Steel"), 100);
        assertTrue(texts.toString(), !texts.contains("Northwind Steel") && texts.contains("Apex Devices"));
    }

    /** Two stocks swapped on the page (the drag helper's move) swap on the widget. */
    @Test
    public void aReorderOnThePageReachesTheWidget() throws Exception {
        View root = openPage().getWindow().getDecorView();
        layOut(root);
        RecyclerView list = root.findViewById(R.id.display_list);
        ItemTouchHelper helper = null;
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                helper = (ItemTouchHelper) list.getItemDecorationAt(i);
            }
        }
        // What the helper calls when a dragged row crosses the next one.
        ItemTouchHelper.Callback drag = ReflectionHelpers.getField(helper, "mCallback");
        drag.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        Predicate<List<String>> swapped = texts -> texts.indexOf("Bluepeak Networks") >= 0
                && texts.indexOf("Bluepeak Networks") < texts.indexOf("Northwind Steel");
        List<String> texts = waitForWidget(swapped, 100);
        assertTrue(texts.toString(), swapped.test(texts));
    }

    /** The search page's network listener, as the system delivers a connectivity change: offline hides the results. */
    @Test
    public void aConnectivityChangeTogglesTheSearchResults() throws Exception {
        View root = openPage().getWindow().getDecorView();
        search(root, "zzzz");
        // The network loses internet.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        settle(10);
        View content = root.findViewById(R.id.stock_search_content);
        View offline = ((View) content.getParent()).findViewById(R.id.network_unavailable);
        assertTrue(offline.getVisibility() == View.VISIBLE && content.getVisibility() == View.GONE);
        Launcher.onWifi(app);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        settle(10);
        assertTrue(offline.getVisibility() == View.GONE && content.getVisibility() == View.VISIBLE);
    }

    /** A tap on a found stock (not its add icon) opens its detail page, which loads the stock's link. */
    @Test
    public void aFoundStockOpensItsPage() throws Exception {
        StockIndexActivity page = openPage();
        View root = page.getWindow().getDecorView();
        search(root, "Harbor");
        View row = root.findViewById(R.id.stock_ic_add);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(StockWebviewActivity.class.getName(), intent.getComponent().getClassName());
        StockWebviewActivity detail = Robolectric.buildActivity(StockWebviewActivity.class, intent).setup().get();
        settle(5);
        String url = shadowOf(detail.getWebviewFragment().webView).getLastLoadedUrl();
        assertTrue(url, url.endsWith("stock/detail/SZ/000002"));
    }

    /** The rear screen's setting page, with the rear reminder on, lists the rear widget's default stocks. */
    @Test
    public void theRearPageListsTheRearWidgetsStocks() throws Exception {
        app = RuntimeEnvironment.getApplication();
        new CtaDialogManager().handleCtaResult(app, 10004, 1);
        StockJobTest.freshInstall(app);
        Launcher.useLocalServer(app);
        // The older rear screen: the reminder switch (setting) and the page's checkbox are on.
        Settings.Secure.putInt(app.getContentResolver(), "key_back_screen_rear_stock_reminder_enabled", 1);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("rear_stock_checkbox", true).commit();
        RearStockSettingActivity page = Robolectric.buildActivity(RearStockSettingActivity.class,
                new Intent(app, RearStockSettingActivity.class)).setup().get();
        View root = page.getWindow().getDecorView();
        List<String> texts = null;
        for (int i = 0; i < 50 && (texts == null || !texts.contains("Northwind Steel")); i++) {
            settle(2);
            layOut(root);
            texts = Launcher.show(root, "RearStockSetting").texts;
        }
        assertTrue(texts.toString(), texts.contains("Northwind Steel") && texts.contains("Apex Devices"));
    }

    /** On the rear page, a colour scheme the rear screen already has leaves the main screen's scheme alone. */
    @Test
    public void theRearPageKeepsTheMainScreensColourScheme() throws Exception {
        app = RuntimeEnvironment.getApplication();
        new CtaDialogManager().handleCtaResult(app, 10004, 1);
        StockJobTest.freshInstall(app);
        Launcher.useLocalServer(app);
        // The rear screen shows green for a rise; the main screen keeps the default, red.
        torrolix.DataStoreWriter.putBoolean("stock_is_red_grow", true);
        torrolix.DataStoreWriter.putBoolean("is_back_screen_stock_red_grow", false);
        RearStockSettingActivity page = Robolectric.buildActivity(RearStockSettingActivity.class,
                new Intent(app, RearStockSettingActivity.class)).setup().get();
        settle(2);
        StockSettingFragment setting = (StockSettingFragment) page.getSupportFragmentManager().findFragmentByTag("setting");
        // What the page's colour choice calls for "green for a rise".
        setting.updateRedGrowColor(false);
        assertTrue(PreferenceUtils.prefs.getBoolean("stock_is_red_grow", false));
        assertFalse(PreferenceUtils.prefs.getBoolean("is_back_screen_stock_red_grow", true));
    }

    private StockIndexActivity openPage() throws Exception {
        app = RuntimeEnvironment.getApplication();
        new CtaDialogManager().handleCtaResult(app, 10004, 1);
        StockJobTest.freshInstall(app);
        Launcher.start(MediumStockWidgetProvider.class, null, null);
        widgetId = AppWidgetManager.getInstance(app).getAppWidgetIds(new ComponentName(app, MediumStockWidgetProvider.class))[0];
        // The home screen's record of the widget names its provider, which the page's redraw looks up
        // (Robolectric's createWidget leaves it out).
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, MediumStockWidgetProvider.class);
        Map<Integer, Object> records = ReflectionHelpers.getField(shadowOf(AppWidgetManager.getInstance(app)), "widgetInfos");
        ReflectionHelpers.setField(records.get(widgetId), "info", info);
        waitForWidget(texts -> texts.contains("Apex Devices"), 100);
        // The widget's setting link.
        Intent intent = new Intent(app, StockIndexActivity.class)
                .setData(StockIndexActivity.StockSettingUriBuilder.buildSettingUri(widgetId, 3, 2, false));
        StockIndexActivity page = Robolectric.buildActivity(StockIndexActivity.class, intent).setup().get();
        settle(30);
        return page;
    }

    private void search(View root, String key) throws Exception {
        // The add button ignores a click within a second of the clock's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        root.findViewById(R.id.add_stock_button).performClick();
        settle(1);
        ((EditText) root.findViewById(android.R.id.input)).setText(key);
        settle(30);
        layOut(root);
        Launcher.show(root, "StockSearch");
    }

    /** Lays the page out again, so its lists hold rows for what their adapters now have. */
    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
    }

    /** The page's requests run on worker threads; the main looper's clock moves with them. */
    private static void settle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private List<String> waitForWidget(Predicate<List<String>> done, int tries) throws Exception {
        List<String> texts = null;
        for (int i = 0; i < tries; i++) {
            settle(1);
            View view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
            texts = Launcher.show(view, "MediumStockWidgetProvider").texts;
            if (done.test(texts)) {
                break;
            }
        }
        return texts;
    }
}
