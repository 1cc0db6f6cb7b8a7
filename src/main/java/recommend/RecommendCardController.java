/*
 * Owns one lazily inflated container holding the recommend card view and its title, and attaches
 * it to the widget container at four cells wide. It forwards host lifecycle and widget-added
 * events to the card view only while the card counts as added. That check has two modes: normally
 * the container must have a parent, but after initRecommendCardView only the card view's existence
 * matters. onEnter and onResume re-check the recommend switch, detaching the card when off and
 * attaching it when on. Visibility is recomputed from the on-screen rectangle before the card is
 * told to pause, resume or leave.
 */
package recommend;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.recommend.CardController;
import app.cell.CellConfig;
import com.miui.personalassistant.R;
import com.miui.personalassistant.homepage.recommend.pojo.RecommendPOJO;
import com.miui.personalassistant.homepage.recommend.view.RecommendCardView;
import com.miui.personalassistant.utils.AppLog;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.DeviceUtil2;
import com.miui.personalassistant.utils.wallpaper.WallpaperUtils;
import com.miui.personalassistant.widget.WidgetContainer;
import com.miui.personalassistant.widget.entity.ItemInfo;

import widget.host.ActivityLifecycle;

/**
 * 负责 RecommendCard 的 add/remove，lifecycle 的管理
 */
public final class RecommendCardController implements ActivityLifecycle, WidgetContainer.WidgetAddedListener {
    private static final String TAG = "l6.a";

    /**
     * 为 true 时，只要 card view 已创建就视为已添加
     */
    public boolean cardInitialized = false;

    public RecommendCardView recommendCardView;

    public LinearLayout recommendCardContainer;

    public TextView recommendTitleView;

    public Context context;

    /**
     * Both are cleared in onDestroy; afterwards addRecommendView2 and removeRecommendView2 no
     * longer touch the container.
     */
    public ViewGroup widgetContainer;

    public CardController dataChangedCallback;

    /**
     * dataChangedCallback and recommendData are pushed into the card view on each onEnter, so
     * values set later reach it only at the next onEnter.
     */
    public RecommendPOJO recommendData;

    /** Set on the controller of the card shown on its own rather than inside the RTK card. */
    public boolean standalone;

