package com.miui.personalassistant.service.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.covid.DownloadDialogBuilder;
import com.miui.personalassistant.service.shopping.widget.ShoppingWidgetProvider;
import com.miui.personalassistant.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import shopping.ShoppingPrivacy;

/** The business dialog page: started with a builder's class name, as BusinessDialogIntent builds it. */
@RunWith(RobolectricTestRunner.class)
public class BusinessDialogJobTest {

    @Test
    public void downloadDialogShowsWithItsButtonsAndCancelClosesThePage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = BusinessDialogIntent.createIntent(app, DownloadDialogBuilder.class);
        intent.putExtra("title", "Parcels");
        intent.putExtra("package", "com.example.parcels");
        intent.putExtra("download_url", "market://details?id=com.example.parcels");
        Activity activity = Robolectric.buildActivity(BusinessDialogActivity.class, intent).setup().get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(app.getString(com.miui.personalassistant.R.string.pa_download), ok.getText().toString());
        assertEquals(app.getString(com.miui.personalassistant.R.string.pa_cancel), cancel.getText().toString());

        cancel.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingOrUnknownBuilderClosesThePageWithoutADialog() {
        Application app = RuntimeEnvironment.getApplication();
        Activity none = Robolectric.buildActivity(BusinessDialogActivity.class,
                new Intent(app, BusinessDialogActivity.class)).setup().get();
        assertTrue(none.isFinishing());

        Intent unknown = new Intent(app, BusinessDialogActivity.class)
                .putExtra(BusinessDialogActivity.EXTRA_BUILDER_CLASS, "com.example.NoSuchBuilder");
        Activity closed = Robolectric.buildActivity(BusinessDialogActivity.class, unknown).setup().get();
        assertTrue(closed.isFinishing());

        Intent notABuilder = new Intent(app, BusinessDialogActivity.class)
                .putExtra(BusinessDialogActivity.EXTRA_BUILDER_CLASS, String.class.getName());
        Activity wrongType = Robolectric.buildActivity(BusinessDialogActivity.class, notABuilder).setup().get();
        assertTrue(wrongType.isFinishing());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    /** The shopping card without consent opens the privacy dialog; Agree records the consent and tells the card. */
    @Test
    public void privacyDialogFromTheShoppingCardRecordsConsent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShoppingPrivacy.privacyGranted = false;
        try {
            // The card's tap is an explicit broadcast to its provider (Robolectric delivers only filtered actions).
            new ShoppingWidgetProvider().onReceive(app, new Intent(
                    "com.miui.personalassistant.action.SHOPPING_NO_PRIVACY_CARD_CONTENT_CLICK").setClass(app, ShoppingWidgetProvider.class));
            Intent started = null;
            for (int i = 0; i < 100 && started == null; i++) {
                ShadowLooper.idleMainLooper();
                started = shadowOf(app).getNextStartedActivity();
                Thread.sleep(started == null ? 50 : 0);
            }
            assertNotNull("the card opened the dialog page", started);
            assertEquals(BusinessDialogActivity.class.getName(), started.getComponent().getClassName());
            Robolectric.buildActivity(BusinessDialogActivity.class, started).setup();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            Button agree = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            assertEquals(app.getString(R.string.pa_setting_privacy_policy_update_agree), agree.getText().toString());
            assertEquals(app.getString(R.string.pa_cancel), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

            agree.performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(ShoppingPrivacy.privacyGranted);
            assertTrue(PreferenceUtils.preferences.getBoolean("shopping_privacy_granted", false));
            boolean told = false;
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                told |= "com.miui.personalassistant.action.SHOPPING_PRIVACY_DIALOG_POSITIVE_BUTTON_CLICK".equals(sent.getAction())
                        && ShoppingWidgetProvider.class.getName().equals(sent.getComponent().getClassName());
            }
            assertTrue("the card was told", told);
        } finally {
            ShoppingPrivacy.privacyGranted = false;
        }
    }
}
