/*
 * Receives string data updates and, separately, cached string results.
 */
package com.miui.personalassistant.request.core;

public interface IDataStatusChangedListener {
    public void onDataStatusChanged(String data);
    public void onCacheGot(String cache);
}
