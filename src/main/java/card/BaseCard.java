package card;

import android.content.Context;
import android.widget.RemoteViews;

import androidx.annotation.LayoutRes;

/**
 * @param <D> 数据
 */
public abstract class BaseCard<D> {

    public Context context;

    public D data;

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void bindViews(RemoteViews views, int style);

    /**
     * context must be set before this call, because the package name comes from it. The subclass
     * fills the layout through bindViews.
     */
    public final RemoteViews createRemoteViews(int style) {
        String packageName = context.getPackageName();
        RemoteViews views = new RemoteViews(packageName, getLayoutId());
        bindViews(views, style);
        return views;
    }
}
