package com.miui.home.launcher.assistant.transition.service.redenvelope.callback;

import com.miui.home.launcher.assistant.transition.service.redenvelope.data.model.RedEnvelopeBean;

/**
 * 背景页拉取红包数据回调
 */
public interface GetRedEnvelopeCallback {
    /**
     * 拉取红包数据成功回调
     * @param redEnvelopeBean 红包数据
     */
    void onGetSuccess(RedEnvelopeBean redEnvelopeBean);

    /**
     * 拉取红包数据失败回调
     */
    void onGetError();
}
