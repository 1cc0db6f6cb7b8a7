/*
 * Hosts a swipeable stack of cards inside the holder view. A RecyclerView with a stacking layout
 * manager and an ItemTouchHelper swipe callback is wired to a view model that loads, removes,
 * likes and dislikes items. Input comes either from finger swipes on the stack or from the left
 * and right buttons, which trigger the same swipe in code. Both paths end in one onSwiped handler
 * that records analytics and updates the model. The model reports back through the
 * OnSurroundListener callbacks, which refresh the adapter and switch between the card stack and
 * the discover-more button. While a finger is down, touch dispatch asks the holder view not to
 * intercept, and the request helper is reinitialized on entering the panel and cleared on leaving
 * it.
 */
package com.miui.home.launcher.assistant.transition.service.surround.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.home.launcher.assistant.transition.core.AssistHolderController;
import com.miui.home.launcher.assistant.transition.core.ui.LegacyBaseView;
import com.miui.home.launcher.assistant.transition.service.surround.SurroundTrackHelper;
import com.miui.home.launcher.assistant.transition.service.surround.adapter.SurroundAdapter;
import com.miui.home.launcher.assistant.transition.service.surround.model.OnSurroundListener;
import com.miui.home.launcher.assistant.transition.service.surround.model.SurroundViewModel;
import com.miui.home.launcher.assistant.transition.service.surround.view.swipe.StackLayoutManager;
import com.miui.home.launcher.assistant.transition.service.surround.view.swipe.SwipeCallback;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.surround.SurroundUtils;
import com.miui.personalassistant.surround.request.BaseSurroundCard;
import com.miui.personalassistant.surround.request.SurroundRequestHelper;
import com.miui.personalassistant.util.NetworkUtils;
import com.miui.personalassistant.util.RemotePrefUtil;
import com.miui.personalassistant.util.ToastUtil;
import com.miui.personalassistant.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miui.app.AlertDialog;

/**
 * Implements OnSurroundListener so the view model can push load, type, title and removal events
 * straight back into this view; it is also the click listener for the three buttons.
 */
public class SurroundCardView extends LegacyBaseView implements View.OnClickListener, OnSurroundListener {

    public static final String TAG = "SurroundCardView";

    private ImageView mLeftBtn;
    private ImageView mRightBtn;
    private Button mDiscoverMore;

    private RecyclerView mStackView;
    private SurroundAdapter mAdapter;
    private SwipeCallback mSwipeCallback;
    private ViewStub mGuideViewStub;
    private View mGuideView;

    private SurroundViewModel mViewModel;

    /**
     * Set true on every ACTION_DOWN and set false by onClick, so trackClickOrSwipe can tell a
     * finger swipe from a button-driven one.
     */
    private boolean mIsSwipeMode;
    /**
     * Read from remote prefs with a default of true; while it is true the guide stub is inflated
     * when the list first shows, and the first completed swipe hides the guide and stores false.
     */
    private boolean mIsFirstGuide;

    /**
     * Defaults to true and stays true until the first-favorite dialog is dismissed, so the dialog
     * reappears on every right swipe until then.
     */
    private boolean mIsFirstFavoriteGuide;

    /**
     * Direction reported by the previous onSwiping call, 0 when there is none; used to detect a
     * reversal so the button grown earlier can be shrunk.
     */
    private int mLastSwipeDirection;
    private boolean mIsSwiping = false;
    /**
     * Last button passed to animButton, shrunk back when a drag returns to neutral; cleared after
     * each completed swipe.
     */
    private View mAnimatingButton;
    /**
     * True from the start to the end of a button scale animation; onClick ignores taps while it is
     * set, so a button cannot start a second swipe mid-animation.
     */
    private boolean mIsAnimating = false;


    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL, as tracked in dispatchTouchEvent.
     */
    private boolean mIsTouching = false;

    public SurroundCardView(Context context) {
        this(context, null);
    }

