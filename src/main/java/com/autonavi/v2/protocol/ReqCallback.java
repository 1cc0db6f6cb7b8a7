package com.autonavi.v2.protocol;

/**
 * 请求回调
 */

public interface ReqCallback {

    /**
     * 请求完成
     * 
     * @param pack 请求包
     */
    public void onSuccess(BaseRequest pack);

    /**
     * 请求网络失败
     * 
     * @param pack 请求包
     */
    public void onNetError(BaseRequest pack);

    /**
     * 请求失败
     * 
     * @param pack 请求包
     */
    public void onFail(BaseRequest pack);

    /**
     * 发起一次请求
     * 
     * @param pack 请求包
     */
    public void onStart(BaseRequest pack);
}
