package com.miui.personalassistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.miui.home.launcher.assistant.transition.service.shortcuts.ExpandShortCutsSelectedView;
import com.miui.personalassistant.Launcher;
import com.miui.personalassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

/**
 * The shortcuts card's edit button opens the shortcut settings page by its action; the page loads
 * the chosen and the offered functions in the background and shows them with their names, and the
 * "other app" row, which opens the app picker.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        // res/raw/quick_start_picker: the grid holds the five default functions (each with its app), the list
        // offers every function by name.
        List<String> texts = Launcher.show(page.getWindow().getDecorView(), "ShortCutsSettingActivity").texts;
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Camera", "Calculator", "Security", "Calendar", "Weather",
                "Scan", "Security scan", "New event", "Weather today", "Open browser")));
        otherApp.performClick();
        Intent picker = shadowOf(page).getNextStartedActivity();
        assertEquals(AppPickerActivity.class.getName(), picker.getComponent().getClassName());
    }
}
