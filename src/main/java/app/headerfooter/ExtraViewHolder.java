/*
 * Wraps one inflated header or footer row and forwards binding to its ExtraItem while the valid
 * flag is set.
 */
package app.headerfooter;

import android.view.View;

import org.jetbrains.annotations.Nullable;

import app.picker.card3.RecyclerItemHolder;

public final class ExtraViewHolder<T, E> extends RecyclerItemHolder<T, E> {

    public ExtraItem<T> extraItem;
    /**
     * Set to true by the adapter when it creates the holder; while false, binding is skipped and
     * the holder reports itself invalid for any item.
     */
    public boolean valid;

    @Override
    public boolean shouldLoad() {
        return true;
    }

    public ExtraViewHolder(View itemView) {
        super(itemView);

    }

    @Override
    public boolean onViewHolderBind(T item, int position) {
        boolean isValid = valid;
        if (isValid) {
            extraItem.onBindForExtra(item, position);
        }
        return isValid;
    }

    @Override
    public boolean isViewHolderValid(@Nullable T item, int position) {
        return valid;
    }

}
