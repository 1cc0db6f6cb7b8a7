/*
 * Base frame-layout card that tracks how long it is shown and reports show and exposure events. A
 * stay timer (mExposureTime) is reset by intoMinus, onResume, updateCard and onAttachedToWindow
 * while in the minus screen. onPause, detach and onLeaveMinus emit an exposure event carrying the
 * time elapsed since the last reset. updateCard must run first: it stores the card source, which
 * every recorder needs, and once per display cycle schedules a delayed show event. The default
 * getters describe a single, authorized, unfolded card with id 0 and an empty name, and the
 * tracking parameters are built from them.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.transition.core.AssistHolderController;
import com.miui.home.launcher.assistant.transition.core.CardSource;
import com.miui.home.launcher.assistant.transition.core.interfaces.BaseCard;
import com.miui.home.launcher.assistant.transition.core.interfaces.BaseStatistics;
import com.miui.home.launcher.assistant.transition.core.ui.LegacyBaseView;
import com.miui.home.launcher.assistant.transition.core.widget.CardBgDelegate;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.track.TrackUtil;
import com.miui.personalassistant.track.spm.ICardSpmParams;
import com.miui.personalassistant.util.Device;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.util.HashMap;
import java.util.TimerTask;

public abstract class PmBaseCard extends FrameLayout implements BaseCard, ICardSpmParams, BaseStatistics, View.OnClickListener {
    private static final String TAG = "PmBaseCard";

    protected Context mContext;

    /**
     * Private copy made in updateCard. It is null until then, and the show and exposure recorders
     * return early while it is null.
     */
    protected CardSource mSource;
    /**
     * Adapter position, reported as mPos + 3 in exposure events and as mPos + 2 for the SPM
     * location.
     */
    protected int mPos;

    /**
     * 开始曝光的时刻
     */
    protected long mExposureTime;

    /**
     * 记录card展示
     */
    protected boolean mRecordCardShow;

    /**
     * Provider for getDefaultStatsParams; while unset, an empty map is returned instead.
     */
    private PersonalManagerStatImpl mPersonalManagerStatImpl;

    /**
     * Set by the parent and reported as CARD_LOCATION_ID. Exposure events overwrite that key with
     * mPos + 3.
     */
    protected int mLocationId;
    /**
     * recordValidExposure adds this view's top to the card's own top, so it must be set before
     * that method runs.
     */
    protected LegacyBaseView mParentCardView;
    protected CardBgDelegate mCardBgDelegate;

    public PmBaseCard(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PmBaseCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PmBaseCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Created in every constructor, so onFinishInflate can always forward to it.
        mCardBgDelegate = new CardBgDelegate(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCardBgDelegate.onFinishInflate();
    }

    @Override
    public Object queryItemData() {
        return null;
    }

    @CallSuper
    public void intoMinus() {
        PALog.i(TAG, "intoMinus");
        // Restarts the stay timer on entry, so the next exposure event counts from here.
        mExposureTime = System.currentTimeMillis();
    }

    /**
     * 刷新页面
     */
    @Override
    public void refreshView(Object result) {
        PALog.i(TAG, "refreshView");
    }

    @Override
    @CallSuper
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The timer restarts only when attaching while already in the minus screen; on a later
        // entry, intoMinus resets it.
        if (AssistHolderController.getInstance().isInMinusScreen()) {
            mExposureTime = System.currentTimeMillis();
        }
    }

    @Override
    @CallSuper
    public void onResume() {
        mExposureTime = System.currentTimeMillis();
    }

    @Override
    @CallSuper
    public void onPause() {
        // Reports the stay since the last timer reset; onResume restarts the timer.
        recordCardExposure();
    }

    @Override
    @CallSuper
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching outside the minus screen records nothing, but the show flag is still cleared
        // so the next updateCard can record a new show.
        if (AssistHolderController.getInstance().isInMinusScreen()) {
            recordCardExposure();
        }
        mRecordCardShow = false;
    }

    public void onDestroy() {

    }

    @CallSuper
    public void onLeaveMinus(boolean leavePreTab) {
        // Records only while attached, because a detached card has already reported in
        // onDetachedFromWindow.
        if (this.isAttachedToWindow()) {
            recordCardExposure();
        }
        mRecordCardShow = false;
    }

    @Override
    public void loadCardData(boolean forceRefresh, boolean fillWindowDefaultView) {
        PALog.i(TAG, "loadCardData : refresh = " + forceRefresh);
    }

    @Override
    @CallSuper
    public void updateCard(CardSource source, int position, boolean fillDefaultView) {
        PALog.i(TAG, "updateCard source=" + getCardName() + "\tposition=" + position);
        // Stores a copy of the source, so later setId and setName calls change this card's copy
        // rather than the caller's object.
        mSource = new CardSource(source, false);
        mPos = position;
        // The stay timer restarts on every update, so an exposure event reports time since the
        // last update, pause-resume or entry.
        mExposureTime = System.currentTimeMillis();
        // The flag limits the show event to once until detach or leaving clears it.
        if (!mRecordCardShow) {
            recordCardShow(fillDefaultView);
        }
    }

    private void recordCardShow(final boolean fillDefaultView) {
        // Returning before the flag is set leaves it false, so a later updateCard inside the minus
        // screen tries again.
        if (!AssistHolderController.getInstance().isInMinusScreen()) {
            PALog.d(TAG, "recordCardShow is not in minusScreen!");
            return;
        }
        // Set before scheduling, so repeated updateCard calls within the 200 ms delay schedule
        // only one timer.
        mRecordCardShow = true;
        ThreadDispatcher.scheduleTimer(new TimerTask() {
            @Override
            public void run() {
                try {
                    // Runs on the timer after 200 ms and fills the source's id and name from the
                    // subclass getters. The event fires only if fillDefaultView was true and the
                    // card is still attached. Any exception is logged and swallowed.
                    mSource.setId(String.valueOf(getCardId()));
                    mSource.setName(getCardName());

                    if (fillDefaultView && isAttachedToWindow()) {
                        recordCardShow();
                    }
                } catch (Exception e) {
                    PALog.e(TAG, "recordCardShow", e);
                }
            }
        }, 200L);
    }

    protected void recordCardShow() {
        if (mSource == null) {
            return;
        }
        HashMap<String, String> params = getCustomRecordParams();
        // Adds CARD_ITEM_SEQUENCE_P to the shared parameters; the event name is "card_view_"
        // followed by the card name.
        params.put("CARD_ITEM_SEQUENCE_P", getItemSequenceP());
        Analysis.trackCustomEvent(mContext, "card_view_" + getCardName(), params);

        // A show event reports a duration of 0; real durations come from recordCardExposure.
        TrackUtil.trackCardExpose(mContext, this, 0L);
    }

    protected void recordCardExposure() {
        if (mSource == null)
            return;
        HashMap<String, String> params = getCustomRecordParams();
        // Replaces the CARD_LOCATION_ID set from mLocationId; position 0 is reported as "3".
        params.put("CARD_LOCATION_ID", String.valueOf(mPos + 3));
        // Example: timer reset at 10,000 ms and event at 13,500 ms gives a stay_mills of "3500".
        params.put("stay_mills", String.valueOf(System.currentTimeMillis() - mExposureTime));
        Analysis.trackCustomEvent(mContext, "card_view_disappear", params);
        TrackUtil.trackCardExpose(mContext, this, System.currentTimeMillis() - mExposureTime);
    }

    public void recordValidExposure(long displayTime) {
        // The display time comes from the caller rather than the timer. getCustomRecordParams
        // reads mSource, so updateCard must have run.
        int deviceHeight = Device.getRealDisplayHeightWithoutNav(mContext);
        int cardHeight = getHeight();
        // The card's top within its container plus the container's own top.
        int cardTopHeight = getTop() + mParentCardView.getTop();

        HashMap<String, String> params = getCustomRecordParams();
        params.put("CARD_LOCATION_ID", String.valueOf(mPos + 3));
        params.put("DEVICE_HEIGHT", String.valueOf(deviceHeight));
        params.put("CARD_HEIGHT", String.valueOf(cardHeight));
        params.put("CARD_TOP_HEIGHT", String.valueOf(cardTopHeight));
        params.put("stay_mills", String.valueOf(displayTime));
        Analysis.trackCustomEvent(mContext, "card_view_effective_disappear", params);
    }

    protected boolean isValidExposure() {
        int deviceHeight = Device.getRealDisplayHeightWithoutNav(mContext);
        int cardTopHeight = getTop();
        int cardShowHeight = getHeight();

        // Returns true when at least half the card's height is visible. Example with a screen
        // height of 2000 and a card height of 400: a top of -100 gives 300 / 400 = 0.75, which is
        // valid; a top of 1900 gives min(1, 100 / 400) = 0.25, which is not valid; a height of 0
        // is never valid.
        float show = 0;
        //以0.5个卡片为标准
        if (cardShowHeight == 0) {
            show = 0;
        } else if (cardTopHeight < 0) {
            show = (cardTopHeight + cardShowHeight) <= deviceHeight ? (cardTopHeight + cardShowHeight) : deviceHeight;
            show /= cardShowHeight;
        } else {
            show = Math.min(1, (deviceHeight - cardTopHeight) / (float) cardShowHeight);
        }
        return Float.compare(show, 0.5f) >= 0;
    }


    protected HashMap<String, String> getCustomRecordParams() {
        // A new map is built on every call, so callers can add or overwrite keys. It reads
        // mSource's ctrack, so it needs a source to be set.
        HashMap<String, String> params = new HashMap<>();
        params.put("CARD_ID", String.valueOf(getCardId()));
        params.put("CARD_NAME", getCardName());
        params.put("service_key", getServiceKey());
        // The flag is inverted, so the default isItemContentEmpty of false is reported as "true".
        params.put("CARD_ITEM_CONTENT", String.valueOf(!isItemContentEmpty()));
        params.put("CARD_ITEM_IS_SHRINK", String.valueOf(false));
        params.put("CARD_ITEM_QUANTITY", String.valueOf(getItemQuantity()));
        params.put("CARD_ITEM_SEQUENCE", getItemSequence());
        params.put("CARD_LOCATION_ID", String.valueOf(mLocationId));
        params.put("CARD_LOCATION_ID_S", String.valueOf(getServerCardOrder()));
        params.put("CARD_APP_SOURCE", getItemSource());
        params.put("CARD_ITEM_TAG_QUANTITY", getItemTagQuantity());
        params.put("CARD_C_TRACK", mSource.getCtrack());
        return params;
    }

    public CardSource getCardSource() {
        return mSource;
    }

    protected String getServiceKey() {
        return mSource != null ? mSource.getPrefKey() : "";
    }

    public void setIPersonalManageCardStat(PersonalManagerStatImpl personalManagerStatImpl) {
        this.mPersonalManagerStatImpl = personalManagerStatImpl;
    }

    public HashMap<String, String> getDefaultStatsParams() {
        if (mPersonalManagerStatImpl != null) {
            return mPersonalManagerStatImpl.getBaseStatsParams();
        }
        return new HashMap<>();
    }

    /**
     * 服务端配置卡片顺序
     *
     * @return 顺序，无来源时为-1
     */
    public int getServerCardOrder() {
        // Example: a sequence of 1 gives 3.
        return mSource != null ? mSource.getSequence() + 2 : -1;
    }

    /**
     * The defaults from here on describe a single, authorized, unfolded, auto-filled item;
     * subclasses override the ones that differ.
     */
    @Override
    public int getCardUIMode() {
        return 1;
    }

    /**
     * Item数量 size
     *
     * @return item个数
     */
    @Override
    public int getItemQuantity() {
        return 1;
    }

    /**
     * 所有Item 名称序号
     *
     * @return 序列号
     */
    @Override
    public String getItemSequence() {
        return null;
    }

    public String getItemSequenceP() {
        return null;
    }

    /**
     * @return 来源
     */
    @Override
    public String getItemSource() {
        return null;
    }

    /**
     * 默认为null
     *
     * @return 标签数量
     */
    @Override
    public String getItemTagQuantity() {
        return null;
    }

    /**
     * 卡片是否已授权：1是；0否
     *
     * @return 权限
     */
    @Override
    public int isItemAuthorized() {
        return 1;
    }

    /**
     * 是否自动填充
     */
    @Override
    public boolean getSpmBIsFill() {
        return true;
    }

    /**
     * 卡片是否收起
     *
     * @return 收起
     */
    @Override
    public boolean isCardShrink() {
        return false;
    }

    /**
     * Item内容是否为空
     *
     * @return 是否为空
     */
    @Override
    public boolean isItemContentEmpty() {
        return false;
    }

    /**
     * @return 卡Id
     */
    public long getCardId() {
        // Subclasses that do not override this method report id 0, and the show event sets that id
        // on the source.
        return 0;
    }

    @Override
    public String getSpmBId() {
        return String.valueOf(getCardId());
    }

    @Override
    public String getSpmBName() {
        return getCardName();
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
    public String getSpmBLocation() {
        // Offset by 2 here but by 3 in exposure events; position 0 is reported as "2" here.
        return String.valueOf(mPos + 2);
    }

    public String getCardName() {
        return "";
    }

    /**
     * 卡片是否折叠
     *
     * @return 折叠
     */
    @Override
    public boolean getSpmBFolded() {
        return false;
    }

    @Override
    public void onClick(View v) {

    }

    public void setLocationId(int locationId) {
        this.mLocationId = locationId;
    }

    public void setParentCardView(LegacyBaseView parentCardView) {
        this.mParentCardView = parentCardView;
    }
}
