package com.miui.personalassistant.service.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.miui.personalassistant.Launcher;
import com.miui.personalassistant.R;
import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.database.entity.stock.StockWidget;
import com.miui.personalassistant.database.repository.StockRepository;
import com.miui.personalassistant.database.repository.StockWidgetRepository;
import com.miui.personalassistant.service.stock.page.StockIndexActivity;
import com.miui.personalassistant.service.stock.widget.MediumStockWidgetProvider;
import com.miui.personalassistant.service.stock.widget.StockWidgetProvider;
import com.miui.personalassistant.stock.model.Stock;
import com.miui.personalassistant.stock.utils.StockDataManager;
import com.miui.personalassistant.stock.utils.StockUtils;

import app.stock.StockMigrationHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * The stock widget job: a new 4x2 widget, once consent is given, takes the server's default watch
 * list and draws each stock with the server's price and change; a tap on it opens the stock page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockJobTest {

    @After
    public void forgetConsent() {
        // The consent flag is cached per process: later tests start from their own stored setting.
        CtaDialogManager.ctaWelcome = null;
    }

    @Test
    public void newWidgetShowsDefaultStocksWithServerQuotes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Consent given, as the consent page reports it.
        new CtaDialogManager().handleCtaResult(app, 10004, 1);
        freshInstall(app);

        Launcher.start(MediumStockWidgetProvider.class, null, null);
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        ShadowAppWidgetManager widgets = shadowOf(manager);
        int id = manager.getAppWidgetIds(new ComponentName(app, MediumStockWidgetProvider.class))[0];
        // The quotes are fetched off the main thread; the widget is redrawn when they arrive.
        Launcher.Shown shown = null;
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            View view = widgets.getViewFor(id);
            shown = Launcher.show(view, "MediumStockWidgetProvider");
            if (shown.texts.contains("Northwind Steel")) {
                break;
            }
        }
        // data/stock/config.json: the default list is 600001.SH, 00700.HK, AAPX.US.
        assertTrue(shown.texts.toString(), shown.texts.contains("Northwind Steel"));
        assertTrue(shown.texts.toString(), shown.texts.contains("12.46"));
        assertTrue(shown.texts.toString(), shown.texts.contains("+1.87%"));
        assertTrue(shown.texts.toString(), shown.texts.contains("Apex Devices"));
        assertTrue(shown.texts.toString(), shown.texts.contains("-0.48%"));
        // The default scheme draws a rise on red and a fall on green.
        assertEquals(0xFFE53935, centreColour(shown.view.findViewById(R.id.vary_rate_bg0)));
        assertEquals(0xFF2E9E5B, centreColour(shown.view.findViewById(R.id.vary_rate_bg2)));
    }

    /** A tap on the widget opens its link, which resolves to the stock page; the page lists the widget's stocks. */
    @Test
    public void aTapOnTheWidgetOpensTheStockPageWithItsStocks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new CtaDialogManager().handleCtaResult(app, 10004, 1);
        freshInstall(app);
        Launcher.start(MediumStockWidgetProvider.class, null, null);
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = manager.getAppWidgetIds(new ComponentName(app, MediumStockWidgetProvider.class))[0];
        View widget = null;
        for (int i = 0; i < 100 && (widget == null || !Launcher.show(widget, "MediumStockWidgetProvider").texts.contains("Apex Devices")); i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            widget = shadowOf(manager).getViewFor(id);
        }
        // The widgets' one-second guard against double taps keeps the process's last tap (an earlier test's), and
        // no page is open (an earlier test's page would hand the start to the home screen).
        ReflectionHelpers.setStaticField(StockWidgetProvider.class, "lastClickTime", 0L);
        AssistantOverlayWindow.sOverlayRef = null;
        widget.findViewById(R.id.stock_widget).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals("stock", link.getScheme());
        ResolveInfo page = app.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(StockIndexActivity.class.getName(), page.activityInfo.name);
        View root = Robolectric.buildActivity(StockIndexActivity.class, new Intent(link).setClassName(app, page.activityInfo.name))
                .setup().get().getWindow().getDecorView();
        List<String> texts = null;
        for (int i = 0; i < 50 && (texts == null || !texts.contains("Apex Devices")); i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            texts = Launcher.show(root, "StockIndexActivity").texts;
        }
        assertTrue(String.valueOf(texts), texts.contains("Northwind Steel") && texts.contains("Apex Devices"));
    }

    /** A stock added after the stock page let go of its list joins the stocks already followed. */
    @Test
    public void aStockAddedAfterThePageLetGoKeepsTheOthers() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(StockDataManager.class, "sInstance", null);
        StockUtils.saveStocks(app, new ArrayList<>(Arrays.asList(stock("600001.SH"), stock("00700.HK"))));
        StockDataManager stocks = StockDataManager.getInstance(app);
        StockDataManager.OnStocksChangeListener page = () -> { };
        stocks.registerListener(page);
        stocks.getStocks(false);
        stocks.unRegisterListener(page);

        stocks.updateStock(stock("AAPX.US"), true);

        assertEquals(Arrays.asList(stock("600001.SH"), stock("00700.HK"), stock("AAPX.US")), StockUtils.getStocks(app));
    }

    private static Stock stock(String symbol) {
        Stock stock = new Stock();
        stock.setId(symbol);
        stock.setSymbol(symbol);
        return stock;
    }

    /**
     * The followed-stock and widget tables (process-wide Room singletons), the default-list flag and
     * the data migration's stamp outlive a test: an earlier test's widget record under the same id,
     * or its followed stock, would replace the default list, and an earlier migration would leave it
     * unfetched. Starts them as a fresh install.
     */
    static void freshInstall(Application app) throws Exception {
        StockMigrationHelper.useDefaultStocks = true;
        torrolix.DataStoreWriter.putInt("stock_data_sync_version", 0);
        Executors.newSingleThreadExecutor().submit(() -> {
            StockRepository stocks = StockRepository.getInstance(app);
            stocks.deleteStocks(stocks.getStocks());
            StockWidgetRepository widgets = StockWidgetRepository.getInstance(app);
            for (StockWidget widget : widgets.getWidgets(app)) {
                widgets.deleteWidgetByAppWidgetId(widget.getAppWidgetId());
            }
        }).get();
    }

    private static int centreColour(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }
}
