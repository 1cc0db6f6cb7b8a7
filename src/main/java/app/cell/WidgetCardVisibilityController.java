/*
 * Tracks which widget cards and service cards in a scrolling cell layout are on screen, and
 * forwards visibility and lifecycle calls to them. updateCardVisibility rebuilds four lists from
 * the layout; onEnter, onResume and the delayed run then notify cards from those lists, while
 * onLeave, onPause, onStart and onStop act on the lists already held. overlayShowing is set true
 * by onEnter and onResume and false by onLeave and onPause, and it decides whether a scroll
 * schedules a recheck. While it is false, scrolls only set cardVisibilityChanged, so onResume
 * rebuilds the lists. cellLayout, handler and all four lists must be set before any callback,
 * since each is dereferenced without a check.
 */
package app.cell;

import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.ViewTreeObserver;

import stack.widget.StackWidgetDelegate;
import app.widget.HomeWidget;
import stack.widget.StackRefreshConsumer;
import stack.behavior.StackBehaviorUtil;

import card.TravelCardStateCallback;
import widget.WidgetItem2;

import com.miui.personalassistant.homepage.cell.view.ScrollCellLayout;
import com.miui.personalassistant.utils.CommonUtils;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.DeviceUtil2;
import com.miui.personalassistant.utils.PreferenceUtils;
import com.miui.personalassistant.widget.WidgetContainer;
import com.miui.personalassistant.widget.entity.ItemInfo;

import text.StringBuilderUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import widget.host.ActivityLifecycle;

public final class WidgetCardVisibilityController implements ActivityLifecycle, Runnable, ViewTreeObserver.OnScrollChangedListener {
    public ScrollCellLayout cellLayout;
    /**
     * Widgets from the last rebuild whose host had a visible rect; entries are cast to WidgetItem2
     * when notified.
     */
    public ArrayList visibleCards;
    /**
     * Non-placeholder widgets with no visible rect at the last rebuild; onPause may append to both
     * widget lists without rebuilding.
     */
    public ArrayList invisibleCards;
    public ArrayList visibleServiceCards;
    public ArrayList invisibleServiceCards;
    public Handler handler;
    /**
     * True between onEnter or onResume and the next onLeave or onPause; run and onScrollChanged
     * check it.
     */
    public boolean overlayShowing;
    /**
     * Marks the lists as possibly stale. Each rebuild clears it; a scroll or a pending run while
     * the overlay is hidden sets it, onPause sets it when it appends a card, and onEnter sets it
     * to the value of firstEnter.
     */
    public boolean cardVisibilityChanged;

