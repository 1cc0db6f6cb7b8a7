/*
 * Shows a row of taxi options, one TaxiItemView per type and price, and makes them act as a
 * single-choice group. update() turns parallel type and price lists into SelectItem pairs. It
 * reuses item views cached from earlier calls, creating only the extra ones it needs, and re-adds
 * them in list order. Each item view reports its check state back through onCheck, which records
 * the checked view, unchecks the rest and passes the matching SelectItem, or null when the checked
 * view is cleared, to the OnSelectListener. That lookup depends on mItemViews and mItems sharing
 * indexes.
 */
package com.miui.home.launcher.assistant.transition.service.commute.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.miui.internal.R;
import com.miui.personalassistant.util.Util;
import com.miui.personalassistant.widget.AverageLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TaxiSelectView extends AverageLayout implements TaxiItemView.OnCheckListener {
    /**
     * The view currently checked, or null; set and cleared only in onCheck.
     */
    private TaxiItemView mCheckedItem;
    /**
     * Cache of inflated item views. It never shrinks, so it can hold more views than mItems has
     * entries, and only the first mItems.size() are attached.
     */
    private List<TaxiItemView> mItemViews;
    private List<SelectItem> mItems;
    private OnSelectListener mListener;

    public static class SelectItem {
        public String type;
        public int price;

        /**
         * Pairs types and prices by index. It returns an empty, immutable list unless both lists
         * are non-empty and the same size; for example 3 types with 2 prices gives no items at
         * all.
         */
        public static List<SelectItem> list(List<String> types, List<Integer> prices) {
            if (!Util.isEmpty(types) && !Util.isEmpty(prices) && types.size() == prices.size()) {
                List<SelectItem> items = new ArrayList<>(types.size());
                for (int i = 0; i < types.size(); i++) {
                    items.add(new SelectItem(types.get(i), prices.get(i).intValue()));
                }
                return items;
            }
            return Collections.emptyList();
        }

        public SelectItem(String type, int price) {
            this.type = type;
            this.price = price;
        }
    }

    public interface OnSelectListener {
        void onSelect(SelectItem selectItem);
    }

    public TaxiSelectView(Context context) {
        this(context, null);
    }

    public TaxiSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaxiSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCheck(TaxiItemView itemView, boolean checked) {
        if (checked) {
            this.mCheckedItem = itemView;
            unCheckOthers();
            OnSelectListener onSelectListener = this.mListener;
            if (onSelectListener != null) {
                // The chosen item is found from the view's position in the cache; for attached
                // views this is the same index as in mItems, because update() fills both in the
                // same order.
                onSelectListener.onSelect(this.mItems.get(this.mItemViews.indexOf(itemView)));
                return;
            }
            return;
        }
        // An uncheck event from a view other than the current one is ignored, so unchecking a view
        // that is not selected neither clears the selection nor reports null.
        if (this.mCheckedItem != itemView) {
            return;
        }
        this.mCheckedItem = null;
        OnSelectListener onSelectListener2 = this.mListener;
        if (onSelectListener2 != null) {
            onSelectListener2.onSelect(null);
        }
    }

    private void unCheckOthers() {
        // Walks every cached view, detached ones included, and unchecks each one that is not the
        // newly checked view.
        for (TaxiItemView itemView : this.mItemViews) {
            if (this.mCheckedItem != itemView) {
                itemView.unCheck();
            }
        }
    }

    private TaxiItemView createItemView() {
        // Inflated with no parent; the layout params come from the later addView call.
        TaxiItemView itemView = (TaxiItemView) LayoutInflater.from(getContext()).inflate(R.layout.app_layout_taxi_item_view, null);
        itemView.setOnCheckListener(this);
        return itemView;
    }

    private void updateItemView(TaxiItemView itemView, SelectItem item) {
        itemView.setTaxiType(item.type);
        itemView.setPrice(item.price);
    }

    public void update(List<String> types, List<Integer> prices) {
        this.mItems = SelectItem.list(types, prices);
        // Empty or mismatched input only removes the children; the cached views and mCheckedItem
        // are left as they were.
        if (Util.isEmpty(this.mItems)) {
            removeAllViews();
            return;
        }
        if (this.mItemViews == null) {
            this.mItemViews = new ArrayList<>(this.mItems.size());
        }
        // Grows the cache to fit. For example, 4 items after an earlier call with 2 creates 2 more
        // views, and a later call with 3 items reuses the first 3.
        while (this.mItemViews.size() < this.mItems.size()) {
            this.mItemViews.add(createItemView());
        }
        // Clearing and re-adding keeps the child order the same as mItems.
        removeAllViews();
        for (int i = 0; i < this.mItems.size(); i++) {
            updateItemView(this.mItemViews.get(i), this.mItems.get(i));
            addView(this.mItemViews.get(i));
        }
    }

    public void setListener(OnSelectListener listener) {
        this.mListener = listener;
    }
}
