/*
 * Holds one shared list of favorite records in a lazily created process-wide singleton, so one
 * part of the code can set the list and another can read it back later. getInstance creates the
 * instance on its first call, checking for null again while holding a lock on the class. getData
 * returns null until setData has been called.
 */
package com.miui.personalassistant.favorite.module;

import java.util.List;

public class DataHolder {
    private static DataHolder sInstance;
    private List<FavoriteRecord> data;

    private DataHolder() {}

    public static DataHolder getInstance() {
        if (sInstance == null) {
            // 同时只能有一个线程访问此 if 块内代码
            synchronized (DataHolder.class) {
                // sInstance 只赋值一次
                if (sInstance == null) {
                    // 还是单例模式的关键，同一个时间只有的一个线程能够执行此语句，同时通过另一个线程的判空语句，最终只有一个线程进行创建。
                    sInstance = new DataHolder();
                }
            }
        }
        return sInstance;
    }

    public List<FavoriteRecord> getData() {
        return data;
    }

    public void setData(List<FavoriteRecord> data) {
        this.data = data;
    }
}
