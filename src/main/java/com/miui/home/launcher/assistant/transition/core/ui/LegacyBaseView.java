/*
 * Base view for one card in a RecyclerView list, supplying data loading, a title-bar popup menu,
 * exposure statistics and animation forwarding for subclasses. updateCard stores the source and
 * position, wires the menu button, then loadCardData runs queryItemData on a background thread and
 * hands the result to refreshView on the main thread, followed by a delayed display statistic.
 * Attach, pause, resume and minus-screen callbacks share mExposureTime to time how long the card
 * was shown and report it when the card is detached, paused or left. Those callbacks also forward
 * to an animation controller that animateCard creates on first use. Subclasses customise behaviour
 * by overriding the no-op or constant hooks such as queryItemData, refreshView, getItemQuantity
 * and needBgDelegate.
 */
package com.miui.home.launcher.assistant.transition.core.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.transition.core.AssistHolderController;
import com.miui.home.launcher.assistant.transition.core.CardSource;
import com.miui.home.launcher.assistant.transition.core.interfaces.BaseStatistics;
import com.miui.home.launcher.assistant.transition.core.widget.CardBgDelegate;
import com.miui.home.launcher.assistant.transition.core.widget.CardTitleBar;
import com.miui.home.launcher.assistant.transition.core.widget.ContainerDelegate;
import com.miui.home.launcher.assistant.transition.widget.popup.PopupMenu;
import com.miui.home.launcher.assistant.ui.widget.animation.IAnimController;
import com.miui.home.launcher.assistant.ui.widget.animation.ICardAnimation;
import com.miui.home.launcher.assistant.ui.widget.animation.SingleAnimController;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.track.TrackUtil;
import com.miui.personalassistant.track.spm.ICardSpmParams;
import com.miui.personalassistant.util.Device;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.ToastUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class LegacyBaseView extends AbstractBaseView implements ICardSpmParams {

    private String TAG = "LegacyBaseView";

    private boolean mIsCardAnimating;
    /**
     * Start of the current exposure period in milliseconds since the epoch; it is reset on attach,
     * resume, entering the minus screen and updateCard, and recordCardExposure subtracts it from
     * the current time.
     */
    private long mExposureTime;
    /**
     * Becomes true on the main thread just before the first refreshView after a background load.
     */
    protected boolean mInit = false;
    protected CardSource mSource;
    protected View mCardContainer;
    protected CardTitleBar mCardTitleView;
    /**
     * Adapter position given to updateCard; statistics report it shifted by 2, or by 3 for
     * disappear events.
     */
    protected int mPos;
    /**
     * Non-null only while a menu is showing: showMenu assigns it and the dismiss listener clears
     * it, so the lifecycle callbacks can close an open menu.
     */
    protected PopupMenu mPopupWindow;
    private CardBgDelegate mCardBgDelegate;
    private List<View> mAnimatingViews = new LinkedList<>();
    /**
     * Stays null until animateCard first runs, which is why every lifecycle forward checks it for
     * null.
     */
    protected IAnimController mAnimController;

    public LegacyBaseView(Context context) {
        super(context);
    }

    public LegacyBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LegacyBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The card is its own container.
        mCardContainer = this;
        mCardTitleView = findViewById(R.id.card_title_bar);

        // The inherited mDelegate is given this view both as its host and as its callback.
        mDelegate = new ContainerDelegate(this);
        mDelegate.setCallback(this);
        // The background delegate exists only when the subclass keeps needBgDelegate true, and it
        // draws into getBgContainer, which defaults to this view.
        if (needBgDelegate()) {
            mCardBgDelegate = new CardBgDelegate(getBgContainer());
            mCardBgDelegate.onFinishInflate();
        }
        // Drops this view to a software layer when the device helper asks for hardware
        // acceleration to be disabled.
        if (com.miui.personalassistant.utils.Device.shouldDisableHardwareAccelerate()) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The exposure timer starts only when the view is attached while the minus screen is
        // showing; otherwise intoMinus starts it later.
        if (AssistHolderController.getInstance().isInMinusScreen()) {
            mExposureTime = System.currentTimeMillis();
        }
        if (null != mAnimController) {
            mAnimController.onViewAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Attachment and detachment bracket one exposure, so detaching while on the minus screen
        // reports the time since the attach or last reset.
        if (AssistHolderController.getInstance().isInMinusScreen()) {
            recordCardExposure();
        }
        if (null != mAnimController) {
            mAnimController.onViewDetachedFromWindow();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (null != mAnimController) {
            mAnimController.onViewLayout(changed, l, t, r, b);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (null != mAnimController) {
            mAnimController.onViewSizeChanged(w, h);
        }
    }

    @Override
    public void onResume() {
        // An open popup menu is closed when the launcher resumes so it does not stay on screen
        // from an earlier session.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        if (null != mAnimController) {
            mAnimController.onLauncherResume();
        }
    }

    @Override
    public void onResumeFromLifecycle() {
        // Restarts the exposure timer without reporting, so time spent paused is not counted.
        mExposureTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        // Pausing ends the exposure period and reports it before the animation controller is told.
        recordCardExposure();
        if (null != mAnimController) {
            mAnimController.onLauncherPaused();
        }
    }

    @Override
    public void intoMinus() {
        // Entering the minus screen starts a new exposure period.
        mExposureTime = System.currentTimeMillis();
        if (null != mAnimController) {
            mAnimController.onIntoMinus();
        }
    }

    @Override
    public void onLeaveMinus(boolean leaveCompletely) {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        // Exposure is reported only when the minus screen is left completely and the card is still
        // attached; a partial leave keeps the current period running.
        if (leaveCompletely && isAttachedToWindow()) {
            recordCardExposure();
        }

        if (null != mAnimController) {
            mAnimController.onLeaveMinus();
        }

    }

    @Override
    public void onDestroy() {
        PALog.i(TAG, "onDestroy: " + getCardName());
        if (null != mAnimController) {
            mAnimController.onLauncherDestroy();
        }
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void updateCard(CardSource source, int pos, boolean needStat) {
        PALog.i(TAG, "updateCard " + "source=" + source + "\tposition=" + pos);
        // The source counts as new when there was none before or its id differs; TextUtils.equals
        // treats two null ids as equal. The source itself must not be null, since its id is read
        // here.
        final boolean srcUpdate = mSource == null
                || !TextUtils.equals(mSource.getId(), source.getId());
        mSource = source;
        mPos = pos;

        // The menu is wired before loading data so the title bar's button works even while the
        // load is still running.
        initCardMenu();

        loadCardData(srcUpdate, needStat);

        // Each update starts a new exposure period.
        mExposureTime = System.currentTimeMillis();
    }

    @Override
    public void loadCardData(final boolean refresh, final boolean needStat) {
        PALog.i(TAG, "loadCardData " +
                ("mPos = " + ( mPos + " refresh = " + refresh
                + ((mSource == null ? " mSource=null" : " reload=" + mSource.getReLoad()))
                + " mInit=" + mInit)));

        // Nothing is loaded or counted before updateCard has supplied a source.
        if (mSource == null) {
            return;
        }

        // The location id is read now so the background task and the later statistic use the
        // position current at this call, even if mPos changes meanwhile.
        final int cardLocationId = getCardLocationId();
        // A reload happens when the source carries a pending-reload flag or the caller asks for a
        // refresh. The flag is cleared before dispatch so a second call does not queue another
        // load for the same request.
        if (mSource.getReLoad() || refresh) {
            mSource.setReLoad(false);
            ThreadDispatcher.runInBackground(new Runnable() {
                @Override
                public void run() {

                    PALog.i(TAG, " loadCardData " + mSource.getPrefKey());
                    // 判断卡片是否有安装
                    if (!checkCardInstalled()) {
                        PALog.w(TAG, " waiting card installed" + mSource.getPrefKey());
                        return;
                    }
                    Object itemData = null;
                    // A failing query is logged, and refreshView still runs, receiving null.
                    try {
                        itemData = queryItemData();
                    } catch (Exception ex) {
                        PALog.e(TAG, mSource.getPrefKey() + " queryItemData exception ", ex);
                    }

                    postToMainThread(itemData, cardLocationId, needStat);
                }
            });
        } else if (!isAttachedToWindow()) {
            analysisBaseStatDelay(needStat, mSource, cardLocationId);
        }
    }

    private void postToMainThread(final Object itemData, final int cardLocationId,
                                  final boolean needStat) {
        ThreadDispatcher.postToMainThread(new Runnable() {
            @Override
            public void run() {
                // mInit is set before refreshView so the subclass already sees the card as
                // initialised while it renders.
                mInit = true;

                refreshView(itemData);

                // The statistic is scheduled after the view is refreshed, so counts read from the
                // card reflect the new data.
                analysisBaseStatDelay(needStat, mSource, cardLocationId);
            }
        });
    }

    @Override
    public Object queryItemData() {
        return null;
    }


    @Override
    public void refreshView(Object item) {
        PALog.d(TAG, "refreshView");
    }

    private void initCardMenu() {
        PALog.i(TAG, "initCardMenu");
        if (needInitCardMenu()) {
            doCardMenuInit();
        }
    }

    public void doCardMenuInit() {
        // Listeners are added only once per title bar: after the first call the more button
        // already has a click listener, so repeated updateCard calls do not stack listeners.
        if (mSource != null && mCardTitleView != null) {
            if (!mCardTitleView.getMore().hasOnClickListeners()) {
                PALog.i(TAG, "doCardMenuInit " + mSource.getName());
                // A tap and a long press on the more button both open the same menu; the long
                // press returns true so it is consumed.
                mCardTitleView.setOnMoreClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View icon) {
                        PALog.i(TAG, "icon.onClick: ");
                        showMenu(icon);
                    }
                }).setOnMoreLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View icon) {
                        PALog.i(TAG, "icon.onLongClick: ");
                        showMenu(icon);
                        return true;
                    }
                });
            }
        }
    }

    protected void showMenu(View icon) {
        // A new popup is built on every open from the current source, so the sticky label always
        // matches the current sticky state.
        mPopupWindow = createPopupMenu(mSource);
        mPopupWindow.showAsDropDown(0, 0);
        // Opening the menu is itself counted as an icon click.
        recordIconClickInBackground(mSource);
    }

    protected void onPopMenuItemClick(int itemId) {

    }

    /**
     * Subclasses return false to leave the title bar without a menu.
     */
    protected boolean needInitCardMenu() {
        return true;
    }

    /**
     * Hook for subclasses to add their own items; createPopupMenu passes a group id of 1, or 2
     * when a settings item was added.
     */
    protected void onCreatePopMenuItem(int position, int groupId, Menu menu) {

    }

    private PopupMenu createPopupMenu (final CardSource source) {
        PALog.i(TAG, "createPopupMenu: ");
        // The popup is anchored to the title bar's more button, so mCardTitleView must be non-null
        // here.
        final PopupMenu menu = new PopupMenu(AssistantContext.getPaContext(), mCardTitleView.getMore());
        Menu menuData = menu.getMenu();
        int menuId = 0;
        // The sticky item is always first, labelled as cancel when the card is already sticky.
        menuData.add(0, R.id.app_card_pop_menu_item_sticky, 0,
                source.isSticky() ? R.string.setting_cancel_sticky : R.string.setting_sticky);

        if (source.hasSettingPage()) {
            menuData.add(0, R.id.app_card_pop_menu_item_setting, 1, R.string.settings);
            // menuId counts the optional built-in items; with a settings page it becomes 1, so the
            // subclass group id below is 2, otherwise 1.
            menuId = menuId + 1;
        }

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // The two built-in ids are handled here and any other id goes to
                // onPopMenuItemClick, so subclass items must use their own ids.
                switch (item.getItemId()) {
                    case R.id.app_card_pop_menu_item_setting:
                        onMenuSettingClick(source);
                        break;
                    case R.id.app_card_pop_menu_item_sticky:
                        onMenuStickyClick(source.isSticky(), source);
                        break;
                    default:
                        onPopMenuItemClick(item.getItemId());
                        break;
                }
                // Returns false after every item, including handled ones.
                return false;
            }
        });
        menu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu popupMenu) {
                // Clearing the field on dismiss keeps the lifecycle callbacks from dismissing a
                // menu that is already gone.
                mPopupWindow = null;
            }
        });
        onCreatePopMenuItem(0, menuId + 1 , menuData);
        return menu;
    }

    private void onMenuStickyClick(Object isSticky, CardSource source) {
        if (isSticky instanceof Boolean) {
            // The new state is the inverse of the current one: a sticky card becomes unsticky and
            // the reverse; the toast and statistic label follow the new state.
            final boolean sticky = !(boolean) isSticky;
            AssistHolderController.getInstance().updateStickyStatus(source.getPrefKey(), sticky);
            ToastUtil.show(getContext(), getContext().getString(sticky ?
                    R.string.setting_sticky_done : R.string.setting_sticky_canceled));
            recordSettingPopClickInBackground(source, sticky ? "sticky" : "cancel_sticky");
        }
    }

    protected void onMenuSettingClick(CardSource source) {
        // Opens the card's settings screen keyed by its pref key, passing the launcher's
        // light-background flag.
        Util.gotoCardSettingActivity(getContext(), source.getPrefKey(),
                AssistHolderController.getInstance().isLauncherLightBg(), false);
        recordSettingPopClickInBackground(source, "setting");
    }

    @Override
    public CardSource getCardSource() {
        return mSource;
    }

    /**
     * 卡片在首页的实际位置
     */
    public int getServerCardOrder() {
        // Needs mSource to be set; for example, sequence 0 gives order 2.
        return mSource.getSequence() + 2;
    }

    protected int getCardLocationId() {
        // Shifts the adapter position by 2; position 0 reports location 2, the same value
        // getSpmBLocation and getCustomRecordParams use.
        return mPos + 2;
    }

    protected String getCardId() {
        return mSource != null ? mSource.getId() : null;
    }

    protected String getCardName() {
        return mSource != null ? mSource.getName() : null;
    }

    @Override
    public int getCardUIMode() {
        return 1;
    }

    @Override
    public boolean isItemContentEmpty() {
        // Empty means a quantity of zero or less; with the base getItemQuantity of 0 every card
        // counts as empty until a subclass overrides it.
        return getItemQuantity() <= 0;
    }

    protected <E extends View> E findView(int id) {
        return Util.findViewById(this, id);
    }

    protected <E extends View> E findView(View parent, int id) {
        return Util.findViewById(parent, id);
    }

    protected void setCardVisibility(boolean isShow) {
        // Hiding also zeroes the height and bottom margin so the card takes no space in the list.
        // The layout params must be RecyclerView.LayoutParams, or the cast fails.
        setVisibility(isShow ? View.VISIBLE : View.GONE);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) getLayoutParams();
        params.height = isShow ? RecyclerView.LayoutParams.WRAP_CONTENT : 0;
        params.bottomMargin = isShow ? getResources().getDimensionPixelOffset(R.dimen.app_list_card_vertical_margin) : 0;
        setLayoutParams(params);
    }

    @Override
    public boolean isCardVisible() {
        PALog.v(TAG, "isCardVisible: visibility = " + getVisibility() + " , childCount = " + getChildCount());
        // A card counts as visible only if the view itself is VISIBLE and at least one direct
        // child is VISIBLE.
        if (getVisibility() != View.VISIBLE || getChildCount() == 0) {
            return false;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() == View.VISIBLE) {
                return true;
            }
            // When the last child is reached without finding a visible one, the card reports
            // invisible.
            if (i == getChildCount() -1) {
                PALog.v(TAG, "isCardVisible: all children are invisible");
                return false;
            }
        }
        return true;
    }

    protected boolean needBgDelegate() {
        return true;
    }

    protected View getBgContainer() {
        return this;
    }

    /**
     * 执行卡片动画
     * @param animation 需要执行的动画
     * @return 动画已启动或不允许动画而直接结束时返回true，启动失败返回false
     */
    public boolean animateCard(ICardAnimation animation) {
        // When animation is not allowed the animation is ended at once and true is returned, so
        // callers can treat it as finished rather than failed.
        boolean isAllowed = isAnimAllowed();
        if (isAllowed) {
            PALog.d(TAG, "animateCard: start, card " + getCardName());
            createAnimControllerIfNeeded();
            // The animating flag is set only when the controller accepts the animation; a refused
            // start returns false and leaves the flag unchanged.
            if (mAnimController.start(animation)) {
                mIsCardAnimating = true;
                return true;
            } else {
                PALog.d(TAG, "animateCard: start return false");
                return false;
            }
        } else {
            PALog.w(TAG, "animateCard: not allowed, so just end. card " + getCardName());
            animation.end();
            return true;
        }
    }

    /**
     * 结束卡片动画
     */
    public void endCardAnimation() {
        // Does nothing if no animation was ever started, because the controller is created only by
        // animateCard.
        if (null == mAnimController) {
            return ;
        }
        mIsCardAnimating = false;
        mAnimController.end();
    }
    private void createAnimControllerIfNeeded() {
        if (null == mAnimController) {
            mAnimController = createAnimController();
        }
    }
    /**
     * Subclasses may return another controller; it is created once and kept for the view's life.
     */
    protected IAnimController createAnimController() {
        return new SingleAnimController();
    }

    protected boolean isAnimAllowed() {
        // Animation needs the minus screen to be showing, the list not scrolling, and the view
        // attached; checks run in that order and the first failure is logged.
        if (!AssistHolderController.getInstance().isInMinusScreen()) {
            PALog.d(TAG, "isAnimAllowed: false, outside minus");
            return false;
        } else if (isScrolling()) {
            PALog.d(TAG, "isAnimAllowed: false, scrolling");
            return false;
        } else if (!isAttachedToWindow()) {
            PALog.d(TAG, "isAnimAllowed: false, detached");
            return false;
        }
        return true;
    }
    protected boolean isCardAnimating() {
        return mIsCardAnimating;
    }

    protected void setCardAnimating(boolean isCardAnimating) {
        this.mIsCardAnimating = isCardAnimating;
    }

    /**
     * 返回true时不在此处统计卡片展现
     */
    protected boolean isTraceCardDisplaySelf() {
        return false;
    }


    /**
     * 延时埋点
     * @param needStat            是否需要统计
     * @param cardSource          CardSource
     *  @param cardLocationId     卡片位置
     */
    private void analysisBaseStatDelay(final boolean needStat, final CardSource cardSource, final int cardLocationId) {
        PALog.v(TAG, "analysisBaseStatDelay: " + cardSource);
        // Three checks run before scheduling: the minus screen must be showing, the subclass must
        // not report display itself, and the card must be visible.
        if (!AssistHolderController.getInstance().isInMinusScreen()) {
            PALog.d(TAG, "analysisBaseStatDelay is not in minusScreen!");
            return;
        }

        if (isTraceCardDisplaySelf()) {
            return;
        }
        if (!isCardVisible()) {
            PALog.d(TAG, "analysisBaseStatDelay: card is invisible");
            return;
        }
        // The statistic fires after getBaseStatDelay milliseconds. needStat and attachment are
        // checked only when it fires, so a card detached during the delay is not counted.
        ThreadDispatcher.scheduleTimer(new TimerTask() {
            @Override
            public void run() {
                try {
                    PALog.d(TAG, "analysisBaseStatDelay " +
                            ("pos = " + cardLocationId + " needStat = " + needStat));
                    if (needStat && isAttachedToWindow()) {
                        analysisBaseStat(LegacyBaseView.this, cardSource, cardLocationId);
                    }
                } catch (Exception e) {
                    PALog.e(TAG, "analysisBaseStatDelay", e);
                }
            }
        }, getBaseStatDelay());
    }

    protected long getBaseStatDelay() {
        // Default delay of 50 ms; subclasses may lengthen it.
        return 50L;
    }

    protected void analysisBaseStat(BaseStatistics baseStatistics, CardSource cardSource, int cardLocationId) {
        PALog.v(TAG, "analysisBaseStat: " + cardSource);
        int itemQuantity = baseStatistics.getItemQuantity();
        String itemSequence = baseStatistics.getItemSequence();
        boolean isItemContentEmpty = baseStatistics.isItemContentEmpty();
        String itemSource = baseStatistics.getItemSource();
        boolean isCardShrink = baseStatistics.isCardShrink();
        String itemTagQuantity = getItemTagQuantity();
        // The emptiness flag is inverted into a has-content string: an empty card sends "false".
        analysisCard(cardSource, cardLocationId, itemQuantity, itemSource, itemSequence, isItemContentEmpty ? "false" : "true", isCardShrink, itemTagQuantity);
    }


    protected void analysisCard(CardSource cardSource, int cardIndex, int itemCount, String itemSource, String itemSequence, String hasItemContent, boolean isCardShrink, String itemTagQuantity) {
        PALog.v(TAG, "analysisCard: " + cardSource);
        // Subclass extras are used as the base map. The four keys added below overwrite any
        // subclass entries with the same names.
        Map<String, String> extraParams = getExtraAnalysisConfig();
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        extraParams.put("CARD_LOCATION_ID_S", String.valueOf(getServerCardOrder()));
        // The click track and service key come from mSource rather than the cardSource argument,
        // so both are expected to be the same card.
        extraParams.put("CARD_C_TRACK", mSource.getCtrack());
        extraParams.put("CARD_IS_EFFECTIVE", String.valueOf(isCardValidExposure()));
        // 获取服务key的统计参数
        extraParams.put("service_key", mSource.getPrefKey());

        Analysis.trackScreenCards(mContext.getApplicationContext(),
                com.miui.personalassistant.util.Util.mapKeyNewToOld(cardSource.getPrefKey()),
                cardIndex, itemCount, itemSource, itemSequence, hasItemContent,
                isCardShrink, cardSource.getId(),
                cardSource.getName(), itemTagQuantity, null, extraParams);
        PALog.d(TAG, "analysisCard cardSource: %s   position:%s", cardSource.getPrefKey(), cardIndex);
    }

    @Override
    public int getItemQuantity() {
        // Default quantity of 0 makes isItemContentEmpty true for cards that do not override it.
        return 0;
    }

    @Override
    public String getItemTagQuantity() {
        return null;
    }

    protected Map<String, String> getExtraAnalysisConfig() {
        return null;
    }

    @Override
    public String getItemSequence() {
        return "";
    }

    @Override
    public String getItemSource() {
        return null;
    }

    @Override
    public boolean isCardShrink() {
        return false;
    }

    @Override
    public int isItemAuthorized() {
        // -1 is the default authorization value for cards that do not override it.
        return -1;
    }

    protected void recordIconClickInBackground(final CardSource stickyStrategy) {
        if (stickyStrategy == null) {
            return;
        }
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Lists the menu options the user saw: "cancel_sticky" or "sticky", plus
                // ",setting" when there is a settings page. A sticky card with settings gives
                // "cancel_sticky,setting", stored under CARD_ITEM_QUANTITY.
                StringBuilder map = new StringBuilder();
                if (stickyStrategy.isSticky()) {
                    map.append("cancel_sticky");
                } else {
                    map.append("sticky");
                }
                if (stickyStrategy.isHasSettingPage()) {
                    map.append(",setting");
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("CARD_ID", stickyStrategy.getId());
                params.put("CARD_NAME", stickyStrategy.getName());
                params.put("CARD_ITEM_CONTENT", isItemContentEmpty() + "");
                params.put("CARD_ITEM_QUANTITY", map.toString());
                params.put("BUTTON_NAME", "icon");
                Analysis.trackCustomEvent(mContext.getApplicationContext(), "card_button_click_set", params);
            }
        });
    }

    protected void recordSettingPopClickInBackground(final CardSource stickyStrategy, final String button) {
        // A blank button label or a missing source sends nothing.
        if (stickyStrategy == null || TextUtils.isEmpty(button)) {
            return;
        }
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("CARD_ID", stickyStrategy.getId());
                params.put("CARD_NAME", stickyStrategy.getName());
                params.put("CARD_ITEM_CONTENT", isItemContentEmpty() + "");
                params.put("BUTTON_NAME", button);
                Analysis.trackCustomEvent(mContext.getApplicationContext(), "card_button_click_set_pop", params);
            }
        });
    }


    protected void recordCardExposure() {
        // Without a source there is no card to report.
        if (mSource == null) {
            return ;
        }
        final HashMap<String, String> params = getCustomRecordParams();
        // Overrides the mPos + 2 value from getCustomRecordParams with mPos + 3 for this event.
        params.put("CARD_LOCATION_ID", String.valueOf(mPos + 3));
        // Stay time is now minus the period start; a period begun at 10,000 ms and ended at 13,500
        // ms reports 3500.
        params.put("stay_mills", String.valueOf(System.currentTimeMillis() - mExposureTime));
        params.put("CARD_C_TRACK", getCTrack());
        Analysis.trackCustomEvent(mContext.getApplicationContext(),
                "card_view_disappear", params);
        // The same duration also goes to the SPM tracker, which reads this view through its
        // ICardSpmParams getters.
        TrackUtil.trackCardExpose(mContext, this, System.currentTimeMillis() - mExposureTime);
    }

    public HashMap<String, String> getDefaultStatsParams() {
        return getCustomRecordParams();
    }

    /**
     * Requires mSource to be non-null. Returns a fresh map each call so callers may add or
     * overwrite keys.
     */
    protected HashMap<String, String> getCustomRecordParams() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("CARD_ID", mSource.getId());
        params.put("CARD_NAME", mSource.getName());
        params.put("service_key", mSource.getPrefKey());
        // Here the flag is true when the card has content, the opposite of isItemContentEmpty.
        params.put("CARD_ITEM_CONTENT", String.valueOf(!isItemContentEmpty()));
        params.put("CARD_ITEM_IS_SHRINK", String.valueOf(isCardShrink()));
        params.put("CARD_ITEM_QUANTITY", String.valueOf(getItemQuantity()));
        params.put("CARD_ITEM_SEQUENCE", getItemSequence());
        params.put("CARD_LOCATION_ID", String.valueOf(mPos + 2));
        params.put("CARD_LOCATION_ID_S", String.valueOf(getServerCardOrder()));
        params.put("CARD_APP_SOURCE", getItemSource());
        params.put("CARD_ITEM_TAG_QUANTITY", getItemTagQuantity());
        params.put("CARD_C_TRACK", getCTrack());
        return params;
    }

    protected String getCTrack() {
        return mSource.getCtrack();
    }

    // 可子类化
    @Override
    public void recordValidExposure(long duration) {
        // Only exposures in which at least half the card is currently on screen are reported; the
        // duration comes from the caller.
        if (!isCardValidExposure()) {
            return;
        }
        final int deviceHeight = Device.getRealDisplayHeightWithoutNav(mContext);
        final int cardTopHeight = getTop();
        final int cardHeight = getHeight();

        final HashMap<String, String> params = getCustomRecordParams();
        // Uses the same mPos + 3 location as the disappear event, and adds the geometry that the
        // visibility check relied on.
        params.put("CARD_LOCATION_ID", String.valueOf(mPos + 3));
        params.put("DEVICE_HEIGHT", String.valueOf(deviceHeight));
        params.put("CARD_HEIGHT", String.valueOf(cardHeight));
        params.put("CARD_TOP_HEIGHT", String.valueOf(cardTopHeight));
        params.put("stay_mills", String.valueOf(duration));
        Analysis.trackCustomEvent(mContext.getApplicationContext(),
                "card_view_effective_disappear", params);
    }

    protected boolean isCardValidExposure() {
        // Compares the card's position in its parent with the display height without the
        // navigation bar to estimate what share of the card is on screen.
        final int deviceHeight = Device.getRealDisplayHeightWithoutNav(mContext);
        final int cardTopHeight = getTop();
        final int cardHeight = getHeight();
        float areaProportion;
        // 卡片高度为零的时候，不统计有效展现
        if (cardHeight == 0) {
            areaProportion = 0;
        } else if (cardTopHeight < 0) {
            areaProportion = cardTopHeight + cardHeight <= deviceHeight ?
                    (float) (cardTopHeight + cardHeight) / cardHeight :
                    (float) deviceHeight / cardHeight;
        } else {
            // A card starting at or below the top shows the space left above the screen bottom,
            // capped at 1. Top 1600, height 1000, screen 2000 gives 0.4, which fails; a top beyond
            // the screen gives a negative value, which also fails.
            areaProportion = Math.min(1.0f, (float) (deviceHeight - cardTopHeight) / cardHeight);
        }
        // Exactly half, 0.5, counts as a valid exposure.
        return Float.compare(areaProportion, 0.5f) >= 0;
    }

    @Override
    public String getSpmBId() {
        return getCardId();
    }

    @Override
    public String getSpmBName() {
        return getCardName();
    }

    @Override
    public boolean getSpmBFolded() {
        return isCardShrink();
    }

    @Override
    public int getSpmBQuantity() {
        return getItemQuantity();
    }

    @Override
    public String getSpmBContent() {
        return getItemSequence();
    }

    @Override
    public boolean getSpmBIsFill() {
        return !isItemContentEmpty();
    }

    @Override
    public String getSpmBLocation() {
        // Same mPos + 2 shift as getCardLocationId.
        return String.valueOf(mPos + 2);
    }

    protected boolean checkCardInstalled() {
        // Returning false makes the background load stop before querying data, so the card stays
        // unrefreshed.
        return true;
    }
}
