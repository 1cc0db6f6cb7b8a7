/*
 * Wraps a date-sorting delegate that the web view factory provider creates for each new instance;
 * every query is forwarded unchanged to that delegate.
 */
package com.miui.webkit_api;

import android.content.Context;

import com.miui.webkit_api.delegate.DateSorterDelegate;

public class DateSorter {

    public static final int DAY_COUNT = 5;
    public DateSorterDelegate delegate;

    public DateSorter(Context context) {
        this.delegate = WebViewFactoryRoot.getFactoryProvider().createDateSorter(context);
    }

    /**
     * Holds no logic of its own: the boundary for a bucket comes straight from the delegate.
     */
    public long getBoundary(int boundary) {
        return this.delegate.getBoundary(boundary);
    }

    public int getIndex(long time) {
        return this.delegate.getIndex(time);
    }

    public String getLabel(int index) {
        return this.delegate.getLabel(index);
    }
}
