package com.miui.personalassistant.util;

/**
 * Single-method callback that delivers one result of type T.
 */
public interface Callback<T> {
    void onResult(T t);
}
