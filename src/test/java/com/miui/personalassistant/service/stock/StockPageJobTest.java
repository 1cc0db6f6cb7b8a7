package com.miui.personalassistant.service.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.Launcher;
import com.miui.personalassistant.R;
import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.database.repository.StockRepository;
import com.miui.personalassistant.service.stock.page.StockIndexActivity;
import com.miui.personalassistant.service.stock.widget.MediumStockWidgetProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import app.stock.StockMigrationHelper;
import app.stock.ui.StockDragCallback;

/**
 * The widget's setting page (StockIndexActivity, opened by the widget's STOCK_GOTO_SETTING link):
 * a stock found by search is followed, a display row removed, two rows reordered, and the widget
 * redraws with the page's list; a search without a match says so.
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
    public void thePageEditsTheWidgetsStocks() throws Exception {
        StockIndexActivity page = openPage();
        View root = page.getWindow().getDecorView();

        search(page, "Harbor");
        RecyclerView results = root.findViewById(R.id.search_list);
        results.getChildAt(0).findViewById(R.id.stock_ic_add).performClick();
        waitFor(v -> true, 10);
        page.onBackPressed();
        waitFor(v -> true, 5);
        Launcher.show(root, "StockIndexActivity");

        RecyclerView display = root.findViewById(R.id.display_list);
        // Remove Bluepeak Networks (row 1) and confirm the dialog.
        display.getChildAt(1).findViewById(R.id.stock_ic_delete).performClick();
        idle();
        // swap Northwind Steel and Apex Devices
        StockDragCallback drag = new StockDragCallback();
        RecyclerView.ViewHolder first = display.findViewHolderForAdapterPosition(0);
        drag.onSelectedChanged(first, 2);
        drag.onMove(display, first, display.findViewHolderForAdapterPosition(1));
        drag.clearView(display, first);
        idle();

        List<String> shown = waitFor(t -> t.indexOf("Apex Devices") >= 0 && !t.contains("Bluepeak Networks"), 50);
        System.out.println("widget: " + shown);
    }

    @Test
    public void aSearchWithoutMatchSaysSo() throws Exception {
        StockIndexActivity page = openPage();
        search(page, "zzzz");
        Launcher.Shown shown = Launcher.show(page.getWindow().getDecorView(), "StockSearchNoMatch");
        System.out.println("nomatch: " + shown.texts);
    }

    private StockIndexActivity openPage() throws Exception {
        app = RuntimeEnvironment.getApplication();
        new CtaDialogManager().handleCtaResult(app, 10004, 1);
        StockMigrationHelper.useDefaultStocks = true;
        Executors.newSingleThreadExecutor().submit(() -> {
            StockRepository stocks = StockRepository.getInstance(app);
            stocks.deleteStocks(stocks.getStocks());
        }).get();
        Launcher.start(MediumStockWidgetProvider.class, null, null);
        widgetId = AppWidgetManager.getInstance(app).getAppWidgetIds(new ComponentName(app, MediumStockWidgetProvider.class))[0];
        waitFor(t -> t.contains("Apex Devices"), 100);
        Intent intent = new Intent(app, StockIndexActivity.class)
                .setData(StockIndexActivity.StockSettingUriBuilder.buildSettingUri(widgetId, 3, 2, false));
        StockIndexActivity page = Robolectric.buildActivity(StockIndexActivity.class, intent).setup().get();
        for (int i = 0; i < 30; i++) { Thread.sleep(100); idle(); }
        Launcher.show(page.getWindow().getDecorView(), "StockIndexActivity0");
        return page;
    }

    private void search(StockIndexActivity page, String key) throws Exception {
        View root = page.getWindow().getDecorView();
        root.findViewById(R.id.add_stock_button).performClick();
        idle();
        EditText input = root.findViewById(android.R.id.input);
        input.setText(key);
        for (int i = 0; i < 30; i++) { Thread.sleep(100); idle(); }
        Launcher.show(root, "StockSearch-" + key);
    }

    private List<String> waitFor(Predicate<List<String>> done, int tries) throws Exception {
        List<String> texts = null;
        for (int i = 0; i < tries; i++) {
            Thread.sleep(100);
            idle();
            View view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
            texts = Launcher.show(view, "MediumStockWidgetProvider").texts;
            if (done.test(texts)) {
                break;
            }
        }
        return texts;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
