package com.miui.personalassistant.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.recommend.RTKAndRecDisplayController;

import com.miui.personalassistant.Launcher;
import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The bridged activity result: the page, opened by the home screen, asks for consent outside an
 * activity; ActivityResultBridge starts BridgeActivity, which asks for the consent screen and hands
 * its result back to the waiting CtaDialogManager.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeJobTest {

    @After
    public void forgetConsent() {
        // The consent flag is cached per process: later tests start from their own stored setting.
        com.miui.personalassistant.core.cta.CtaDialogManager.ctaWelcome = null;
    }

    @Test
    public void consentAskedFromThePageComesBackThroughTheBridge() throws Exception {
        CtaDialogManager.ctaWelcome = null;
        RTKAndRecDisplayController.displayState = 0;
        Launcher.startHomePage();
        assertNotNull("the home screen opened the page", AssistantOverlayWindow.getOverlayWindow());
        Application app = RuntimeEnvironment.getApplication();
        CtaDialogManager manager = new CtaDialogManager();
        boolean[] agreed = {false};
        manager.agreeCallback = () -> agreed[0] = true;
        // the page's own manager has asked through a bridge of its own already: answer this manager's
        while (shadowOf(app).getNextStartedActivity() != null) { }

        manager.start(app);
        Intent bridge = null;
        for (int i = 0; i < 100 && bridge == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            bridge = shadowOf(app).getNextStartedActivity();
            if (bridge == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull("the bridge was started", bridge);
        assertEquals(BridgeActivity.class.getName(), bridge.getComponent().getClassName());

        BridgeActivity activity = Robolectric.buildActivity(BridgeActivity.class, bridge).setup().get();
        // the page's own background start-up may start an activity meanwhile: take the bridge's request
        ShadowActivity.IntentForResult asked;
        do {
            asked = shadowOf(activity).getNextStartedActivityForResult();
        } while (asked != null && asked.requestCode != 10004);
        assertNotNull("the bridge asked for the consent screen", asked);
        assertEquals(10004, asked.requestCode);
        assertEquals("miui.intent.action.SYSTEM_PERMISSION_DECLARE_NEW", asked.intent.getAction());

        shadowOf(activity).receiveResult(asked.intent, 1, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue("the result reached the waiting manager", agreed[0]);
        assertFalse(manager.isShowing);
        assertTrue(CtaDialogManager.isCtaGranted(app));
        // The consent lets the page load its cards in the background; the test ends once it has laid
        // them out, so that load's result does not land on the main looper while the next test starts.
        com.miui.personalassistant.homepage.utils.ColdLaunchHelper launch = (com.miui.personalassistant.homepage.utils
                .ColdLaunchHelper) AssistantOverlayWindow.getOverlayWindow().getContentView2().getWidgetOfflineHelper();
        for (int i = 0; i < 100 && !launch.getInitialized(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // So does the resumed page's recommend card request (its result places the card).
        for (int i = 0; i < 100 && RTKAndRecDisplayController.displayState == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
