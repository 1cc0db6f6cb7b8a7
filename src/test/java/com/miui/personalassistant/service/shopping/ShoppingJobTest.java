package com.miui.personalassistant.service.shopping;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.miui.personalassistant.Launcher;
import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.service.shopping.pages.ui.ShoppingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import shopping.ShoppingPrivacy;

/**
 * The shopping page opened on its goods list (the link the widget's product area uses) lists the
 * local server's goods.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShoppingJobTest {

    @After
    public void forgetConsent() {
        // Both flags are cached per process: later tests start from their own stored settings.
        CtaDialogManager.ctaWelcome = null;
        ShoppingPrivacy.privacyGranted = false;
    }

    @Test
    public void productPageListsTheServersGoods() throws Exception {
        // The user agreed to the consent page earlier (the welcome flag is cleared).
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                "com.miui.personalassistant.preferences.key_cta_welcome", 0);
        CtaDialogManager.ctaWelcome = null;
        ShoppingPrivacy.privacyGranted = true;
        Launcher.Shown shown = Launcher.start(ShoppingActivity.class, "shopping_product://com.miui.personalassistant", null);
        long end = System.currentTimeMillis() + 10_000;
        while (!shown.texts.contains("Wireless earbuds") && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            shown = Launcher.show(shown.view, "ShoppingActivity");
        }
        assertTrue(shown.texts.toString(), shown.texts.contains("Wireless earbuds"));
    }
}
