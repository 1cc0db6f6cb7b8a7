package com.miui.personalassistant.homepage.stack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.miui.personalassistant.Launcher;
import com.miui.personalassistant.R;
import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.core.overlay.OverlayJobTest;
import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.homepage.cell.drag.DragSession;
import com.miui.personalassistant.homepage.cell.view.ScrollCellLayout;
import com.miui.personalassistant.homepage.shortcut.HyperWidgetMenuPresenter;
import com.miui.personalassistant.homepage.stack.controller.StackExpandController;
import com.miui.personalassistant.picker.business.stackedit.fragment.PickerStackEditFragment;
import com.miui.personalassistant.picker.business.stackedit.viewmodel.PickerStackEditViewModel;
import com.miui.personalassistant.utils.PreferenceUtils;
import com.miui.personalassistant.widget.edit.EditWidgetJobTest;
import com.miui.personalassistant.widget.entity.ItemInfo;
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.assist.AssistViewHolder;
import widget.WidgetController2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

/**
 * Two placed widgets are stacked; the stack edit page reorders them and then removes one, and the
 * home page keeps the result when it starts again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StackJobTest {
    private static final String OLYMPIC = "com.miui.personalassistant.service.olympic.widget.OlympicWidgetProvider";

    /** The pages of earlier tests are gone, as when the home page is destroyed: their handlers leave the bus. */
    @Before
    public void leaveEarlierPages() {
        event.EventBus.INSTANCE.getRegistryListeners().clear();
    }

    @After
    public void forgetConsent() {
        CtaDialogManager.ctaWelcome = null;
    }

    @Test
    public void twoWidgetsAreStackedReorderedAndOneIsRemoved() throws Exception {
        View page = OverlayJobTest.openPage();
        StackHostView stack = stackOfTwo(page);
        List<Integer> order = ids(stack.getAllItemInfos());
        assertEquals(2, order.size());

        // The stack edit page swaps the two and saves.
        PickerStackEditFragment edit = openEditor(stack);
        // It shows each card with its picture, as the card is drawn on the page.
        androidx.recyclerview.widget.RecyclerView list = edit.getPagingRecyclerView();
        int previews = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.ImageView preview = list.getChildAt(i).findViewById(R.id.iv_preview);
            if (preview != null && preview.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                    && ((android.graphics.drawable.BitmapDrawable) preview.getDrawable()).getBitmap().getWidth()
                    == stack.getCurrentOrderAllCards().get(0).getWidth()) {
                previews++;
            }
        }
        assertEquals(2, previews);
        new ViewModelProvider(edit).get(PickerStackEditViewModel.class).swapCard(0, 1);
        edit.requireActivity().findViewById(R.id.picker_operate_stack_save).performClick();
        idle(10);
        List<Integer> swapped = ids(stack.getAllItemInfos());
        assertEquals(order.get(1), swapped.get(0));
        assertEquals(order.get(0), swapped.get(1));

        // Then it removes the first card: the stack is left with one card, which stands alone.
        edit = openEditor(stack);
        edit.onCardDeleteBtnClick(0, PickerStackEditFragment.DELETE_BUTTON_WAY);
        edit.requireActivity().findViewById(R.id.picker_operate_stack_save).performClick();
        idle(20);

        View again = Launcher.startHomePage().view;
        idle(20);
        assertNotSame(page, again);
        assertNull("the removed card came back", EditWidgetJobTest.cellOf(again, swapped.get(0)));
        assertNotNull("the kept card is gone", EditWidgetJobTest.cellOf(again, swapped.get(1)));
    }

    /**
     * The stack's long-press menu on the page the home screen shows (and so resumed) lists the
     * stack's expand and edit items, each whole within the menu; its expand item opens the stack's
     * expanded page.
     */
    @Test
    public void theStackMenuExpandsTheStack() throws Exception {
        View page = OverlayJobTest.openPage();
        StackHostView stack = stackOfTwo(page);
        ViewGroup items = OverlayJobTest.holdMenuOf(page, (View) stack.getParent()).getItemsLayout();
        List<String> shown = new ArrayList<>();
        View expandItem = null;
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            android.graphics.Rect visible = new android.graphics.Rect();
            assertTrue("an item of the menu is cut off", item.getGlobalVisibleRect(visible) && visible.height() == item.getHeight());
            TextView title = item.findViewById(android.R.id.text1);
            shown.add(String.valueOf(title.getText()));
            if (title.getText().toString().equals(page.getContext().getString(R.string.pa_accessibility_stack_expanded_state))) {
                expandItem = item;
            }
        }
        assertTrue(shown.toString(), shown.contains(page.getContext().getString(R.string.pa_widget_menu_edit_stack)));
        assertNotNull(shown.toString(), expandItem);
        expandItem.performClick();
        idle(5);
        StackExpandController expand = StackExpandController.getInstance();
        assertTrue("the expand item left the stack closed", expand.isExpanded());
        expand.dismiss();
        assertFalse(expand.isExpanded());
    }

    /**
     * With the stacks' intelligent topping on, entering the page puts the card the stack engine
     * added (source 997) and the user used last on top.
     */
    @Test
    public void enteringThePageTopsTheEngineAddedCard() throws Exception {
        View page = OverlayJobTest.openPage();
        StackHostView stack = stackOfTwo(page);
        ItemInfo below = null;
        for (ItemInfo info : stack.getAllItemInfos()) {
            if (stack.getStackController().findCardView(info) != stack.getStackController().getCurrentCardView()) {
                below = info;
            }
        }
        assertNotNull(below);
        below.addSource = 997;
        below.operationTime = System.currentTimeMillis() + 60_000;
        PreferenceUtils.sharedPreferences.putBoolean("stack_card_intelligent_topping", true);
        try {
            ((ScrollCellLayout) page.findViewById(R.id.scroller)).onEnter(false);
            idle(5);
        } finally {
            PreferenceUtils.sharedPreferences.putBoolean("stack_card_intelligent_topping", false);
        }
        assertSame(stack.getStackController().findCardView(below), stack.getStackController().getCurrentCardView());
    }

    /** A card added to a stack shows on top of it; one added hidden goes under the others. */
    @Test
    public void aCardAddedToAStackShowsOnTop() {
        StackLoopView loop = new StackLoopView(RuntimeEnvironment.getApplication());
        View first = new View(loop.getContext());
        View added = new View(loop.getContext());
        View hidden = new View(loop.getContext());
        loop.addCardView(first, 0);
        loop.addCardView(added, 0);
        loop.addCardView(hidden, 0, false);
        assertSame(added, loop.getCurrentShownCardView());
        assertSame(hidden, loop.getChildAt(0));
        assertEquals(List.of(hidden, first, added), loop.getCurrentOrderViews());
    }

    /** Places two widgets on the page and drops the second on the first: they become one stack. */
    private static StackHostView stackOfTwo(View page) throws Exception {
        WidgetController2 controller = (WidgetController2) AssistViewHolder.getInstance().getWidgetContainer();
        WidgetCardView[] cards = new WidgetCardView[2];
        for (int i = 0; i < 2; i++) {
            AppWidgetItemInfo olympic = new AppWidgetItemInfo(provider(OLYMPIC));
            olympic.implUniqueCode = "pa_olympic_4x2";
            olympic.spanX = 4;
            olympic.spanY = 2;
            controller.addWidget(null, olympic);
            idle(10);
            cards[i] = (WidgetCardView) EditWidgetJobTest.cellOf(page, olympic.getWidgetId());
            assertNotNull(cards[i]);
        }
        List<StackHostView> before = new ArrayList<>(controller.getStackDelegate().stackViews.values());
        controller.changeCardToStack(cards[0], new DragSession(cards[1]), cards[1], 3);
        idle(20);
        List<StackHostView> stacks = new ArrayList<>(controller.getStackDelegate().stackViews.values());
        stacks.removeAll(before);
        assertEquals(1, stacks.size());
        return stacks.get(0);
    }

    /**
     * The stack's long-press menu: its edit item opens the stack's edit page with the stack's cards
     * and their pictures.
     */
    private static PickerStackEditFragment openEditor(StackHostView stack) throws Exception {
        HyperWidgetMenuPresenter menu = new HyperWidgetMenuPresenter(stack.getContext());
        menu.setCurrentCell(new DragSession((View) stack.getParent()));
        menu.handleMenuItemClick(new RoboMenuItem(R.id.pa_menu_stack_edit));
        // The page's own earlier starts (consent, ...) are queued before the edit page's.
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null
                || !StackEditPreviewActivity.class.getName().equals(intent.getComponent().getClassName())));
        assertNotNull("the edit item opened no page", intent);
        StackEditPreviewActivity activity = Robolectric.buildActivity(StackEditPreviewActivity.class, intent).setup().get();
        idle(20);
        PickerStackEditFragment fragment = (PickerStackEditFragment)
                activity.getSupportFragmentManager().findFragmentByTag("stack_edit_fragment");
        assertNotNull("the stack edit page shows no editor", fragment);
        return fragment;
    }

    private static AppWidgetProviderInfo provider(String className) {
        for (AppWidgetProviderInfo info : AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()).getInstalledProviders()) {
            if (info.provider.getClassName().equals(className)) {
                return info;
            }
        }
        return null;
    }

    private static List<Integer> ids(List<ItemInfo> items) {
        List<Integer> ids = new ArrayList<>();
        for (ItemInfo info : items) {
            ids.add(info.getWidgetId());
        }
        return ids;
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
