package com.miui.personalassistant.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.MiuiSettings;

import androidx.preference.Preference;

import com.miui.personalassistant.Launcher;
import com.miui.personalassistant.R;
import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.settings.lite.PALiteSettingActivity;
import com.miui.personalassistant.settings.lite.PALiteSettingFrag;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import app.privacy2.RevokeCtaDialog;
import app.recommend.RecommendManager;
import miuix.appcompat.app.AlertDialog;

/**
 * The settings page as a caller opens it (the deep link), a switch that holds when the page is
 * opened again and changes what the app reads, and the privacy page's consent revoke: confirmed,
 * it withdraws consent, clears the app's data and ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    @After
    public void forgetConsent() {
        // The consent flag is cached per process: later tests start from their own stored setting.
        com.miui.personalassistant.core.cta.CtaDialogManager.ctaWelcome = null;
    }

    @Test
    public void switchHoldsAndRevokeWithdrawsConsent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Launcher.useLocalServer(app);
        // The user has agreed before (the consent page's path is ConsentJobTest's).
        MiuiSettings.Secure.putBoolean(app.getContentResolver(),
                "com.miui.personalassistant.preferences.key_cta_welcome", false);
        CtaDialogManager.ctaWelcome = null;

        PASettingFragment page = openSettings(app);
        assertTrue(page.getRecommendCardPref().isChecked());
        page.getRecommendCardPref().performClick();
        assertFalse(RecommendManager.isSwitchOn());
        assertFalse(openSettings(app).getRecommendCardPref().isChecked());

        // The privacy entry opens the privacy page.
        page.findPreference("pref_key_privacy").performClick();
        Intent started = shadowOf(page.requireActivity()).getNextStartedActivity();
        assertEquals(CommonSettingActivity.class.getName(), started.getComponent().getClassName());
        CommonSettingActivity privacyPage = Robolectric.buildActivity(CommonSettingActivity.class, started).setup().get();
        PrivacySettingFrag privacy = (PrivacySettingFrag) privacyPage.getSupportFragmentManager()
                .findFragmentById(R.id.common_setting_container);
        Preference revoke = privacy.findPreference("pref_key_revoke_cta");
        assertTrue(revoke.isEnabled());
        revoke.performClick();
        AlertDialog dialog = privacy.revokeDialog.dialog;
        assertTrue(dialog.isShowing());
        // Confirm is held by a ten-second countdown; the click skips the wait.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        for (int i = 0; i < 200 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("the revoke ends the process", ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(CtaDialogManager.isCtaGranted(app));
        assertTrue(privacyPage.isFinishing());
        assertTrue(shadowOf(app.getSystemService(ActivityManager.class)).isApplicationUserDataCleared());
    }

    @Test
    public void theRevokeDialogCountsDownAgainWhenShownAfterItsCancel() {
        CommonSettingActivity privacyPage = Robolectric.buildActivity(CommonSettingActivity.class).setup().get();
        RevokeCtaDialog revoke = new RevokeCtaDialog(privacyPage);
        revoke.show();
        revoke.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(revoke.dialog.isShowing());

        revoke.show();
        assertTrue(revoke.dialog.isShowing());
        assertFalse(revoke.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled());
        revoke.timer.cancel();
    }

    @Test
    public void theHeaderOpensTheLiteSettingsOnAFoldable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A foldable (PAApplication's fold check) with consent given: the header's picker entry opens the lite page.
        boolean foldable = com.miui.personalassistant.utils.DeviceUtil2.isFoldable;
        com.miui.personalassistant.utils.DeviceUtil2.isFoldable = true;
        try {
            android.view.View page = com.miui.personalassistant.core.overlay.OverlayJobTest.openPage();
            page.findViewById(R.id.picker_entry).performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(PALiteSettingActivity.class.getName(), started.getComponent().getClassName());
            PALiteSettingActivity lite = Robolectric.buildActivity(PALiteSettingActivity.class, started).setup().get();
            PALiteSettingFrag frag = (PALiteSettingFrag) lite.getSupportFragmentManager().findFragmentById(R.id.pa_lite_setting_frag);
            Preference others = frag.findPreference("pref_key_pa_others");
            for (int i = 0; i < 100 && !others.isVisible(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertTrue("the settings list loaded", others.isVisible());
        } finally {
            com.miui.personalassistant.utils.DeviceUtil2.isFoldable = foldable;
        }
    }

    private static PASettingFragment openSettings(Application app) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("personalassistant://settings#express"))
                .setPackage(app.getPackageName());
        ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        assertNotNull("the deep link is registered", target);
        link.setClassName(app, target.activityInfo.name);
        PASettingActivity activity = Robolectric.buildActivity(PASettingActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (PASettingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.pa_setting_frag);
    }
}
