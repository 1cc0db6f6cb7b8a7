/*
 * Hosts the assistant cards as a RecyclerView and passes scroll, lifecycle and minus-screen events
 * on to each attached AbstractBaseView child. It also times card exposure: startExposure stamps a
 * start time, and recordValidExposure gives every child the time elapsed since that stamp.
 * updateCardSource cancels any pending UpdateTask and starts a new one. That task reloads the
 * server order and the user sticky order under mListLock, refreshes the sources, moves sticky
 * cards to the front and hands the list to the adapter on the main thread. Card views removed from
 * the list are kept weakly in mDetachedView, so onDestroy reaches them as well as the attached
 * children.
 */
package com.miui.home.launcher.assistant.transition.core.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.transition.core.AssistHolderController;
import com.miui.home.launcher.assistant.transition.core.CardRefresher;
import com.miui.home.launcher.assistant.transition.core.CardSource;
import com.miui.home.launcher.assistant.transition.core.utils.CardUtil;
import com.miui.home.launcher.assistant.transition.core.utils.PauseOnScrollListener;
import com.miui.home.launcher.assistant.transition.service.shortcuts.ShortCutsCardView;
import com.miui.home.launcher.assistant.transition.service.travel.TravelUtils;
import com.miui.home.launcher.assistant.ui.widget.ExtendedOnScrollListener;
import com.miui.personalassistant.utils.SystemUiManager;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.RvUtil;
import com.miui.personalassistant.util.StatusBarUtil;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import miuix.recyclerview.widget.RecyclerView;

public class AssistRecyclerView extends RecyclerView {
    private Handler mHandler;
    private String TAG = "AssistRecyclerView";
    /**
     * Wall-clock start of the current exposure interval; startExposure sets it and
     * recordValidExposure subtracts it from now.
     */
    private long mExposureTime;
    /**
     * Cached server card order, guarded by mListLock, reloaded when null or when an update is
     * forced.
     */
    private List<String> mSortPrefList;
    /**
     * Cached user sticky order, guarded by mListLock; updateStickyStatus edits a copy, never this
     * list in place.
     */
    private List<String> mStickyOrderPrefList;
    /**
     * Card views removed from the list, held by weak keys so they can still be collected; the
     * values are always null.
     */
    private WeakHashMap<AbstractBaseView, Object> mDetachedView;
    /**
     * Milliseconds of smooth-scroll duration per pixel in scrollList, before clamping.
     */
    private float SPEED = 1.5f;
    private final Object mListLock = new Object();
    /**
     * Most recent update task; starting a new one cancels it so stale results never reach the
     * adapter.
     */
    private UpdateTask mUpdateTask;
    private CardRefresher mRefesher = new CardRefresher();
    /**
     * True from touch down or move until up or cancel; scrollList does nothing while it is set.
     */
    private boolean mIsTouch = false;
    private OnScrollStateChangeListener mScrollStateChangeListener;
    public AssistRecyclerAdapter mCardViewAdapter;
    /**
     * One intent instance, reused for every scroll-end broadcast.
     */
    private Intent mEndIntent = new Intent("com.miui.personalassistant.LIST_SCROLL_END");

    public AssistRecyclerView(@NonNull Context context) {
        super(context);
    }