    public SurroundCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SurroundCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        PALog.d(TAG, "onFinishInflate");
        super.onFinishInflate();

        // Runs before initView and initData, so the tracking helper is set up before any listener
        // that calls it is registered.
        SurroundTrackHelper.INSTANCE.init(this);

        // initView must run before initData, because initData hands the view model's items to
        // mAdapter, which initView creates.
        initView();

        initData();
    }

    private void initView() {
        PALog.i(TAG, "surround card init view");
        mLeftBtn = findViewById(R.id.left_btn);
        mRightBtn = findViewById(R.id.right_btn);

        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);

        mGuideViewStub = findViewById(R.id.guide);
        mIsFirstGuide = RemotePrefUtil.getBoolean(mContext, "surround_first_guide", true);

        mIsFirstFavoriteGuide = RemotePrefUtil.getBoolean(mContext, "surround_fav_guide", true);

        mDiscoverMore = findViewById(R.id.discover_more);
        mDiscoverMore.setOnClickListener(this);

        mStackView = findViewById(R.id.stack_view);
        mStackView.setLayoutManager(new StackLayoutManager(mContext));
        mAdapter = new SurroundAdapter(mContext);
        mStackView.setAdapter(mAdapter);

        // The callback holds the RecyclerView so the buttons can later drive swipes through toLeft
        // and toRight; the ItemTouchHelper below attaches the same callback for finger swipes.
        mSwipeCallback = new SwipeCallback(mStackView);
        mSwipeCallback.setSwipeListener(new SwipeCallback.OnSwipeListener() {
            @Override
            public void onSwiped(int pos, int direction) {
                // The first completed swipe retires the one-time guide both in memory and in
                // remote prefs.
                if (mIsFirstGuide) {
                    mGuideView.setVisibility(GONE);
                    mIsFirstGuide = false;
                    RemotePrefUtil.setBooleanAsync(mContext, "surround_first_guide", false);
                }

                // Type 2 only advances the stack and tracks the direction. Type 1 maps left to
                // dislike and right to favorite, and shrinks the matching button that onSwiping
                // grew.
                if (mViewModel.getType() == 2) {
                    if (direction == ItemTouchHelper.LEFT) {
                        trackClickOrSwipe("left_next");
                    } else if (direction == ItemTouchHelper.RIGHT) {
                        trackClickOrSwipe("right_next");
                    }
                    mViewModel.removeTopItem();
                } else if (mViewModel.getType() == 1) {
                    if (direction == ItemTouchHelper.LEFT) {
                        trackClickOrSwipe("dislike");
                        animButton(mLeftBtn, false);
                        mViewModel.dislike();
                    } else if (direction == ItemTouchHelper.RIGHT) {
                        trackClickOrSwipe("like");
                        animButton(mRightBtn, false);
                        mViewModel.favorite();
                        // The flag is cleared only in the dismiss listener, so the tip keeps
                        // appearing on right swipes until the user actually dismisses it.
                        if (mIsFirstFavoriteGuide) {
                            Context paContext = AssistantContext.getPaContext();
                            new AlertDialog.Builder(AssistantContext.getContext())
                                    .setTitle(paContext.getString(R.string.app_surround_card_first_favorite_tip_title))
                                    .setMessage(paContext.getString(R.string.app_surround_card_first_favorite_tip_content))
                                    .setPositiveButton(paContext.getString(R.string.sure), null)
                                    .setOnDismissListener(dialog -> {
                                        mIsFirstFavoriteGuide = false;
                                        RemotePrefUtil.setBooleanAsync(mContext, "surround_fav_guide", false);
                                    })
                                    .show();
                        }
                    }
                }
                // Reset so the next swipe starts from a neutral state and onSwiping will not
                // shrink a button left over from this finished swipe.
                mAnimatingButton = null;
                mLastSwipeDirection = 0;
            }

            @Override
            public void onSwiping(int direction) {
                // Button feedback during a drag applies only to type 1 cards.
                if (mViewModel.getType() != 1) {
                    return;
                }
                if (direction == ItemTouchHelper.LEFT) {
                    // Example: a drag that crosses from right to left reports RIGHT and then LEFT;
                    // the right button shrinks and the left one grows, instead of both staying
                    // enlarged.
                    if (mLastSwipeDirection == ItemTouchHelper.RIGHT) {
                        animButton(mRightBtn, false);
                        animButton(mLeftBtn, true);
                    } else if (!mIsSwiping) {
                        mIsSwiping = true;
                        animButton(mLeftBtn, true);
                    }
                } else if (direction == ItemTouchHelper.RIGHT) {
                    if (mLastSwipeDirection == ItemTouchHelper.LEFT) {
                        animButton(mLeftBtn, false);
                        animButton(mRightBtn, true);
                    } else if (!mIsSwiping) {
                        mIsSwiping = true;
                        animButton(mRightBtn, true);
                    }
                } else {
                    // Any other direction, such as 0 when the drag returns to center, ends the
                    // swipe and shrinks whichever button was last enlarged.
                    mIsSwiping = false;
                    if (mLastSwipeDirection != 0 && mAnimatingButton != null) {
                        animButton(mAnimatingButton, false);
                    }
                }
                mLastSwipeDirection = direction;
            }
        });
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mSwipeCallback);
        itemTouchHelper.attachToRecyclerView(mStackView);

        // Both the title icon and the title content open the favorites screen; the tracked label
        // is read from the displayed text, with index 0 for the title and 1 for the content
        // button.
        mCardTitleView.setIcon(R.drawable.app_ic_surround)
                .setTitle(R.string.app_surround_title)
                .setContent(R.layout.app_card_view_surround_title_content, true);
        mCardTitleView.setOnIconTitleClickListener(v -> {
            SurroundUtils.startSurroundFavoriteActivity(mContext);
            SurroundTrackHelper.INSTANCE.trackClickButton(mContext, mCardTitleView.getTitleView().getText().toString(), 0, "title", "click");
        });
        mCardTitleView.getContent().setOnClickListener(v -> {
            SurroundUtils.startSurroundFavoriteActivity(mContext);
            SurroundTrackHelper.INSTANCE.trackClickButton(mContext, ((TextView)mCardTitleView.getContent()).getText().toString(), 1, "button", "click");
        });
    }

    private void initData() {
        // The request helper is initialized before the view model is created and asked for the
        // first page.
        SurroundRequestHelper.getInstance(mContext).init();
        mViewModel = new SurroundViewModel(mContext);
        mViewModel.setOnSurroundChangedListener(this);
        // The adapter is bound to the model's items before the first page is requested, so the
        // load callback finds it ready.
        mAdapter.setItems(mViewModel.getItems());
        mViewModel.requestFirstPage();
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored during an active touch sequence or a running button animation.
        // Otherwise mIsSwipeMode is cleared so the swipe that follows is tracked as a click.
        if (mIsTouching || mIsAnimating) {
            return;
        }
        mIsSwipeMode = false;
        // Without a connection no action runs and only a toast is shown, and that includes
        // discover-more.
        if (NetworkUtils.isNetWorkConnected(mContext)) {
            if (v.getId() == R.id.left_btn) {
                // For type 1 the tapped button grows before the swipe runs in code; onSwiped then
                // shrinks it.
                if (mViewModel.getType() == 1) {
                    animButton(v, true);
                }
                mSwipeCallback.toLeft();
            } else if (v.getId() == R.id.right_btn) {
                if (mViewModel.getType() == 1) {
                    animButton(v, true);
                }
                mSwipeCallback.toRight();
            } else if (v.getId() == R.id.discover_more) {
                // Clears the model's item records before requesting the first page again.
                mViewModel.clearItemRecords();
                mViewModel.requestFirstPage();
            }
        } else {
            Context paContext = AssistantContext.getPaContext();
            ToastUtil.show(mContext, paContext.getString(R.string.net_unavailable));
        }
    }

    /**
     * When showList is true the buttons and stack are shown and discover-more is hidden; false
     * does the opposite. Example: after the last card is removed, false leaves only discover-more
     * visible.
     */
    private void toggleEmptyOrList(boolean showList) {
        int displayBtn = showList ? VISIBLE : GONE;
        int displayDicoverBtn = showList ? GONE : VISIBLE;
        // a ViewStub can only be inflated once
        if (showList && mIsFirstGuide && mGuideView == null) {
            mGuideView = mGuideViewStub.inflate();
        }
        mLeftBtn.setVisibility(displayBtn);
        mRightBtn.setVisibility(displayBtn);
        mStackView.setVisibility(displayBtn);
        mDiscoverMore.setVisibility(displayDicoverBtn);
    }

    /**
     * Scales the button to 1.5 when select is true and back to 1.0 otherwise, over 200 ms, and
     * records it in mAnimatingButton for later shrinking. The button is marked selected while
     * animating and ends with selected equal to select, so a shrinking button stays highlighted
     * until its animation finishes.
     */
    private void animButton(final View button, final boolean select) {
        mAnimatingButton = button;
        float newScale1 = select ? 1.5f : 1.0f;
        float newScale2 = select ? 1.5f : 1.0f;

        button.animate()
                .scaleX(newScale1)
                .scaleY(newScale2)
                .setDuration(200)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mIsAnimating = true;
                        button.setSelected(true);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        button.setSelected(select);
                        mIsAnimating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .start();
    }

    @Override
    public void onSurroundItemLoaded(boolean success, int count) {
        PALog.i(TAG, "onSurroundItemLoaded: " + success + ", " + count);
        // Visibility follows the adapter's item count after it handles the result, not the count
        // argument. For example, a failed load while 3 items are already held keeps the stack
        // shown.
        mAdapter.onItemsLoaded(success, count);
        int itemCount = mAdapter.getItemCount();
        PALog.i(TAG, "how many item are loaded: " + itemCount);
        boolean showList = itemCount > 0;
        toggleEmptyOrList(showList);
    }

    @Override
    public void onSurroundTypeChanged(int type) {
        setType(type);
    }

    @Override
    public void onSurroundTitleChanged(String title) {
        mCardTitleView.setTitle(title);
    }

    @Override
    public void onSurroundTopRemoved() {
        mAdapter.onTopRemoved();
        // Only switches to the empty state; showing the list again waits for the next load
        // callback.
        if (mAdapter.getItemCount() == 0) {
            toggleEmptyOrList(false);
        }
    }

    /**
     * Picks the dislike and favorite drawables when the view model's current type is 1, otherwise
     * the card_left and card_right selectors; the type is read from mViewModel.
     */
    private void setType(int type) {
        PALog.i(TAG, "set type: " + type);
        Context paContext = AssistantContext.getPaContext();
        mLeftBtn.setImageDrawable(paContext.getResources()
                .getDrawable(mViewModel.getType() == 1
                        ? R.drawable.app_surround_selector_dislike
                        : R.drawable.app_selector_surround_card_left));
        mRightBtn.setImageDrawable(paContext.getResources()
                .getDrawable(mViewModel.getType() == 1
                        ? R.drawable.app_selector_surround_card_fav
                        : R.drawable.app_selector_surround_card_right));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean isNetworkOn = NetworkUtils.isNetWorkConnected(mContext);
        // On ACTION_DOWN the holder is told not to intercept only when the network is up, so
        // without a connection it keeps its normal interception; UP and CANCEL always release it.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Starts true for each gesture; onClick resets it if the gesture ends as a tap.
                mIsSwipeMode = true;
                mIsTouching = true;
                allowSwipe(isNetworkOn);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsTouching = false;
                allowSwipe(false);
                break;
            default:
        }
        // The event still reaches the children, so ItemTouchHelper and the buttons see it after
        // the flags are set.
        return super.dispatchTouchEvent(ev);
    }

    private void allowSwipe(boolean flag) {
        // Passing true stops the holder view from intercepting touches on this card; false returns
        // control to it.
        AssistHolderController.getInstance().getAssistHolderView().requestDisallowInterceptTouchEvent(flag);
    }

    @Override
    public void intoMinus() {
        PALog.i(TAG, "intoMinus");
        super.intoMinus();
        // Each entry reinitializes the request helper and reloads the first page; onLeaveMinus
        // clears the helper.
        SurroundRequestHelper.getInstance(mContext).init();
        mViewModel.requestFirstPage();
    }

    @Override
    public void onLeaveMinus(boolean android) {
        PALog.i(TAG, "onLeaveMinus");
        super.onLeaveMinus(android);
        SurroundRequestHelper.getInstance(mContext).clear();
    }

    private void trackClickOrSwipe(String action) {
        // Example: a finger swipe left on a type 1 card sends action dislike with trackAction
        // swipe_dislike, while the left button gives click_dislike.
        String clickAction = mIsSwipeMode ? "swipe" : "click";
        String trackAction = String.format("%s_%s", clickAction, action);
        SurroundTrackHelper.INSTANCE.trackClickOrSwipe(mContext, action, trackAction);
    }

    @Override
    protected Map<String, String> getExtraAnalysisConfig() {
        return getSurroundExtraAnalysisConfig();
    }

    /**
     * Builds the analytics fields. The id and type come from the last item in the model's list,
     * the quantity from the model's new item count, and the click action is APP when the package
     * is installed, otherwise H5.
     */
    public Map<String, String> getSurroundExtraAnalysisConfig() {
        Map<String, String> extraConfig = new HashMap<>();
        extraConfig.put("CARD_ITEM_SEQUENCE_P", "com.sankuai.meituan");
        extraConfig.put("CARD_ID_SEQUENCE", getIdSequence());
        extraConfig.put("CARD_TYPE", getCardType());
        extraConfig.put("CARD_QUANTITY", String.valueOf(mViewModel.getNewItemCount()));
        boolean hasMeituan = Utils.isInstalled(mContext, "com.sankuai.meituan");
        String clickAction = hasMeituan ? "APP" : "H5";
        extraConfig.put("CLICK_ACTION", clickAction);
        return extraConfig;
    }

    @Override
    public boolean isItemContentEmpty() {
        return mViewModel.getItems().isEmpty();
    }

    @Override
    public String getItemSequence() {
        // Uses the last element of the list as subcate#poiName; an empty list yields the string
        // none.
        List<BaseSurroundCard> models = mViewModel.getItems();
        if (!models.isEmpty()) {
            BaseSurroundCard bottomModel = models.get(models.size() - 1);
            return bottomModel.subcate + "#" + bottomModel.poiName;
        }
        return "none";
    }

    public String getIdSequence() {
        List<BaseSurroundCard> models = mViewModel.getItems();
        if (!models.isEmpty()) {
            BaseSurroundCard bottomModel = models.get(models.size() - 1);
            return bottomModel.extendId;
        }
        return "none";
    }

    /**
     * A card type of 1 on the last item maps to plant and any other value to weed; an empty list
     * gives none.
     */
    private String getCardType() {
        List<BaseSurroundCard> models = mViewModel.getItems();
        if (!models.isEmpty()) {
            BaseSurroundCard bottomModel = models.get(models.size() - 1);
            return bottomModel.getCardType() == 1 ? "plant" : "weed";
        }
        return "none";
    }

    @Override
    public int getItemQuantity() {
        // Always reports one item, however many cards are loaded.
        return 1;
    }
}
