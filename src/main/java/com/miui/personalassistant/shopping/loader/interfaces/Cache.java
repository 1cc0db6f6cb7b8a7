/*
 * Url-keyed cache contract: read an entry, write column values, or remove an entry.
 */
package com.miui.personalassistant.shopping.loader.interfaces;

import android.content.ContentValues;

/**
 * 定义缓存的接口
 */
public interface Cache<T> {
    /** 读取缓存的对象 */
    T getCache(String url);

    /**
     * 设置缓存的对象
     */
    void setCache(String url, ContentValues cv, boolean selfProcess);

    boolean removeCache(String url);
}
