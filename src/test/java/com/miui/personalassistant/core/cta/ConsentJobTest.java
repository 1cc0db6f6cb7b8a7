package com.miui.personalassistant.core.cta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.miui.personalassistant.PAApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The consent page: the app starts without consent (the gated init has not run), CTAAuthActivity
 * asks the system's consent screen, refusing leaves the gated init off and accepting runs it once;
 * CTAStatusProvider answers the state.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentJobTest {

    @Before
    public void noConsentCachedYet() {
        // The consent flag is cached per process; each test starts from the stored setting.
        CtaDialogManager.ctaWelcome = null;
    }

    @Test
    public void refusingKeepsTheGatedInitOffAndAcceptingRunsIt() throws Exception {
        PAApplication app = (PAApplication) RuntimeEnvironment.getApplication();
        assertFalse("the app started without consent", CtaDialogManager.isCtaGranted(app));
        assertFalse(app.initialized);
        assertEquals(0, agreed());

        // Refused: the activity reports cancel, nothing gated runs.
        ActivityController<CTAAuthActivity> first = Robolectric.buildActivity(CTAAuthActivity.class).setup();
        Intent asked = consentScreen(first.get());
        assertEquals("miui.intent.action.SYSTEM_PERMISSION_DECLARE_NEW", asked.getAction());
        shadowOf(first.get()).receiveResult(asked, 666, null);
        idle();
        assertTrue(first.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(first.get()).getResultCode());
        assertFalse(app.initialized);
        assertFalse(CtaDialogManager.isCtaGranted(app));

        // Accepted as the user would: the gated init runs and the state reads granted.
        ActivityController<CTAAuthActivity> second = Robolectric.buildActivity(CTAAuthActivity.class).setup();
        Intent again = consentScreen(second.get());
        shadowOf(second.get()).receiveResult(again, 1, null);
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(second.get()).getResultCode());
        assertTrue(app.initialized);
        assertTrue(CtaDialogManager.isCtaGranted(app));
        assertEquals(1, agreed());

        // Once granted, the page answers at once without asking again.
        ActivityController<CTAAuthActivity> third = Robolectric.buildActivity(CTAAuthActivity.class).setup();
        assertTrue(third.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(third.get()).getResultCode());
    }

    private static Intent consentScreen(Activity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        for (int i = 0; i < 100; i++) {
            idle();
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            if (started != null) {
                assertEquals(10004, started.requestCode);
                return started.intent;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the consent screen was not asked for");
    }

    private static int agreed() {
        CTAStatusProvider provider = Robolectric.setupContentProvider(CTAStatusProvider.class);
        try (Cursor cursor = provider.query(Uri.parse("content://com.miui.personalassistant.cta.status"),
                null, null, null, null)) {
            assertNotNull(cursor);
            assertTrue(cursor.moveToFirst());
            return cursor.getInt(cursor.getColumnIndexOrThrow("is_agree_with_cta"));
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