    /**
     * Clears the flag and all four lists, then sorts every card from scratch, so a card removed
     * from the layout drops out of the lists.
     */
    public final void updateCardVisibility() {
        this.cardVisibilityChanged = false;
        this.visibleCards.clear();
        this.invisibleCards.clear();
        this.invisibleServiceCards.clear();
        this.visibleServiceCards.clear();
        ScrollCellLayout cellLayout = this.cellLayout;
        List<WidgetContainer> containers = cellLayout.getWidgetContainers();
        for (WidgetContainer container : containers) {
            List<HomeWidget> allWidgets = container.getAllWidgets();
            if (CommonUtils.isListEmpty(allWidgets)) {
                boolean debugEnabled = DebugLog.debugEnabled;
                Log.i("WidgetCardVisibilityController", "empty WidgetContainer");
            } else {
                Rect rect = new Rect();
                for (int i = 0; i < allWidgets.size(); i++) {
                    HomeWidget card = allWidgets.get(i);
                    // Placeholders land in neither list and get no exposure call.
                    if (!card.isPlaceHolder()) {
                        // The same rect is reused for every widget in the container; visible cards
                        // get it in onExposure, invisible ones get null.
                        if (card.getHostGlobalVisibleRect(rect)) {
                            this.visibleCards.add(card);
                            card.onExposure(rect);
                        } else {
                            this.invisibleCards.add(card);
                            card.onExposure(null);
                        }
                    }
                }
            }
        }
        Rect travelVisibleRect = new Rect();

        ScrollCellLayout layout = this.cellLayout;
        List<TravelCardStateCallback> serviceCards = layout.getServiceCards();
        for (TravelCardStateCallback serviceCard : serviceCards) {
            // Only the boolean result sorts service cards; the shared rect is not read afterwards.
            if (serviceCard.getCardVisibleRect(travelVisibleRect)) {
                this.visibleServiceCards.add(serviceCard);
            } else {
                this.invisibleServiceCards.add(serviceCard);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < this.visibleCards.size(); i++) {
            ItemInfo item = ((WidgetItem2) this.visibleCards.get(i)).getItemInfo();
            if (i > 0) sb.append(", ");
            String title = null;
            if (item != null) {
                title = item.title;
            }
            if (title != null) {
                sb.append(title);
            } else {
                sb.append("null");
            }
        }
        String message = "onCardVisibilityChanged: visible cards(" + this.visibleCards.size() + ") = [" + sb + "]";

        boolean debugEnabled = DebugLog.debugEnabled;
        Log.i("WidgetCardVisibilityController", message);
    }

    /**
     * Rebuilds the lists and marks visible cards visible. On the first enter it also registers the
     * scroll listener and marks every invisible card invisible, so each card starts in a definite
     * state; later enters skip both, so the listener is added only on a first enter.
     */
    @Override // widget.host.ActivityLifecycle
    public final void onEnter(boolean firstEnter) {
        this.overlayShowing = true;
        // Logs the flag as earlier calls left it, before the rebuild below clears it.
        DebugLog.logInfo("WidgetCardVisibilityController",
                "onEnter visible cards : %d, firstEnter = %b, mCardVisibilityChanged = %b",
                Integer.valueOf(this.visibleCards.size()), Boolean.valueOf(firstEnter),
                Boolean.valueOf(this.cardVisibilityChanged));
        updateCardVisibility();
        int i = 0;
        while (true) {
            ArrayList cards = this.visibleCards;
            if (i >= cards.size()) {
                break;
            }
            ((WidgetItem2) cards.get(i)).onVisible();
            i++;
        }
        Iterator it = this.visibleServiceCards.iterator();
        while (it.hasNext()) {
            ((TravelCardStateCallback) it.next()).onCardVisible();
        }
        if (firstEnter) {
            this.cellLayout.getViewTreeObserver().addOnScrollChangedListener(this);
            for (int index = 0; index < this.invisibleCards.size(); index++) {
                ((WidgetItem2) this.invisibleCards.get(index)).onInvisible();
            }
            Iterator invisibleIterator = this.invisibleServiceCards.iterator();
            while (invisibleIterator.hasNext()) {
                ((TravelCardStateCallback) invisibleIterator.next()).onCardInvisible();
            }
        }
        // After a first enter the flag stays true, so the next onResume rebuilds the lists again;
        // otherwise it stays false, as the rebuild left it.
        this.cardVisibilityChanged = firstEnter;
        boolean isSwitchOn = false;
        // The stack preference is read only on devices that are neither pad nor foldable;
        // elsewhere the switch counts as off.
        if (!DeviceUtil2.isPadOrFoldable()) {
            isSwitchOn = PreferenceUtils.sharedPreferences.getBoolean("stack_card_intelligent_topping", false);
        }
        // With the switch on and a stack manager present, every stack view is refreshed and the
        // method returns before the closing log.
        if (isSwitchOn && StackBehaviorUtil.stackAppManager != null) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.i("StackEnginHelper", "refreshStackWidgetByLocalEngin: ");
            StackWidgetDelegate delegate = StackBehaviorUtil.stackAppManager;
            if (delegate != null) {
                delegate.stackViews.forEach(new StackRefreshConsumer());
            }
            return;
        }
        String message = "onEnter: isSwitchOn is" + (!DeviceUtil2.isPadOrFoldable()
                        ? PreferenceUtils.sharedPreferences.getBoolean("stack_card_intelligent_topping", false)
                        : false);
        boolean debugEnabled = DebugLog.debugEnabled;
        Log.i("StackEnginHelper", message);
    }

