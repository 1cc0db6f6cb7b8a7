package com.miui.personalassistant.service.shortcut;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.provider.Settings;

import com.miui.personalassistant.Launcher;
import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.database.entity.shortcut.ShortcutWidget;
import com.miui.personalassistant.database.repository.ShortcutWidgetRepository;
import com.miui.personalassistant.service.shortcut.page.index.ShortcutActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The shortcut page, opened by a shortcut widget's link, lists the shortcuts of the bundled
 * catalog (assets shortcut/shortcuts.json) to choose from.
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
        // The user agreed to the consent page earlier (the welcome flag is cleared).
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                "com.miui.personalassistant.preferences.key_cta_welcome", 0);
        CtaDialogManager.ctaWelcome = null;
        // The page (not in edit mode) offers only the shortcuts of installed apps.
        Launcher.installCaller(RuntimeEnvironment.getApplication(), "com.miui.calculator", 10123, 0);
        // Widget 5 is on the home screen with no shortcut chosen yet (as its provider stores it).
        ShortcutWidget widget = new ShortcutWidget(5, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(),
                new ArrayList<>(), new ArrayList<>(), AppWidgetManager.INVALID_APPWIDGET_ID);
        Thread store = new Thread(() -> ShortcutWidgetRepository.Companion
                .getInstance(RuntimeEnvironment.getApplication()).insertWidget(widget));
        store.start();
        store.join();
        String link = ShortcutActivity.ShortcutUriFactory.buildUri(5, 3, 1, 1).toString();
        Launcher.Shown shown = Launcher.start(ShortcutActivity.class, link, null);
        long end = System.currentTimeMillis() + 10_000;
        while (!shown.texts.contains("Calculator") && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            shown = Launcher.show(shown.view, "ShortcutActivity");
        }
        assertTrue(shown.texts.toString(), shown.texts.contains("Calculator"));
    }
}