    public RecommendCardController(Context context, ViewGroup widgetContainer) throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }

        if (widgetContainer == null) {
            throw new IllegalArgumentException("widgetContainer == null");
        }

        this.context = context;
        this.widgetContainer = widgetContainer;
    }

    public final void addRecommendView2() {
        // When DeviceUtil2.isFoldable is set, the card is never attached here.
        if (DeviceUtil2.isFoldable) {
            AppLog.info(TAG, "addRecommendView() if lite");
            return;
        }
        // Attaches only when the card does not count as added. After initRecommendCardView the
        // card view exists, so this branch is never taken.
        if (!isRecommendCardAdded2() && widgetContainer != null) {
            if (recommendCardContainer == null) {
                recommendCardContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pa_layout_card_recommend_container, null);
                recommendCardView = recommendCardContainer.findViewById(R.id.recommend_view);
                recommendTitleView = recommendCardContainer.findViewById(R.id.recommend_card_title);
                recommendTitleView.setClickable(false);
                // The tag is set once, at inflation, from the card's item info at that moment.
                recommendCardView.setTag(recommendCardView.getItemInfo());
            }

            // A negative Z keeps the container drawn beneath siblings left at the default Z of 0.
            recommendCardContainer.setZ(-10);

            int wallpaperColorModel = WallpaperUtils.getCurrentWallpaperColorMode();
            if (recommendTitleView != null && context != null) {
                // Color mode 0 selects the white title color; any other value selects the dark
                // one.
                if (wallpaperColorModel == 0) {
                    recommendTitleView.setTextColor(context.getColor(R.color.pa_card_view_title_color_white));
                } else {
                    recommendTitleView.setTextColor(context.getColor(R.color.pa_card_view_title_color_dark));
                }
            }

            // The container is four cells wide, so a 200 px cell gives 800 px; its height wraps
            // the content.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(CellConfig.widgetCellWidth * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
            widgetContainer.addView(recommendCardContainer, llp);
            Log.i(TAG, "addRecommendView() ");
        } else {
            AppLog.info(TAG, "addRecommendView() if (isRecommendCardAdded() || mCellContainer == null)");
        }
    }

    /**
     * Builds the card container and card view (inflated on the first call only) without attaching
     * them, so the RTK card can take the card view; from then on only the card view's existence
     * counts as added.
     */
    public final void initRecommendCardView() {
        if (recommendCardContainer == null) {
            recommendCardContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pa_layout_card_recommend_container, null);
            recommendCardView = recommendCardContainer.findViewById(R.id.recommend_view);
            recommendTitleView = recommendCardContainer.findViewById(R.id.recommend_card_title);
            recommendTitleView.setClickable(false);
            recommendCardView.setTag(recommendCardView.getItemInfo());
        }
        cardInitialized = true;
    }

    /**
     * Normally the card counts as added only when both views exist and the container has a parent.
     * Once cardInitialized is set, the card view's existence alone decides, so a card built by
     * initRecommendCardView but never attached still returns true.
     */
    public final Boolean isRecommendCardAdded2() {
        Boolean result = (recommendCardContainer != null && recommendCardContainer.getParent() != null) && recommendCardView != null;
        if (cardInitialized) {
            return recommendCardView != null;
        }
        return result;
    }

    /**
     * 根据 card 当前是否在屏幕上可见，通知 card 可见或不可见
     */
    public final void updateCardVisibility() {
        if (isRecommendCardAdded2()) {
            Rect rect = new Rect();
            // This is true when any part of the card is on screen. Only changes of state are
            // forwarded, so repeated calls do not repeat onVisible or onInvisible.
            boolean isVisible = recommendCardView.getGlobalVisibleRect(rect);
            if (isVisible && !recommendCardView.isVisible()) {
                recommendCardView.onVisible();
            } else if (!isVisible && recommendCardView.isVisible()) {
                recommendCardView.onInvisible();
            }
        }
    }

    public final void onContainerVisibilityChanged(int visibility) {
        if (recommendCardContainer == null) {
            return;
        }
        // Only VISIBLE and GONE are mirrored; INVISIBLE leaves the container as it is.
        if (visibility == View.VISIBLE) {
            recommendCardContainer.setVisibility(View.VISIBLE);
        }
        if (visibility == View.GONE) {
            recommendCardContainer.setVisibility(View.GONE);
        }
        String message = "recommendCardViewContainerVisibilityChanged : mRecommendCardViewContainer visibility:"
                + recommendCardContainer.getVisibility();
        Log.i(TAG, message);
    }

    public final void removeRecommendView2() {
        if (isRecommendCardAdded2() && widgetContainer != null) {
            if (recommendCardContainer != null) {
                // This only detaches the container; the inflated container and views are kept for
                // reuse by addRecommendView2.
                widgetContainer.removeView(recommendCardContainer);
            }
            Log.i(TAG, "removeRecommendView() ");
        } else {
            DebugLog.logDebug(TAG, "removeRecommendView() return");
        }
    }

    @Override
    public void onDestroy() {
        if (isRecommendCardAdded2()) {
            recommendCardView.onDestroy();
        }
        context = null;
        widgetContainer = null;
    }

    @Override
    public void onEnter(final boolean fromHotSeat) {
        Log.i(TAG, "onEnter()");
        // With the recommend switch off, the card is detached and the card view gets no onEnter.
        if (!app.recommend.RecommendManager.isSwitchOn()) {
            removeRecommendView2();
            return;
        }

        addRecommendView2();
        // Data and callback are set before onEnter so the card has them when it enters.
        if (isRecommendCardAdded2()) {
            recommendCardView.setRecommendCardData(recommendData);
            recommendCardView.setDataChangedCallback(dataChangedCallback);
            recommendCardView.onEnter(fromHotSeat);
        }
        updateCardVisibility();
    }

    @Override
    public void onLeave() {
        // Visibility is refreshed first, so the card may get onInvisible before onLeave.
        updateCardVisibility();
        if (isRecommendCardAdded2()) {
            recommendCardView.onLeave();
        }
    }

    @Override
    public void onPause() {
        updateCardVisibility();
        if (isRecommendCardAdded2()) {
            // onPause is forwarded only while the card is visible, as judged after the refresh
            // above.
            if (recommendCardView.isVisible()) {
                recommendCardView.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        DebugLog.logDebug(TAG, "onResume()");
        if (!app.recommend.RecommendManager.isSwitchOn()) {
            removeRecommendView2();
            return;
        }

        addRecommendView2();

        updateCardVisibility();
        if (isRecommendCardAdded2()) {
            // onResume is forwarded only when the card is visible after the refresh above.
            if (recommendCardView.isVisible()) {
                recommendCardView.onResume();
            }
        }
    }

    @Override
    public void onStart() {
        if (isRecommendCardAdded2()) {
            boolean cardVisible = recommendCardView.isVisible();
        }
    }

    @Override
    public void onStop() {
        if (isRecommendCardAdded2()) {
            recommendCardView.onStop();
        }
    }

    @Override
    public void onWidgetAdded(View view, ItemInfo info) {
        if (isRecommendCardAdded2()) {
            recommendCardView.onWidgetAdded(view, info);
        }
    }
}
