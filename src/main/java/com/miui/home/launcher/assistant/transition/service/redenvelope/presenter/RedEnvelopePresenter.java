/*
 * Drives the red envelope card: it fetches data through the repository, caches the last bean that
 * passed validation, and tells the view to bind or hide the card. Left and right button taps use
 * content entries 0 and 1 of the cached bean. Each tap opens its target, reports a click to the
 * server and records a tracking event. Tracking helpers derive jump types and an id sequence from
 * the same two entries. attachView must come first, since the calls rely on the stored context and
 * view.
 */
package com.miui.home.launcher.assistant.transition.service.redenvelope.presenter;

import android.text.TextUtils;

import com.miui.home.launcher.assistant.transition.core.ui.LegacyBaseView;
import com.miui.home.launcher.assistant.transition.service.redenvelope.callback.GetRedEnvelopeCallback;
import com.miui.home.launcher.assistant.transition.service.redenvelope.data.model.ActivityContentBean;
import com.miui.home.launcher.assistant.transition.service.redenvelope.data.model.RedEnvelopeBean;
import com.miui.home.launcher.assistant.transition.service.redenvelope.data.repository.RedEnvelopeRepository;
import com.miui.home.launcher.assistant.transition.service.redenvelope.utils.RedEnvelopeJumpUtils;
import com.miui.home.launcher.assistant.transition.service.redenvelope.utils.RedEnvelopeTrackUtils;
import com.miui.home.launcher.assistant.transition.service.redenvelope.view.IRedEnvelopeCardView;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.Util;

import java.util.HashMap;

public class RedEnvelopePresenter extends BaseRedEnvelopePresenter<IRedEnvelopeCardView> implements IRedEnvelopePresenter {
    private static final int REPORT_CLICK = 1;
    private static final int REPORT_SHOW = 2;
    private static final String TAG = "RedEnvelopePresenter";
    /**
     * Set only after checkRedEnvelopeData passes, so when not null it has an activity description
     * and at least two content entries; releaseResource clears it.
     */
    private RedEnvelopeBean mRedEnvelopeBean;

    @Override
    public void fetchRedEnvelope() {
        RedEnvelopeRepository.getInstance().getRedEnvelopAsync(mContext, new GetRedEnvelopeCallback() {
            @Override
            public void onGetSuccess(RedEnvelopeBean redEnvelopeBean) {
                // The result arrives on the main thread and may come after releaseResource, which
                // nulls the view.
                if(mView == null) {
                    return;
                }
                // 本次请求到了有效的数据，更新之前的缓存
                if(!checkRedEnvelopeData(redEnvelopeBean)) {
                    // 本次数据无效且没有缓存数据，则隐藏卡片
                    if(mRedEnvelopeBean == null) {
                        mView.hideRedEnvelopeCard();
                    }
                    // With a cached bean present, the card keeps showing the older data.
                    return;
                }
                mRedEnvelopeBean = redEnvelopeBean;
                mView.bindRedEnvelopeInfo(mRedEnvelopeBean);
            }

            @Override
            public void onGetError() {
                // 当前缓存里没有有效的数据，隐藏卡片
                if(mView != null && mRedEnvelopeBean == null) {
                    mView.hideRedEnvelopeCard();
                }
            }
        });
    }

    @Override
    public void handlerBtnLeftClick(LegacyBaseView view) {
        // 校验本次数据的有效性
        if(!checkRedEnvelopeData(mRedEnvelopeBean)) {
            return;
        }
        // Example: with startTime 1000, endTime 2000 and the clock at 2500, a refetch starts; it
        // is async, so this tap still uses the current entries.
        if(needRequestNewData(mRedEnvelopeBean)) {
            fetchRedEnvelope();
        }
        // Index 0 is valid because the check above guarantees at least two entries.
        ActivityContentBean activityContentBean = mRedEnvelopeBean.activityContentBeans.get(0);
        actionJump(activityContentBean);
        // The server report and local tracking both run even when actionJump does nothing because
        // the entry is not jumpable.
        reportClick();
        trackClick(view, activityContentBean, 0);
    }

    @Override
    public void handlerBtnRightClick(LegacyBaseView view) {
        // 校验本次数据的有效性
        if(!checkRedEnvelopeData(mRedEnvelopeBean)) {
            return;
        }
        if(needRequestNewData(mRedEnvelopeBean)) {
            fetchRedEnvelope();
        }
        // Same flow as the left button, but with entry 1 and tracking position 1.
        ActivityContentBean activityContentBean = mRedEnvelopeBean.activityContentBeans.get(1);
        actionJump(activityContentBean);
        reportClick();
        trackClick(view, activityContentBean, 1);
    }

    private void trackClick(LegacyBaseView view, ActivityContentBean activityContentBean, int position) {
        // Tracking is skipped when the button or action is missing, though the jump and server
        // report have already run.
        if(view == null || activityContentBean == null  || activityContentBean.activityButton == null || activityContentBean.activityAction == null) {
            return;
        }
        HashMap<String, String> params = view.getDefaultStatsParams();
        // Any status other than STATUS_JUMP, including unknown values, is tracked as not jumpable.
        boolean canJump = activityContentBean.status == ActivityContentBean.STATUS_JUMP;
        String jumpType = RedEnvelopeTrackUtils.getClickJumpType(mContext , canJump, activityContentBean.activityAction.packageName, activityContentBean.activityAction.url);
        RedEnvelopeTrackUtils.trackButtonClick(mContext, params, activityContentBean.id, jumpType, position, activityContentBean.activityButton.title, getIdSequence());
    }

