package com.miui.personalassistant.service.prinorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.core.overlay.OverlayJobTest;
import com.miui.personalassistant.database.entity.shortcut.Shortcut;
import com.miui.personalassistant.service.prinorix.card.PrinoRixController;
import com.miui.personalassistant.service.prinorix.card.PrinoRixView;
import com.miui.personalassistant.service.prinorix.page.PrinoRixActivity;
import com.miui.personalassistant.service.prinorix.page.PrinoRixSettingFragment;
import com.miui.personalassistant.service.shortcut.utils.ShortcutDataStore;
import com.miui.personalassistant.service.shortcut.widget.shortcut.MediumShortcutWidgetProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The top-shortcuts card: once a medium shortcut widget is placed it shows the shortcuts the
 * server (stubs/localserver shortcut/top) names, and its "more" entry opens the page that edits
 * them, handing on the server's recommendations.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinoRixJobTest {

    @After
    public void forgetConsent() {
        CtaDialogManager.ctaWelcome = null;
    }

    @Test
    public void theCardShowsTheTopShortcutsAndOpensThePage() throws Exception {
        OverlayJobTest.openPage();
        Application app = RuntimeEnvironment.getApplication();
        PrinoRixController controller =
                AssistantOverlayWindow.getInstance().getContentView2().getScrollView().prinoRixController;
        assertNotNull("the home page made no top-shortcuts card", controller);
        controller.onReplaceFinish(true, MediumShortcutWidgetProvider.class.getName());

        PrinoRixView card = controller.getCard().getPrinoRixView();
        ShortcutDataStore store = ShortcutDataStore.DataStoreAccessor.getInstance(app);
        List<String> expected = new ArrayList<>();
        // The page's default shortcut card is placed and its provider has stored its shortcuts: they
        // become the user's edit, which the server keeps first (60, 71, 72, 75).
        for (String id : Arrays.asList("60", "71", "72", "75")) {
            expected.add(store.getShortcutById(id).getTitle());
        }
        int[] titleIds = {R.id.item_title_1, R.id.item_title_2, R.id.item_title_3, R.id.item_title_4};
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 200 && !shown.equals(expected); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            shown.clear();
            for (int id : titleIds) {
                shown.add(String.valueOf(((TextView) card.findViewById(id)).getText()));
            }
        }
        assertEquals(expected, shown);

        card.findViewById(R.id.more).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PrinoRixActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("recommend_shortcuts"), started.getStringExtra("recommend_shortcuts").contains("\"131\""));

        // The page lists the user's edit (what the card saved), ready for editing.
        PrinoRixActivity page = Robolectric.buildActivity(PrinoRixActivity.class, started).setup().get();
        PrinoRixSettingFragment setting = null;
        for (int i = 0; i < 100 && (setting == null || setting.selectedAdapter.getShortcuts() == null); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            setting = (PrinoRixSettingFragment) page.getSupportFragmentManager().findFragmentByTag("setting");
        }
        assertNotNull("the page shows no setting fragment", setting);
        List<String> selected = new ArrayList<>();
        for (Shortcut shortcut : setting.selectedAdapter.getShortcuts()) {
            selected.add(shortcut.getId());
        }
        assertEquals(Arrays.asList("60", "71", "72", "75"), selected);

        // Editing with the four already chosen (the limit): the groups show no add buttons (2).
        setting.requireView().findViewById(R.id.edit_button).performClick();
        for (int i = 0; i < 100 && setting.groupAdapter.getDisplayMode() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(2, setting.groupAdapter.getDisplayMode());
    }
}
