/*
 * Base for turning one data object into a list of RemoteViews, one per item. Subclasses supply the
 * item count, the layout and the per-item binding. createViews stores the data and the position
 * before calling them, so getCount and bindItem can read both fields.
 */
package app.widget.remote;

import android.content.Context;
import android.widget.RemoteViews;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class RemoteViewsBuilder<DATA> {
    public final Context context;
    public DATA data;
    public int position;

    public abstract void bindItem(RemoteViews remoteViews, int i);

    public abstract int getCount();

    @LayoutRes
    public abstract int getLayoutId();

    public RemoteViewsBuilder(Context context) {
        this.context = context;
    }

    /**
     * The cast is unchecked: data of the wrong type is stored without error here, and only fails
     * when a subclass uses it. For example, a count of 3 produces three views bound with i = 0, 1
     * and 2.
     */
    public List createViews(int pos, Object data) {
        this.data = (DATA) data;
        this.position = pos;
        int count = getCount();
        if (count <= 0) {
            // A count of zero or less returns an immutable empty list; callers cannot add to it.
            return Collections.emptyList();
        }
        List list = new ArrayList(count);
        for (int i = 0; i < count; i++) {
            // Each item gets a new RemoteViews for this app's own package and the subclass layout,
            // so no view is shared between items.
            RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), getLayoutId());
            bindItem(remoteViews, i);
            list.add(remoteViews);
        }
        return list;
    }
}
