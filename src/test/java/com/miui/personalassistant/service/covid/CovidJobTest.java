package com.miui.personalassistant.service.covid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViewsService;

import com.miui.personalassistant.Launcher;
import com.miui.personalassistant.R;
import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.database.entity.WidgetInfoEntity;
import com.miui.personalassistant.service.utils.BusinessDialogActivity;
import com.miui.personalassistant.utils.WidgetTypeUtils;

import app.covid.CovidCacheHelper;

import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import widget.WidgetInfoDaoProvider;

/**
 * The covid widget job: a new widget shows its preview; the launcher's update broadcast fetches the
 * server's content, the card shows its title and, filled from its list service, the region's figures.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CovidJobTest {

    @After
    public void forgetConsent() {
        // The consent flag is cached per process: later tests start from their own stored setting.
        CtaDialogManager.ctaWelcome = null;
    }

    private static Launcher.Shown waitFor(ShadowAppWidgetManager widgets, int id, String text) throws Exception {
        Launcher.Shown shown = null;
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            shown = Launcher.show(widgets.getViewFor(id), "CovidWidgetProvider");
            if (shown.texts.contains(text)) {
                break;
            }
        }
        return shown;
    }

    @Test
    public void updateBroadcastLoadsRegionFigures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Consent given, as the consent page reports it (without it no request leaves the device).
        new CtaDialogManager().handleCtaResult(app, 10004, 1);
        // The phone's storage is mounted: FileUtil writes the content's cache only then.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Launcher.start(CovidWidgetProvider.class, null, null);
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        ShadowAppWidgetManager widgets = shadowOf(manager);
        int id = manager.getAppWidgetIds(new ComponentName(app, CovidWidgetProvider.class))[0];
        Launcher.Shown shown = waitFor(widgets, id, "Tap to load the latest epidemic information");
        assertTrue(shown.texts.toString(), shown.texts.contains("Tap to load the latest epidemic information"));

        // The launcher's update broadcast to the provider.
        new CovidWidgetProvider().onReceive(app, new Intent("miui.appwidget.action.APPWIDGET_UPDATE")
                .setComponent(new ComponentName(app, CovidWidgetProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        // The fetched content lands in the widget's cache, which the card and its list read.
        for (int i = 0; i < 100 && CovidCacheHelper.loadCache(app) == null; i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // What onUpdate runs on its pool thread, run here on the test's: Robolectric applies the
        // RemoteViews on the calling thread, and the card's list adapter needs a Looper there.
        new CovidWidgetUpdateRunnable(app, manager, new int[] {id}).run();
        // data/covid/content.json: the title entry, then three figures.
        shown = Launcher.show(widgets.getViewFor(id), "CovidWidgetProvider");
        assertTrue(shown.texts.toString(), shown.texts.contains("Region figures today"));

        // The launcher fills the card's list from the service its adapter intent names.
        Intent list = new Intent(app, CovidRemoteViewsService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        RemoteViewsService service = Robolectric.buildService(CovidRemoteViewsService.class, list).create().get();
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(list);
        // The launcher asks the factory on a binder thread (its rows load their icons blocking).
        Future<?> asked = Executors.newSingleThreadExecutor().submit(() -> {
            factory.onCreate();
            factory.onDataSetChanged();
        });
        while (!asked.isDone()) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        asked.get();
        // Three rows with a spacer between two.
        assertEquals(5, factory.getCount());
        // The launcher fills the card's list with the factory's rows, then the widget's PNG shows them.
        View widget = widgets.getViewFor(id);
        ((ListView) widget.findViewById(R.id.covid_list)).setAdapter(new BaseAdapter() {
            @Override public int getCount() { return factory.getCount(); }
            @Override public Object getItem(int position) { return factory.getViewAt(position); }
            @Override public long getItemId(int position) { return factory.getItemId(position); }
            @Override public View getView(int position, View convertView, ViewGroup parent) {
                return factory.getViewAt(position).apply(app, parent);
            }
        });
        shown = Launcher.show(widget, "CovidWidgetProvider");
        assertTrue(shown.texts.toString(), shown.texts.containsAll(Arrays.asList("New confirmed", "128 cases", "87.4%")));

        // A tap on the first row reaches the provider, which opens the figure's page.
        ListView rows = widget.findViewById(R.id.covid_list);
        rows.getChildAt(0).findViewById(R.id.covid_item_container).performClick();
        Intent opened = null;
        for (int i = 0; i < 50 && opened == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("https://example.org/covid/confirmed", String.valueOf(opened == null ? null : opened.getData()));

        // The vaccination row names an app that is not installed: its download dialog opens instead.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        rows.getChildAt(4).findViewById(R.id.covid_item_container).performClick();
        opened = null;
        for (int i = 0; i < 50 && opened == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(BusinessDialogActivity.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(BusinessDialogActivity.class, opened).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        shown = Launcher.show(dialog.getWindow().getDecorView(), "CovidDownloadDialog");
        assertTrue(shown.texts.toString(), shown.texts.containsAll(Arrays.asList("Download", "Cancel")));
    }

    /** The payment app's entry on a card in the real-time area is reported under that area's event id. */
    @Test
    public void alipayEntryOfARealTimeCardIsReportedUnderItsEventId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new CtaDialogManager().handleCtaResult(app, 10004, 1);
        WidgetInfoEntity card = new WidgetInfoEntity();
        card.appWidgetId = 4711;
        card.title = "Covid";
        Thread store = new Thread(() -> card.id = WidgetInfoDaoProvider.getDatabase(app).getWidgetInfoDao().storeOne(card));
        store.start();
        store.join();
        WidgetTypeUtils.pendingWidgetIds.add(4711);
        try {
            // Reported off the main thread, as the card's task runs it.
            Thread report = new Thread(new CovidAlipayEntryReporter(4711));
            report.start();
            report.join();
            String expose = null;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OneTrack")) {
                if (item.msg.startsWith("track expose ") && item.msg.contains("component_origin_id=4711")) {
                    expose = item.msg;
                }
            }
            assertTrue(String.valueOf(expose), expose != null && expose.contains("tip=603.1.4.1.18881"));
        } finally {
            WidgetTypeUtils.pendingWidgetIds.remove(4711);
            Thread forget = new Thread(() -> WidgetInfoDaoProvider.getDatabase(app).getWidgetInfoDao().deleteById(card.id));
            forget.start();
            forget.join();
        }
    }
}
