/*
 * Pair of callbacks signalling that the network was lost or regained.
 */
package com.miui.personalassistant.service.sports.page.model;

public interface OnNetworkChangedListener {

    /**
     * 没有网络时回调
     */
    void onNoNetwork();

    /**
     * 网络可访问时回调
     */
    void onNetworkAvailable();
}
