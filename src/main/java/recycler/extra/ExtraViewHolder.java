/*
 * Holder for header and footer rows. It lets the generic item-holder flow run on extra rows,
 * forwarding binding to the attached ExtraItem only while extraEnabled is set.
 */
package recycler.extra;

import android.view.View;

import app.picker.card3.RecyclerItemHolder;

import org.jetbrains.annotations.Nullable;

public final class ExtraViewHolder<T, E> extends RecyclerItemHolder<T, E> {

    public ExtraItem<T> extraItem;
    public boolean extraEnabled;

    public ExtraViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public final boolean shouldLoad() {
        return true;
    }

    @Override
    public final boolean isViewHolderValid(@Nullable T data, int pos) {
        return extraEnabled;
    }

    @Override
    public final boolean onViewHolderBind(T data, int pos) {
        // The flag is read once so that the bind call and the return value agree.
        boolean extraEnabled = this.extraEnabled;
        if (extraEnabled) {
            extraItem.onBindForExtra(data, pos);
        }
        // A false result reports that nothing was bound, which is what happens for a holder
        // created without an extra item.
        return extraEnabled;
    }
}
