package com.miui.personalassistant;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.miui.personalassistant.base.ui.BaseMiuiXActivity;
import com.miui.personalassistant.settings.BasePreferenceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import miuix.appcompat.app.AlertDialog;
import miuix.preference.CheckBoxPreference;
import miuix.preference.TextPreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The app's miuix activity base and settings fragment base, and a miuix dialog, run on the
 * stand-ins: the activity shows its title in an action bar, the settings page shows its rows and
 * keeps a toggled switch, and the dialog shows title, message and buttons and reports the click.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MiuixStandInsTest {

    /** A settings page on the app's preference fragment base: a switch and a text row. */
    public static class SettingsPage extends BasePreferenceFragment {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getContext());
            CheckBoxPreference rear = new CheckBoxPreference(getContext());
            rear.setKey("rear_stock_checkbox");
            rear.setTitle("Rear stock");
            screen.addPreference(rear);
            TextPreference privacy = new TextPreference(getContext());
            privacy.setKey("pref_key_privacy");
            privacy.setTitle("Privacy");
            privacy.setText("On");
            screen.addPreference(privacy);
            setPreferenceScreen(screen);
        }
    }

    @Test
    public void activityPreferencesAndDialogShow() throws Exception {
        BaseMiuiXActivity activity = Robolectric.buildActivity(BaseMiuiXActivity.class).setup().get();
        activity.setTitle("Settings");
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        assertEquals("Settings", String.valueOf(activity.getAppCompatActionBar().getTitle()));

        SettingsPage page = new SettingsPage();
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), page).commitNow();
        Launcher.idle();
        Launcher.Shown shown = Launcher.show(activity.getWindow().getDecorView(), "MiuixSettingsPage");
        assertTrue(shown.texts.toString(), shown.texts.containsAll(java.util.Arrays.asList("Settings", "Rear stock", "Privacy", "On")));

        CheckBoxPreference rear = page.findPreference("rear_stock_checkbox");
        rear.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("rear_stock_checkbox", false));

        boolean[] confirmed = {false};
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Delete records")
                .setMessage("Remove the selected records?")
                .setPositiveButton("Delete", (d, which) -> confirmed[0] = true)
                .setNegativeButton("Cancel", null)
                .show();
        Launcher.idle();
        Launcher.Shown dialogShown = Launcher.show(dialog.getWindow().getDecorView(), "MiuixAlertDialog");
        assertTrue(dialogShown.texts.toString(), dialogShown.texts.containsAll(
                java.util.Arrays.asList("Delete records", "Remove the selected records?", "Delete", "Cancel")));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.idle();
        assertTrue(confirmed[0]);
        assertFalse(dialog.isShowing());
    }
}
