// Stand-in for the system web view wrapper's com.miui.webkit_api.delegate.DateSorterDelegate: the
// engine's side of a DateSorter.
package com.miui.webkit_api.delegate;

public interface DateSorterDelegate {
    long getBoundary(int boundary);

    int getIndex(long time);

    String getLabel(int index);
}