    @Override
    public void reportClick() {
        RedEnvelopeRepository.getInstance().reportRedEnvelopeData(mContext, REPORT_CLICK);
    }

    @Override
    public void reportShow() {
        RedEnvelopeRepository.getInstance().reportRedEnvelopeData(mContext, REPORT_SHOW);
    }


    @Override
    public HashMap<String, String> getExtraAnalysisConfig() {
        // No cached bean means no card data, so no extra fields are supplied.
        if(mRedEnvelopeBean == null) {
            return null;
        }
        HashMap<String, String> extraAnalysisConfig = new HashMap<>(3);
        extraAnalysisConfig.put("CARD_TYPE", RedEnvelopeTrackUtils.getCardType(mContext));
        // Both helpers return an empty string when the cached bean fails validation.
        extraAnalysisConfig.put("CLICK_ACTION", getShowJumpType());
        extraAnalysisConfig.put("CARD_ID_SEQUENCE", getIdSequence());
        return extraAnalysisConfig;
    }

    @Override
    public void releaseResource() {
        super.releaseResource();
        // Clearing the cache after the base class nulls the view stops getExtraAnalysisConfig and
        // the click handlers from using old data.
        mRedEnvelopeBean = null;
    }

    /**
     * Builds the show-time jump type from both entries' jumpability, package and url, using empty
     * strings for a missing action.
     */
    private String getShowJumpType() {
        boolean left;
        boolean right;
        String leftPkgStr;
        String leftUri;
        String rightPkgStr;
        String rightUri;
        if(checkRedEnvelopeData(mRedEnvelopeBean)) {
            ActivityContentBean leftActivityContentBean = mRedEnvelopeBean.activityContentBeans.get(0);
            ActivityContentBean.ActivityAction leftActivityAction = leftActivityContentBean.activityAction;
            leftPkgStr = leftActivityAction == null ? "": leftActivityAction.packageName;
            leftUri = leftActivityAction == null ? "": leftActivityAction.url;
            ActivityContentBean rightActivityContentBean = mRedEnvelopeBean.activityContentBeans.get(1);
            ActivityContentBean.ActivityAction rightActivityAction = rightActivityContentBean.activityAction;
            rightPkgStr = rightActivityAction == null ? "": rightActivityAction.packageName;
            rightUri = rightActivityAction == null ? "": rightActivityAction.url;
            left = leftActivityContentBean.status == ActivityContentBean.STATUS_JUMP;
            right = rightActivityContentBean.status == ActivityContentBean.STATUS_JUMP;
        } else {
            return "";
        }
        return RedEnvelopeTrackUtils.getShowJumpType(mContext, left, leftPkgStr, leftUri, right, rightPkgStr, rightUri);
    }

    /**
     * Joins the two entries' ids with an underscore, for example a1 and b2 give a1_b2; invalid
     * data gives an empty string.
     */
    private String getIdSequence() {
        if(checkRedEnvelopeData(mRedEnvelopeBean)) {
            ActivityContentBean leftActivityContentBean = mRedEnvelopeBean.activityContentBeans.get(0);
            ActivityContentBean rightActivityContentBean = mRedEnvelopeBean.activityContentBeans.get(1);
            return leftActivityContentBean.id + "_" + rightActivityContentBean.id;
        }
        return "";
    }

    /**
     * 校验红包卡片数据有效性
     * @param redEnvelopeBean 数据bean
     * @return 是否有效
     */
    private boolean checkRedEnvelopeData(RedEnvelopeBean redEnvelopeBean) {
        if(redEnvelopeBean == null) {
            return false;
        }
        if(redEnvelopeBean.activityDesBean == null) {
            return false;
        }
        // Two entries are required because the click handlers and tracking helpers read indexes 0
        // and 1.
        if(redEnvelopeBean.activityContentBeans == null || redEnvelopeBean.activityContentBeans.size() < 2) {
            return false;
        }
        return true;
    }

    private void actionJump(ActivityContentBean activityContentBean) {
        if(activityContentBean == null || activityContentBean.activityAction == null) {
            return;
        }
        // Only status 0 blocks the jump; any other value proceeds.
        if(activityContentBean.status == ActivityContentBean.STATUS_NO_JUMP) {
            return;
        }
        ActivityContentBean.ActivityAction activityAction = activityContentBean.activityAction;
        if(activityAction == null) {
            return;
        }
        // If the deep link to the package and url fails, the fallback url is opened in a browser
        // instead.
        boolean jumpRet = RedEnvelopeJumpUtils.dpJump(mContext, activityAction.packageName, activityAction.url);
        if(!jumpRet) {
            Util.openInBrowser(mContext, activityAction.fallbackUrl);
        }
    }

    /**
     * 根据开始时间和截止时间判断是否需要请求新的数据
     * @param redEnvelopeBean 当前数据
     * @return 是否需要拉取新的数据
     */
    private boolean needRequestNewData(RedEnvelopeBean redEnvelopeBean) {
        if(!checkRedEnvelopeData(redEnvelopeBean)) {
            return false;
        }
        // Times are expected as epoch milliseconds in strings; missing times mean the data never
        // expires this way.
        String startTime = redEnvelopeBean.startTime;
        String endTime = redEnvelopeBean.endTime;
        if(TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        try {
            // Refetch when the clock is before the start or after the end; the bounds themselves
            // count as inside. A time that is not a number is logged and treated as still valid.
            return currentTime < Long.parseLong(startTime) || currentTime > Long.parseLong(endTime);
        } catch (Exception e) {
            PALog.e(TAG, "needRequestNewData", e);
        }
        return false;
    }
}
