package com.miui.personalassistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.miui.home.launcher.assistant.transition.service.shortcuts.ExpandShortCutsSelectedView;
import com.miui.personalassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The shortcuts card's edit button opens the shortcut settings page by its action; the page loads
 * the chosen and the offered functions in the background and lists them with the "other app" row,
 * which opens the app picker.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortCutsSettingJobTest {

    @Test
    public void cardEditButtonOpensTheSettingPageWhoseOtherAppRowOpensThePicker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        View edit = new View(app);
        edit.setId(R.id.edit);
        new ExpandShortCutsSelectedView(app, null).onClick(edit);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertNotNull(sent);
        Intent resolved = new Intent(sent).setComponent(
                sent.resolveActivity(app.getPackageManager()));
        assertEquals(ShortCutsSettingActivity.class.getName(), resolved.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(ShortCutsSettingActivity.class, resolved).setup().get();
        View list = page.findViewById(R.id.ll_launch_container);
        View otherApp = null;
        for (long end = System.currentTimeMillis() + 10_000; otherApp == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            otherApp = list.findViewById(R.id.setting_launch_tv_other_app);
        }
        assertNotNull("the list shows no other-app row", otherApp);
        otherApp.performClick();
        Intent picker = shadowOf(page).getNextStartedActivity();
        assertEquals(AppPickerActivity.class.getName(), picker.getComponent().getClassName());
    }
}
