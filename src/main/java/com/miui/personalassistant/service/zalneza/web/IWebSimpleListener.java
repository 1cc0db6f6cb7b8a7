/*
 * Both methods default to doing nothing, so implementers override only the ones they need.
 */
package com.miui.personalassistant.service.zalneza.web;

public interface IWebSimpleListener {
    default void onReceivedError2(CommonWebView view, int errorCode, String description, String failingUrl) {
    }

    default void onPageFinished(CommonWebView view) {}
}
