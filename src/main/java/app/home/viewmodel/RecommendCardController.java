/*
 * Manages the recommendation card inside a widget cell container across page lifecycle events. The
 * card's container is inflated once, then added to or removed from the cell container depending on
 * RecommendManager.isSwitchOn2, and reused afterwards. Every forward to RecommendCardView is gated
 * by isRecommendCardAdded. updateCardVisibility turns on-screen changes into onVisible and
 * onInvisible calls, so pause and resume reach the card only while it counts as visible.
 */
package app.home.viewmodel;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.assist.OverlayCallbacks;
import app.cell.CellConfig;
import app.homepage.display.CardDataCallback;
import app.recommend.RecommendManager;

import com.miui.personalassistant.R;
import com.miui.personalassistant.homepage.recommend.pojo.RecommendPOJO;
import com.miui.personalassistant.homepage.recommend.view.RecommendCardView;
import com.miui.personalassistant.utils.AppLog;
import com.miui.personalassistant.utils.AppLog2;
import com.miui.personalassistant.utils.DeviceUtils2;
import com.miui.personalassistant.utils.wallpaper.WallpaperUtils;
import com.miui.personalassistant.widget.WidgetContainer;
import com.miui.personalassistant.widget.entity.ItemInfo;

public final class RecommendCardController implements OverlayCallbacks, WidgetContainer.WidgetContainerListener {

    public LinearLayout mRecommendCardViewContainer;

    public RecommendCardView mRecommendCardView;

    public Context mContext;

    public ViewGroup mCellContainer;

    public TextView mTitleView;

    /**
     * Passed to the card with setDataChangedCallback on every onEnter once the card is added.
     */
    public CardDataCallback mDataChangedCallback;

    /**
     * Passed to the card with setRecommendCardData on every onEnter, before the card's own onEnter
     * runs.
     */
    public RecommendPOJO mRecommendData;

    // When set, the card counts as added as soon as the card view exists, attached or not.
    public boolean mSkipAttachCheck;

