/*
 * Describes storage addressed by a path and a key. It supports insert, update, query, and deleting
 * one key, a key group, or everything under a path. Each write reports success as a boolean.
 */
package com.miui.personalassistant.interfaces;

import android.content.Context;
import android.database.Cursor;

public interface ContentStorage {

    public boolean insert(Context context, String path, String key, String value, long time,
            Object data);

    public boolean update(Context context, String path, String key, long time, Object value);

    public Cursor query(Context context, String path, String key);

    public boolean del(Context context, String path, String key);

    public boolean delGroup(Context context, String path, String key);

    public boolean delAll(Context context, String path);
}
