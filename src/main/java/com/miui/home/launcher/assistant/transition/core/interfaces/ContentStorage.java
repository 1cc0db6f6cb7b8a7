package com.miui.home.launcher.assistant.transition.core.interfaces;

import android.database.Cursor;

/**
 * The cards' content store, keyed by package name and item id (items may be grouped).
 */
public interface ContentStorage {
    Cursor query(String pkg, String uniqueId);

    boolean insert(String packageName, String id, String groupId, long time, Object data);

    boolean update(String packageName, String id, long time, Object data);

    boolean del(String packageName, String id);

    boolean delAll(String packageName);

    boolean delGroup(String packageName, String groupId);
}