    public AssistRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AssistRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setClickable(false);
        // mOnScrollListener is an instance field set during construction, so it is already
        // non-null when inflation finishes; PauseOnScrollListener is added alongside it, not in
        // its place.
        setOnScrollListener(mOnScrollListener);
        addOnScrollListener(new PauseOnScrollListener());
    }


    /**
     * Installs the wrapped list adapter; passing null clears the adapter, and updateCardSource
     * then returns without doing anything.
     */
    public void setCardViewDataAdapter(AssistRecyclerAdapter cardViewAdapter) {
        mCardViewAdapter = cardViewAdapter;
        super.setAdapter((mCardViewAdapter == null) ? null : mCardViewAdapter.getListAdapter());
    }

    private final ExtendedOnScrollListener mOnScrollListener = new ExtendedOnScrollListener() {
        // One map reused for every scroll event; it is cleared before it is filled.
        private HashMap<String, String> mParams = new HashMap<>();

        @Override
        public void onScrolled(@NonNull androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Re-evaluated on every scroll step, because the first card's top offset decides
            // whether the status bar shows.
            updateStatusBarVisibility();
        }

        @Override
        protected void onScrollDirectionChanged(boolean toUp) {
            if (mScrollStateChangeListener != null) {
                mScrollStateChangeListener.onScrollDirectionChanged(toUp);
            }
        }

        @Override
        protected void onScrolledToBottomChanged(boolean isOnBottom) {
            if (mScrollStateChangeListener != null) {
                mScrollStateChangeListener.onScrolledToBottomChanged(isOnBottom);
            }
        }

        @Override
        protected void onScrollEnd(int direction, int startPosition, int endPosition, long stayTime) {
            // Runs in this order: tell the children scrolling stopped, notify shortcut cards and
            // broadcast, restart the exposure timer, then report the scroll.
            PALog.d(TAG, "onScrollEnd " + direction + " " + startPosition + " " + endPosition + " " + stayTime);

            notifyScrollStateChanged(false);
            notifyScrollEnd();
            startExposure();
            // A direction of 0 is not tracked. A positive direction is reported as "up" and a
            // negative one as "down", so 1 gives "up" and -3 gives "down".
            if (mParams != null && direction != 0 && getContext() != null && getContext().getApplicationContext() != null) {
                final Context application = getContext().getApplicationContext();
                mParams.clear();
                mParams.put("direction", direction > 0 ? "up" : "down");
                mParams.put("position_start", String.valueOf(startPosition));
                mParams.put("position_end", String.valueOf(endPosition));
                mParams.put("stay_mills", String.valueOf(stayTime));
                Analysis.trackCustomEvent(application, "card_view_scroll", mParams);

            }
        }

        @Override
        protected void onScrollStart() {
            // Closes the exposure interval when scrolling starts, so each child is credited with
            // the time since the last startExposure.
            notifyScrollStateChanged(true);
            recordValidExposure();
        }
    };

    @SuppressLint("StaticFieldLeak")
    public void updateStickyStatus(String prefKey, boolean chechkedPin) {
        final Context context = getContext();
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                List<String> newStickyList = new ArrayList<>();
                synchronized (mListLock) {
                    if (mStickyOrderPrefList != null) {
                        newStickyList.addAll(mStickyOrderPrefList);
                    }
                }

                if (chechkedPin && !newStickyList.contains(prefKey)) {
                    newStickyList.add(0, prefKey);
                } else if (!chechkedPin) {
                    newStickyList.remove(prefKey);
                }
                CardUtil.saveCardStickOrder(context, newStickyList);
                PALog.d(TAG, "updateStickyStatus "+newStickyList);
                return null;
            }

            @Override
            protected void onPostExecute(final Void aVoid) {
                super.onPostExecute(aVoid);
                updateCardSource(true);
            }
        };

        task.execute();
    }


    /**
     * Only reports while in the minus screen. Null entries are skipped in the sequence but still
     * counted in CARD_ITEM_QUANTITY. CARD_QUANTITY counts sticky cards. Sources named A (sticky)
     * and B give "A_sticky,B," with CARD_QUANTITY 1 and CARD_ITEM_QUANTITY 2.
     */
    private void trackSorts(Context context, List<CardSource> list) {
        if (!AssistHolderController.getInstance().isInMinusScreen()) {
            return;
        }
        if (list == null) {
            return;
        }
        int size = list.size();
        StringBuilder stringBuilder = new StringBuilder();
        int stickyCount = 0;
        for (int i = 0; i < size; i++) {
            final CardSource source = list.get(i);
            if (source == null) {
                continue;
            }
            stringBuilder.append(source.getName());
            if (source.isSticky()) {
                stickyCount += 1;
                stringBuilder.append("_sticky");
            }
            stringBuilder.append(",");
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("CARD_QUANTITY", String.valueOf(stickyCount));
        params.put("CARD_SEQUENCE", stringBuilder.toString());
        params.put("CARD_ITEM_QUANTITY", String.valueOf(size));
        params.put("IN_MINUS", String.valueOf(AssistHolderController.getInstance().isInMinusScreen()));
        Analysis.trackCustomEvent(context, "card_view_updates_sort", params);
    }


    /**
     * The pending task is cancelled with interruption, so its onPostExecute does not run and only
     * the latest task's list reaches the adapter.
     */
    public void updateCardSource(boolean force) {
        if (mCardViewAdapter == null) {
            return;
        }
        if (mUpdateTask != null) {
            mUpdateTask.cancel(true);
        }
        mUpdateTask = new UpdateTask(getContext());
        mUpdateTask.execute(force);
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While shortcuts are expanding, every event is consumed here, so neither the list nor its
        // children get any touch events.
        final boolean isShortCutsExpanding = AssistHolderController.getInstance().isShortCutsExpanding();
        AssistHolderController.getInstance().isShortCutsExpanded();
        if (isShortCutsExpanding) {
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With one child or none, the touch flag is not updated, so scrollList is never blocked on
        // that account.
        if (getChildCount() <= 1) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsTouch = true;
                break;
            case MotionEvent.ACTION_UP:
                mIsTouch = false;
                break;
            case MotionEvent.ACTION_MOVE:
                mIsTouch = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsTouch = false;
                break;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Skipped while a finger is down. The duration is |dy| × 1.5 ms, clamped to 200–1000. So
     * dy=100 gives 150, raised to 200; dy=400 gives 600; dy=-1000 gives 1500, capped at 1000.
     */
    public void scrollList(int dy) {
        if (mIsTouch) {
            return;
        }
        int duration = Math.min(1000, Math.max(200, (int) (Math.abs(dy) * SPEED)));
        smoothScrollBy(dy, duration);
    }


    /**
     * Expanding the second floor ends the current exposure interval, and shrinking it starts a new
     * one.
     */
    public void onSecondFloorExpandStart() {
        PALog.d(TAG, "onSecondFloorExpand");
        recordValidExposure();
    }

    public void onSecondFloorShrinkEnd() {
        PALog.d(TAG, "onSecondFloorShrink");
        startExposure();
    }

    /**
     * Showing the float layer closes the exposure interval and hiding it restarts the timer, the
     * same as the second-floor pair.
     */
    public void onFloatLayerChanged(boolean show){
        PALog.d(TAG, "onFloatLayerChanged " + show);
        if(show){
            recordValidExposure();
        }else {
            startExposure();
        }
    }

    /**
     * The refresher is told first, then each attached card, and the exposure timer starts only
     * after that.
     */
    public void intoMinus() {
        mRefesher.onIntoMinus();
        for (int i = 0; i < getChildCount(); i++) {
            final View childAt = getChildAt(i);
            if (childAt instanceof AbstractBaseView) {
                ((AbstractBaseView) childAt).intoMinus();
            }
        }
        startExposure();
    }

    /**
     * Exposure is recorded before the children are told, and only when the caller reports the list
     * as visible and the controller says it is shown.
     */
    public void onLeaveMinus(boolean visibleOnLeave) {
        if (visibleOnLeave && AssistHolderController.getInstance().isAssistRecyclerViewShow()) {
            recordValidExposure();
        }
        for (int i = 0; i < getChildCount(); i++) {
            final View childAt = getChildAt(i);
            if (childAt instanceof AbstractBaseView) {
                ((AbstractBaseView) childAt).onLeaveMinus(visibleOnLeave);
            }
        }
    }

    public void onResume() {
        for (int i = 0; i < getChildCount(); i++) {
            final View childAt = getChildAt(i);
            if (childAt instanceof AbstractBaseView) {
                ((AbstractBaseView) childAt).onResume();
            }
        }
    }

    /**
     * The status bar update is deferred 50 ms through mHandler and skipped while shortcuts are
     * expanded. The exposure timer restarts after the children resume.
     */
    public void onResumeFromLifecycle() {
        if(!AssistHolderController.getInstance().isShortCutsExpanded()) {
            updateStatusBarDelay();
        }
        for (int i = 0; i < getChildCount(); i++) {
            final View childAt = getChildAt(i);
            if (childAt instanceof AbstractBaseView) {
                ((AbstractBaseView) childAt).onResumeFromLifecycle();
            }
        }
        startExposure();
    }

    private void updateStatusBarDelay() {
        // Requires setHandler to have been called; mHandler is used here without a null check.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AssistRecyclerView.this.updateStatusBarVisibility();
            }
        }, 50);
    }

    /**
     * Children pause first; exposure is then recorded only if the list is shown.
     */
    public void onPause() {
        for (int i = 0; i < getChildCount(); i++) {
            final View childAt = getChildAt(i);
            if (childAt instanceof AbstractBaseView) {
                ((AbstractBaseView) childAt).onPause();
            }
        }

        if (AssistHolderController.getInstance().isAssistRecyclerViewShow()) {
            recordValidExposure();
        }
    }

    /**
     * A card re-added to the list leaves the detached map, so the map holds only cards that are
     * currently removed.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        removeFromDetachedView(child);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        addToDetachedView(child);
    }

    private void removeFromDetachedView(View child) {
        // An empty or never-created map has nothing to remove.
        if (mDetachedView == null || mDetachedView.isEmpty()) {
            return;
        }
        if (child instanceof AbstractBaseView) {
            mDetachedView.remove(child);
        }
    }

    private void addToDetachedView(View child) {
        if (!(child instanceof AbstractBaseView)) {
            return;
        }
        if (mDetachedView == null) {
            mDetachedView = new WeakHashMap<>();
        }
        // Only the key matters; the weak map acts as a set of detached card views.
        mDetachedView.put((AbstractBaseView) child, null);
    }

    /**
     * Each card's onDestroy is wrapped in try/catch so one failing card does not stop the rest.
     * Attached children are destroyed first, then the detached cards still held in the map.
     */
    public void onDestroy() {
        for (int i = 0; i < getChildCount(); i++) {
            final View childAt = getChildAt(i);
            if (childAt instanceof AbstractBaseView) {
                try {
                    ((AbstractBaseView) childAt).onDestroy();
                } catch (Exception e) {
                    PALog.e(TAG, "onDestroy: failed, card " + childAt.getClass().getSimpleName() + ", " + e.getMessage());
                }
            }
        }
        if (mDetachedView == null || mDetachedView.isEmpty()) {
            return;
        }
        final Set<AbstractBaseView> views = mDetachedView.keySet();
        for (AbstractBaseView v : views) {
            if (v == null) {
                continue;
            }
            try {
                v.onDestroy();
            } catch (Exception e) {
                PALog.e(TAG, "onDestroy: failed, card " + v.getClass().getSimpleName() + ", " + e.getMessage());
            }
        }
    }

    /**
     * Rebuilds the card list off the main thread from a single Boolean force argument, holding the
     * context weakly so a pending task does not keep it alive.
     */
    private class UpdateTask extends AsyncTask<Boolean, Void, List<CardSource>> {
        static final String SORTTAG = "CARDSORT";
        WeakReference<Context> mContextRef;

        UpdateTask(Context context) {
            mContextRef = new WeakReference<>(context);
        }

        @Override
        protected List<CardSource> doInBackground(Boolean... booleans) {
            // execute(force) always passes exactly one value.
            boolean force = booleans[0];
            Context context = mContextRef.get();
            if (context == null) {
                // Cancelling means onPostExecute is not called, so the adapter keeps its current
                // cards.
                cancel(false);
                return null;
            }

            // The whole rebuild holds mListLock, so updateStickyStatus copies the sticky list
            // either before this refresh or after it.
            synchronized (mListLock) {
                // 刷新时重新获取服务器列表
                if (mSortPrefList == null || force) {
                    mSortPrefList = CardUtil.getCardOrder(context);
                }
                if (mStickyOrderPrefList == null || force) {
                    mStickyOrderPrefList = CardUtil.getCardStickyOrder(context);
                }


                if (mSortPrefList != null) {
                    PALog.i(SORTTAG, "server sorted card list = " + mSortPrefList);
                }
                if (mStickyOrderPrefList != null) {
                    PALog.i(SORTTAG, "user sticky card list = " + mStickyOrderPrefList);
                }

                final List<CardSource> cardSources = mRefesher.refresh(context, mSortPrefList);

                // Runs on the refreshed list before sticky processing, so pinning works on the
                // list this call leaves.
                TravelUtils.checkShowTravelCard(context, cardSources);

                processSticky(cardSources, mStickyOrderPrefList);

                PALog.i(SORTTAG, "sorted card list = " + cardSources);

                trackSorts(context, cardSources);

                return cardSources;
            }


        }

        @Override
        protected void onPostExecute(List<CardSource> cards) {
            if (mCardViewAdapter == null) {
                return;
            }
            mCardViewAdapter.updateCards(cards);
        }

        /**
         * Sticky flags are cleared first so a card unpinned since the last refresh loses its mark.
         * With a null or empty sticky list, the order from the refresher is kept.
         */
        private void processSticky(List<CardSource> listCards, List<String> stickyList) {
            for (CardSource source : listCards) {
                source.setSticky(false);
            }
            if (stickyList == null || stickyList.isEmpty()) {
                return;
            }

            sortStickyCard(listCards, stickyList);
        }

        /**
         * Each found sticky key moves its card to the next pinned slot, searching from that slot so
         * earlier pinned cards stay put. Cards [A,B,C] with sticky [C,A] become [C,A,B], with C and
         * A marked sticky.
         */
        private void sortStickyCard(List<CardSource> listCards, List<String> stickyList) {
            String prefKey;
            int target = 0;
            for (int j = 0, size = stickyList.size(); j < size; j++) {
                prefKey = stickyList.get(j);
                // Empty keys are skipped without using a slot.
                if (TextUtils.isEmpty(prefKey)) {
                    continue;
                }
                // Each search starts at target, so a key listed twice pins its card only once.
                // Keys matching no card do not advance target.
                for (int i = target; i < listCards.size(); i++) {
                    final CardSource source = listCards.get(i);
                    if (TextUtils.equals(source.getPrefKey(), prefKey)) {
                        if (i != target) {
                            // Removing at i and inserting at target shifts the cards between them
                            // down by one, which keeps their relative order.
                            final CardSource temp = listCards.remove(i);
                            listCards.add(target, temp);
                        }
                        source.setSticky(true);
                        target++;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Only AbstractBaseView children are told; other child views are skipped.
     */
    private void notifyScrollStateChanged(boolean isScroll) {
        for (int i = 0; i < getChildCount(); i++) {
            final View childAt = getChildAt(i);
            if (childAt instanceof AbstractBaseView) {
                ((AbstractBaseView) childAt).onScrollStateChanged(isScroll);
            }
        }
    }


    public void setScrollDirectionListener(OnScrollStateChangeListener l) {
        mScrollStateChangeListener = l;
    }

    public void setScrollDirection(boolean toUp) {
        mOnScrollListener.setScrollDirection(toUp);
    }

    public interface OnScrollStateChangeListener {

        void onScrollDirectionChanged(boolean isScrollToMinus);

        void onScrolledToBottomChanged(boolean isOnBottom);
    }

    /**
     * Top only counts when the list is idle, so a fling that passes the top still reports false.
     * The layout manager must be a LinearLayoutManager.
     */
    public boolean isOnTop() {
        return RvUtil.isScrolledToTop((LinearLayoutManager) getLayoutManager(), getPaddingTop()) &&
                getScrollState() == SCROLL_STATE_IDLE;
    }

    public boolean isOnBottom() {
        // With no adapter, an item count of 0 is passed.
        return RvUtil.isScrolledToBottom((LinearLayoutManager) getLayoutManager(),
                getAdapter() == null ? 0 : getAdapter().getItemCount(), getHeight(), getPaddingBottom());
    }


    public void updateStatusBarVisibility() {
        // Does nothing outside the minus screen or while shortcuts are expanded, which leaves the
        // status bar as it was.
        if(!AssistHolderController.getInstance().isInMinusScreen()){
            return;
        }
        if(AssistHolderController.getInstance().isShortCutsExpanded()){
            return;
        }
        boolean isVisible = false;
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
        // The bar is visible only when adapter item 0 is the first visible item and less than one
        // status-bar height of it is scrolled off. With an 80 px bar, a top of -50 shows the bar
        // and a top of -100 hides it.
        if (linearLayoutManager != null && linearLayoutManager.getChildCount() > 0 && linearLayoutManager.findFirstVisibleItemPosition() == 0) {
            final View child = linearLayoutManager.getChildAt(0);
            if (child != null && child.getTop() > -StatusBarUtil.getStatusBarHeight(getContext())) {
                isVisible = true;
            }
        }
        SystemUiManager.updateStatusBarVisibility(isVisible);
    }

    private void startExposure() {
        PALog.d(TAG, "startExposure");
        mExposureTime = System.currentTimeMillis();
    }


    /**
     * The start time is not reset here, so two calls without a startExposure between them both
     * report time from the same start. A start at 1000 and a record at 4000 gives each child 3000
     * ms.
     */
    private void recordValidExposure() {
        PALog.d(TAG, "recordValidExposure");
        final long exposureTime = System.currentTimeMillis() - mExposureTime;
        for (int i = 0; i < getChildCount(); i++) {
            final View childAt = getChildAt(i);
            if (childAt instanceof AbstractBaseView) {
                ((AbstractBaseView) childAt).recordValidExposure(exposureTime);
            }
        }
    }


    /**
     * Shortcut cards are told synchronously, while the local broadcast is sent from a background
     * thread.
     */
    private void notifyScrollEnd() {
        for (int i = 0; i < getChildCount(); i++) {
            final View childAt = getChildAt(i);
            if (childAt instanceof ShortCutsCardView) {
                ((ShortCutsCardView) childAt).onAssistScrollEnd();
            }
        }
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                LocalBroadcastManager.getInstance(getContext().getApplicationContext()).sendBroadcast(mEndIntent);
            }
        });
    }
}
