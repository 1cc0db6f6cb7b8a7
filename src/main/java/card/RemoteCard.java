/*
 * Base for a card drawn into RemoteViews: subclasses give the layout and fill its views, and
 * createRemoteViews inflates that layout under the context's package before binding it.
 */
package card;

import android.content.Context;
import android.widget.RemoteViews;

import androidx.annotation.LayoutRes;

public abstract class RemoteCard<D> {
    public Context context;
    public D data;

    public abstract void bindViews(RemoteViews remoteViews, int defaultColor);

    @LayoutRes
    public abstract int getLayoutId();

    public final RemoteViews createRemoteViews(int defaultColor) {
        // context must already be set, as CardCreator does, because the package name comes from
        // it.
        RemoteViews baseViews = new RemoteViews(this.context.getPackageName(), getLayoutId());
        bindViews(baseViews, defaultColor);
        return baseViews;
    }
}
