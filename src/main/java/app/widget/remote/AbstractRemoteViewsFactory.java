/*
 * Builds a list of RemoteViews for one data item. createViews stores the data and position in
 * fields, asks the subclass for a count, then creates one layout per index and lets bindItem fill
 * it.
 */
package app.widget.remote;

import android.content.Context;
import android.widget.RemoteViews;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractRemoteViewsFactory<DATA> {

    public DATA data;
    public int position;
    public final Context context;

    public AbstractRemoteViewsFactory(final Context context) {
        this.context = context;
    }

    public List<RemoteViews> createViews(final int position, final Object data) {
        // The fields are set before getCount and bindItem run because subclasses read them there.
        // The cast is unchecked, so a wrong type is not caught here.
        this.data = (DATA) data;
        this.position = position;
        final int count = this.getCount();
        final List<RemoteViews> list;
        if (count > 0) {
            list = new ArrayList<RemoteViews>(count);
            for (int index = 0; index < count; ++index) {
                final RemoteViews views = new RemoteViews(this.context.getPackageName(), this.getLayoutId());
                this.bindItem(views, index);
                list.add(views);
            }
        }
        else {
            // A count of 0 or less returns an immutable empty list, so callers must not add to it.
            list = Collections.emptyList();
        }
        return list;
    }

    @LayoutRes
    public abstract int getLayoutId();

    public abstract int getCount();

    public abstract void bindItem(final RemoteViews views, final int index);
}
