/*
 * Copies a list view's private mAttachInfo into a header view by reflection, so the header holds
 * the same attach info as the list. getAttachInfo finds the field by walking a class's
 * superclasses up to android.view.View. Exceptions are logged and leave the helper unattached.
 */
package com.miui.personalassistant.util;

import android.view.View;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.ui.widget.PinnedHeaderListView;

import java.lang.reflect.Field;

public class PinnedHeaderListViewHelper {
    public static String TAG = PinnedHeaderListViewHelper.class.getSimpleName();

    private PinnedHeaderListView mListView;
    private View mHeaderView;
    private boolean mAttached;

    public PinnedHeaderListViewHelper(PinnedHeaderListView listView, View headerView) {
        mListView = listView;
        mHeaderView = headerView;
    }

    /**
     * Repeat calls are no-ops only after a successful copy. mAttached is set only when the copied
     * value is non-null, so a call made before the list is attached can be retried later.
     */
    public void attachMock() {
        if (mAttached)
            return;
        try {
            Field mListAttachInfo = getAttachInfo(mListView.getClass());
            mListAttachInfo.setAccessible(true);

            Field mHeadViewAttachInfo = getAttachInfo(mHeaderView.getClass());
            mHeadViewAttachInfo.setAccessible(true);
            mHeadViewAttachInfo.set(mHeaderView, mListAttachInfo.get(mListView));
            if (mHeadViewAttachInfo.get(mHeaderView) != null)
                mAttached = true;
        } catch (Exception e) {
            PALog.e(TAG, e.getMessage());
        }
    }

    /**
     * Starts from the superclass and stops at the class whose canonical name is android.view.View,
     * whose declared mAttachInfo is returned. If the walk never reaches View, the result is null.
     */
    private Field getAttachInfo(Class cls) throws NoSuchFieldException {
        Class superCls = cls.getSuperclass();
        while (true) {
            if (superCls == null) {
                break;
            }
            String canonicalName = superCls.getCanonicalName();
            if ("android.view.View".equals(canonicalName))
                break;
            superCls = superCls.getSuperclass();
        }
        if (superCls != null) {
            return superCls.getDeclaredField("mAttachInfo");
        }
        return null;
    }
}
