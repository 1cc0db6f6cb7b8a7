package com.miui.personalassistant.service.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.miui.personalassistant.Launcher;
import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.database.entity.shortcut.Shortcut;
import com.miui.personalassistant.service.shortcut.page.index.ShortcutActivity;
import com.miui.personalassistant.service.shortcut.utils.ShortcutDataStore;
import com.miui.personalassistant.service.shortcut.widget.BaseShortcutWidgetProvider;
import com.miui.personalassistant.service.shortcut.widget.shortcut.SmallShortcutWidgetProvider;
import com.miui.personalassistant.service.utils.BusinessDialogActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

/**
 * A new shortcut widget shows the default shortcuts of the bundled catalog (assets
 * shortcut/shortcuts.json) with their labels; the shortcut page, opened by the widget's link,
 * lists the catalog's shortcuts to choose from.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShortcutJobTest {

    @After
    public void forgetConsent() {
        // The consent flag is cached per process: later tests start from their own stored setting.
        CtaDialogManager.ctaWelcome = null;
    }

    @Test
    public void shortcutPageListsTheCatalog() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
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

    /** Consent given (the welcome flag cleared) and the calculator installed; a new small widget drawn. */
    private static int newSmallWidget(List<String> labels) throws Exception {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                "com.miui.personalassistant.preferences.key_cta_welcome", 0);
        CtaDialogManager.ctaWelcome = null;
        Launcher.installCaller(RuntimeEnvironment.getApplication(), "com.miui.calculator", 10123, 0);
        // The launcher puts a new small shortcut widget on the home screen: the provider's update
        // stores the widget with the catalog's default shortcuts and draws them.
        Launcher.start(SmallShortcutWidgetProvider.class, null, null);
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int id = manager.getAppWidgetIds(new ComponentName(RuntimeEnvironment.getApplication(),
                SmallShortcutWidgetProvider.class))[0];
        long drawn = System.currentTimeMillis() + 10_000;
        while (labels.size() < 3 && System.currentTimeMillis() < drawn) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            labels.clear();
            View widgetView = shadowOf(manager).getViewFor(id);
            for (int i = 0; i < 3; i++) {
                ImageView icon = widgetView.findViewById(BaseShortcutWidgetProvider.iconIds[i]);
                if (icon != null && icon.getDrawable() != null && icon.getContentDescription() != null) {
                    labels.add(icon.getContentDescription().toString());
                }
            }
        }
        Launcher.show(shadowOf(manager).getViewFor(id), "SmallShortcutWidgetProvider");
        return id;
    }
}