    /**
     * Both arguments are required: a null context or container fails at once with
     * IllegalArgumentException.
     */
    public RecommendCardController(Context context, ViewGroup widgetContainer) throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        if (widgetContainer == null) {
            throw new IllegalArgumentException("widgetContainer == null");
        }
        this.mSkipAttachCheck = false;
        this.mContext = context;
        this.mCellContainer = widgetContainer;
    }

    public final void addRecommendView() {
        // Lite builds never get the card, whatever the switch says.
        if (DeviceUtils2.isLiteVersion) {
            AppLog.info("l6.a", "addRecommendView() if lite");
            return;
        }
        // Returning early when the card is already added keeps repeated onEnter and onResume calls
        // from adding the container twice. The same early return applies after onDestroy has
        // cleared the cell container.
        if (isRecommendCardAdded() || this.mCellContainer == null) {
            AppLog.info("l6.a", "addRecommendView() if (isRecommendCardAdded() || mCellContainer == null)");
            return;
        }
        // Inflation happens only once; after a removal, the same container and card view are added
        // back.
        if (this.mRecommendCardViewContainer == null) {
            LayoutInflater from = LayoutInflater.from(this.mContext);
            // Inflated without a parent, so the layout params come from the addView call below.
            this.mRecommendCardViewContainer = (LinearLayout) from.inflate(R.layout.pa_layout_card_recommend_container, (ViewGroup) null);
            this.mRecommendCardView = (RecommendCardView) this.mRecommendCardViewContainer.findViewById(R.id.recommend_view);
            this.mTitleView = (TextView) this.mRecommendCardViewContainer.findViewById(R.id.recommend_card_title);
            this.mTitleView.setClickable(false);
            RecommendCardView recommendCardView = this.mRecommendCardView;
            recommendCardView.setTag(recommendCardView.getItemInfo());
        }
        // A negative z keeps the card drawn below sibling views that have default or higher z.
        this.mRecommendCardViewContainer.setZ(-10.0f);
        int currentWallpaperColorMode = WallpaperUtils.getCurrentWallpaperColorMode();
        TextView textView2 = this.mTitleView;
        if (textView2 != null) {
            Context context = this.mContext;
            if (context != null) {
                // Color mode 0 gets the white title color and any other mode the dark one; the
                // color is set on each add, so it follows the wallpaper at that moment.
                if (currentWallpaperColorMode == 0) {
                    textView2.setTextColor(context.getColor(R.color.pa_card_view_title_color_white));
                } else {
                    textView2.setTextColor(context.getColor(R.color.pa_card_view_title_color_dark));
                }
            }
        }
        // The width spans four widget cells, for example 4 × 180 = 720 px when a cell is 180 px;
        // -2 is WRAP_CONTENT for the height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CellConfig.widgetCellWidth * 4, -2);
        this.mCellContainer.addView(this.mRecommendCardViewContainer, layoutParams);
        boolean debug = AppLog2.DEBUG;
        Log.i("l6.a", "addRecommendView() ");
    }

    /**
     * Normally the card counts as added only while the container has a parent and the card view
     * exists. With mSkipAttachCheck set, only the card view's existence matters. The result is
     * never null.
     */
    public final Boolean isRecommendCardAdded() {
        Boolean bool;
        boolean z;
        LinearLayout linearLayout = this.mRecommendCardViewContainer;
        if (linearLayout == null || linearLayout.getParent() == null || this.mRecommendCardView == null) {
            bool = Boolean.FALSE;
        } else {
            bool = Boolean.TRUE;
        }
        if (!this.mSkipAttachCheck) {
            return bool;
        }
        RecommendCardView recommendCardView = this.mRecommendCardView;
        if (recommendCardView != null) {
            z = true;
        } else {
            z = false;
        }
        return Boolean.valueOf(z);
    }

    public final void updateCardVisibility() {
        if (isRecommendCardAdded().booleanValue()) {
            Rect rect = new Rect();
            // getGlobalVisibleRect is true while any part of the card is on screen; the isVisible
            // checks skip onVisible and onInvisible when the state already matches, so repeated
            // calls are harmless.
            if (this.mRecommendCardView.getGlobalVisibleRect(rect)) {
                RecommendCardView recommendCardView = this.mRecommendCardView;
                if (!recommendCardView.isVisible) {
                    recommendCardView.onVisible();
                    return;
                }
            } else {
                RecommendCardView recommendCardView = this.mRecommendCardView;
                if (recommendCardView.isVisible) {
                    recommendCardView.onInvisible();
                }
            }
        }
    }

    public final void onContainerVisibilityChanged(int visibility) {
        LinearLayout linearLayout = this.mRecommendCardViewContainer;
        if (linearLayout == null) {
            return;
        }
        // Only VISIBLE (0) and GONE (8) are mirrored onto the card container; INVISIBLE (4) leaves
        // it unchanged.
        if (visibility == 0) {
            linearLayout.setVisibility(0);
        }
        if (visibility == 8) {
            this.mRecommendCardViewContainer.setVisibility(8);
        }
        String message = "recommendCardViewContainerVisibilityChanged : mRecommendCardViewContainer visibility:"
                + this.mRecommendCardViewContainer.getVisibility();
        boolean debug = AppLog2.DEBUG;
        Log.i("l6.a", message);
    }

    public final void removeRecommendView() {
        // The container is detached but kept, so addRecommendView can attach it again later.
        if (isRecommendCardAdded().booleanValue()) {
            ViewGroup viewGroup = this.mCellContainer;
            if (viewGroup != null) {
                LinearLayout linearLayout = this.mRecommendCardViewContainer;
                if (linearLayout != null) {
                    viewGroup.removeView(linearLayout);
                }
                boolean debug = AppLog2.DEBUG;
                Log.i("l6.a", "removeRecommendView() ");
                return;
            }
        }
        AppLog2.debugLog("l6.a", "removeRecommendView() return");
    }

    @Override
    public final void onDestroy() {
        // Context and cell container are dropped after the card is destroyed. Later
        // addRecommendView calls return early because the cell container is null, and
        // removeRecommendView skips the removal.
        if (isRecommendCardAdded().booleanValue()) {
            this.mRecommendCardView.onDestroy();
        }
        this.mContext = null;
        this.mCellContainer = null;
    }

    @Override
    public final void onEnter(boolean flag) {
        boolean debug = AppLog2.DEBUG;
        Log.i("l6.a", "onEnter()");
        // With the switch off, the card is removed instead. With it on, data and callback are
        // pushed before the card's onEnter, and visibility is checked last.
        if (!RecommendManager.isSwitchOn2()) {
            removeRecommendView();
            return;
        }
        addRecommendView();
        if (isRecommendCardAdded().booleanValue()) {
            RecommendCardView recommendCardView = this.mRecommendCardView;
            recommendCardView.setRecommendCardData(this.mRecommendData);
            recommendCardView.setDataChangedCallback(this.mDataChangedCallback);
            recommendCardView.onEnter(flag);
        }
        updateCardVisibility();
    }

    @Override
    public final void onLeave() {
        // Visibility is refreshed before onLeave, so a card that has gone off screen gets
        // onInvisible first.
        updateCardVisibility();
        if (isRecommendCardAdded().booleanValue()) {
            this.mRecommendCardView.onLeave();
        }
    }

    @Override
    public final void onPause() {
        updateCardVisibility();
        if (isRecommendCardAdded().booleanValue()) {
            RecommendCardView recommendCardView = this.mRecommendCardView;
            // Pause reaches the card only while it counts as visible.
            if (recommendCardView.isVisible) {
                recommendCardView.onPause();
            }
        }
    }

    @Override
    public final void onResume() {
        AppLog2.debugLog("l6.a", "onResume()");
        if (!RecommendManager.isSwitchOn2()) {
            removeRecommendView();
            return;
        }
        addRecommendView();
        // Runs before the isVisible check so that check reflects the card's current on-screen
        // state.
        updateCardVisibility();
        if (isRecommendCardAdded().booleanValue()) {
            RecommendCardView recommendCardView = this.mRecommendCardView;
            if (recommendCardView.isVisible) {
                recommendCardView.onResume();
            }
        }
    }

    @Override
    public final void onStart() {
        if (isRecommendCardAdded().booleanValue()) {
            boolean isVisible = this.mRecommendCardView.isVisible;
        }
    }

    @Override
    public final void onStop() {
        // Forwarded whatever the visibility, unlike onPause and onResume.
        if (isRecommendCardAdded().booleanValue()) {
            this.mRecommendCardView.onStop();
        }
    }

    @Override
    public final void onWidgetAdded(View widgetView, ItemInfo info) {
        // Forwarded only while the card counts as added; otherwise the event is dropped.
        if (isRecommendCardAdded().booleanValue()) {
            this.mRecommendCardView.onWidgetAdded(widgetView, info);
        }
    }
}
