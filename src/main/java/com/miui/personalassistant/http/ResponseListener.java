/*
 * Callbacks BaseObserver makes before a request, for each result, and on failure.
 */
package com.miui.personalassistant.http;

public interface ResponseListener<T> {
    /**
     * 发起请求前回调
     */
    void onPreRequest();

    /**
     * 请求并解析数据成功回调
     */
    void onSuccess(T data);

    /**
     * 请求失败回调
     */
    void onFail();
}
