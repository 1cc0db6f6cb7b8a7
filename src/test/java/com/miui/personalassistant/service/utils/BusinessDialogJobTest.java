package com.miui.personalassistant.service.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.miui.personalassistant.service.covid.DownloadDialogBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
}