    /**
     * Marks invisible only those visible-list cards that still report visible, so cards already
     * invisible get no second call; the lists are kept for the next onResume or onEnter.
     */
    @Override // widget.host.ActivityLifecycle
    public final void onLeave() {
        for (int i = 0; i < this.visibleCards.size(); i++) {
            if (((WidgetItem2) this.visibleCards.get(i)).isVisible()) {
                ((WidgetItem2) this.visibleCards.get(i)).onInvisible();
            }
        }
        Iterator it = this.visibleServiceCards.iterator();
        while (it.hasNext()) {
            TravelCardStateCallback serviceCard = (TravelCardStateCallback) it.next();
            if (serviceCard.isCardVisible()) {
                serviceCard.onCardInvisible();
            }
        }
        this.overlayShowing = false;
    }

    /**
     * Before pausing, rechecks each non-placeholder widget. Any visible card missing from
     * visibleCards and any hidden card missing from invisibleCards is appended, and the flag is
     * set so onResume rebuilds the lists. Cards are only added here, never removed, and each
     * widget is cast to WidgetItem2.
     */
    @Override // widget.host.ActivityLifecycle
    public final void onPause() {
        ArrayList visibleCards = this.visibleCards;
        List<WidgetContainer> containers = this.cellLayout.getWidgetContainers();
        if (containers == null || containers.isEmpty()) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.e("WidgetCardVisibilityController", "checkAndEnsureVisibleCardsAllIn: containers list is null or empty.");
        } else {
            Iterator<WidgetContainer> it = containers.iterator();
            while (it.hasNext()) {
                List<HomeWidget> allWidgets = it.next().getAllWidgets();
                if (allWidgets == null || allWidgets.isEmpty()) {
                    boolean debugEnabled = DebugLog.debugEnabled;
                    Log.i("WidgetCardVisibilityController", "empty WidgetContainer");
                } else {
                    Iterator<HomeWidget> widgetIterator = allWidgets.iterator();
                    Rect rect = new Rect();
                    while (true) {
                        if (!widgetIterator.hasNext()) {
                            break;
                        }
                        WidgetItem2 card = (WidgetItem2) widgetIterator.next();
                        if (card.isPlaceHolder()) {
                            continue;
                        } else if (card.getHostGlobalVisibleRect(rect)) {
                            if (visibleCards.isEmpty() || !visibleCards.contains(card)) {
                                visibleCards.add(card);
                                this.cardVisibilityChanged = true;
                                String message = "checkAndEnsureVisibleCardsAllIn: visible card has append card: " + card.getWidgetId();
                                boolean debugEnabled = DebugLog.debugEnabled;
                                Log.i("WidgetCardVisibilityController", message);
                            }
                        } else {
                            ArrayList invisibleCards = this.invisibleCards;
                            if (!invisibleCards.isEmpty() && invisibleCards.contains(card)) {
                            } else {
                                invisibleCards.add(card);
                                this.cardVisibilityChanged = true;
                                String message = "checkAndEnsureVisibleCardsAllIn: invisible card has append card: " + card.getWidgetId();
                                boolean debugEnabled = DebugLog.debugEnabled;
                                Log.i("WidgetCardVisibilityController", message);
                            }
                        }
                    }
                }
            }
        }
        // Each card is made invisible before it is paused, the reverse of onResume's
        // visible-then-resume order.
        for (int i = 0; i < visibleCards.size(); i++) {
            WidgetItem2 card = (WidgetItem2) visibleCards.get(i);
            card.onInvisible();
            card.onPause();
        }
        // Unlike onLeave, service cards are told they are invisible without checking their current
        // state.
        Iterator serviceIterator = this.visibleServiceCards.iterator();
        while (serviceIterator.hasNext()) {
            ((TravelCardStateCallback) serviceIterator.next()).onCardInvisible();
        }
        this.overlayShowing = false;
    }

    /**
     * Rebuilds the lists only if they were flagged stale, then makes each visible card visible
     * before resuming it and notifies visible service cards.
     */
    @Override // widget.host.ActivityLifecycle
    public final void onResume() {
        this.overlayShowing = true;
        if (this.cardVisibilityChanged) {
            updateCardVisibility();
        }
        for (int i = 0; i < this.visibleCards.size(); i++) {
            WidgetItem2 card = (WidgetItem2) this.visibleCards.get(i);
            card.onVisible();
            card.onResume();
        }
        Iterator it = this.visibleServiceCards.iterator();
        while (it.hasNext()) {
            ((TravelCardStateCallback) it.next()).onCardVisible();
        }
    }

    /**
     * When the overlay is showing, each scroll cancels the pending run and schedules another 300
     * ms out, so a burst of scrolls ends in one run 300 ms after the last; when the overlay is
     * hidden, a scroll only marks the lists stale.
     */
    @Override // android.view.ViewTreeObserver.OnScrollChangedListener
    public final void onScrollChanged() {
        String message = "onScrollChanged";
        String tag = "WidgetCardVisibilityController";
        DebugLog.logDebug(tag, message);
        if (this.overlayShowing) {
            // Debounce: pending runs are posted with this as the token
            this.handler.removeCallbacksAndMessages(this);
            this.handler.postDelayed(this, this, 300L);
        } else {
            Log.i(tag, "overlay is not showing");
            this.cardVisibilityChanged = true;
        }
    }

    /**
     * Only cards in the current visible list are started; the list is not rebuilt first.
     */
    @Override // widget.host.ActivityLifecycle
    public final void onStart() {
        Iterator it = this.visibleCards.iterator();
        while (it.hasNext()) {
            ((WidgetItem2) it.next()).onStart();
        }
    }

    /**
     * Stops only the cards in the visible list as it stands.
     */
    @Override // widget.host.ActivityLifecycle
    public final void onStop() {
        for (int i = 0; i < this.visibleCards.size(); i++) {
            ((WidgetItem2) this.visibleCards.get(i)).onStop();
        }
    }

    /**
     * Runs after the scroll delay. If the overlay was hidden meanwhile, it only marks the lists
     * stale. Otherwise it rebuilds them and sends only state changes: a visible card that does not
     * report visible gets onVisible, an invisible one that does gets onInvisible, and service
     * cards are handled the same way.
     */
    @Override // java.lang.Runnable
    public final void run() {
        if (!this.overlayShowing) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.i("WidgetCardVisibilityController", "pending when overlay is not showing");
            this.cardVisibilityChanged = true;
            return;
        }
        updateCardVisibility();
        for (int i = 0; i < this.visibleCards.size(); i++) {
            WidgetItem2 card = (WidgetItem2) this.visibleCards.get(i);
            ItemInfo cardInfo = card.getItemInfo();
            String title = cardInfo == null ? null : cardInfo.title;
            if (!card.isVisible()) {
                card.onVisible();
                String message = StringBuilderUtil.concat(new StringBuilder("invisible card : "), title, " become visible");
                boolean debugEnabled = DebugLog.debugEnabled;
                Log.i("WidgetCardVisibilityController", message);
            } else {
                String message = StringBuilderUtil.concat(new StringBuilder("Card "), title, " is already visible");
                boolean debugEnabled = DebugLog.debugEnabled;
                Log.i("WidgetCardVisibilityController", message);
            }
        }
        for (int i = 0; i < this.invisibleCards.size(); i++) {
            WidgetItem2 card = (WidgetItem2) this.invisibleCards.get(i);
            ItemInfo cardInfo = card.getItemInfo();
            String message = "invisible card : " + (cardInfo == null ? null : cardInfo.title) + " " + card.isVisible();
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.i("WidgetCardVisibilityController", message);
            if (card.isVisible()) {
                card.onInvisible();
            }
        }
        Iterator it = this.visibleServiceCards.iterator();
        while (it.hasNext()) {
            TravelCardStateCallback serviceCard = (TravelCardStateCallback) it.next();
            if (!serviceCard.isCardVisible()) {
                serviceCard.onCardVisible();
            }
        }
        Iterator invisibleIterator = this.invisibleServiceCards.iterator();
        while (invisibleIterator.hasNext()) {
            TravelCardStateCallback serviceCard = (TravelCardStateCallback) invisibleIterator.next();
            if (serviceCard.isCardVisible()) {
                serviceCard.onCardInvisible();
            }
        }
    }
}
