/*
 * Declares what the card's presenter offers: click handling for the left and right entries, data
 * fetching, click and show reporting to the server, and extra tracking fields.
 */
package com.miui.home.launcher.assistant.transition.service.redenvelope.presenter;

import com.miui.home.launcher.assistant.transition.core.ui.LegacyBaseView;

import java.util.HashMap;

public interface IRedEnvelopePresenter {

    void handlerBtnLeftClick(LegacyBaseView view);

    void handlerBtnRightClick(LegacyBaseView view);

    /**
     * 异步拉取红包数据
     */
    void fetchRedEnvelope();

    /**
     * 上报点击动作
     */
    void reportClick();

    /**
     * 上报曝光动作
     */
    void reportShow();

    /**
     * 获得埋点额外需要的字段
     *
     * @return 字段
     */
    HashMap<String, String> getExtraAnalysisConfig();
}
