/*
 * Adapter that inflates one shopping row layout per item, wraps it in an ItemViewHolder and hands
 * all field filling to a ShoppingLoader. Apart from skipping positions whose record is null, it
 * adds no data handling of its own.
 */
package com.miui.home.launcher.assistant.transition.service.shopping.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.home.launcher.assistant.transition.core.adapter.BaseListAdapter;
import com.miui.internal.R;
import com.miui.personalassistant.shopping.bean.ShoppingRecord;
import com.miui.personalassistant.shopping.loader.ShoppingBinder;
import com.miui.personalassistant.shopping.loader.ShoppingLoader;

import java.util.List;

public class ListAdapter extends BaseListAdapter<ShoppingRecord, ItemViewHolder> {
    private static final String TAG = "ListAdapter";
    /**
     * A single loader, built with the assistant's context rather than the adapter's context, is
     * shared by every row this adapter binds.
     */
    private ShoppingLoader<ItemViewHolder> mShoppingLoader = new ShoppingLoader<ItemViewHolder>(AssistantContext.getPaContext(),
            new ShoppingBinder(AssistantContext.getPaContext()), false);

    public ListAdapter(Context context, List<ShoppingRecord> data) {
        super(context, data);
    }

    @Override
    protected View createView(int viewType, ViewGroup parent) {
        // attachToRoot is false, so the parent's layout params are applied but attaching the row
        // is left to the list.
        return LayoutInflater.from(mContext).inflate(R.layout.app_layout_shopping_card_item, parent, false);
    }

    @Override
    protected ItemViewHolder createViewHolder(View view, int viewType) {
        return new ItemViewHolder(view);
    }

    @Override
    protected void bindView(View view, @NonNull ItemViewHolder itemViewHolder, int position, int viewType) {
        ShoppingRecord record = getItem(position);
        // A null record returns early, and the reused holder keeps showing whatever it was last
        // bound to.
        if (record == null) {
            return;
        }
        mShoppingLoader.bindShopping(itemViewHolder, record);
    }
}
