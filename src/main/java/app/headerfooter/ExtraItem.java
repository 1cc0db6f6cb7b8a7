/*
 * Defines the hooks a header or footer row supplies: its layout, its view type, a one-time setup
 * on the inflated view, and per-position binding.
 */
package app.headerfooter;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

public abstract class ExtraItem<E> {

    @LayoutRes
    public abstract int getViewResourceForExtra();

    public abstract int getItemViewTypeForExtra();

    public abstract void onCreatedForExtra(View itemView);

    public abstract void onBindForExtra(@Nullable E item, int position);

}
