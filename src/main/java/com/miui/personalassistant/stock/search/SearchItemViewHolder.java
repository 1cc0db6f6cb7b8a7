/*
 * Shows one search row with the stock's name, market, symbol, a halted marker and an add icon. The
 * same onClick serves both the whole row and the add icon; the view id tells them apart, and each
 * case goes to the matching ItemViewClickListener method.
 */
package com.miui.personalassistant.stock.search;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.stock.model.SearchStockModel;
import com.miui.personalassistant.stock.model.Stock;
import com.miui.personalassistant.util.DisplayUtil;

public class SearchItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private Context mContext;
    private TextView mName;
    private TextView mExchange;
    private TextView mCode;
    private ImageView mAdd;
    private TextView mHalted;

    private ItemViewClickListener mItemViewClickListener;

    public SearchItemViewHolder(Context context, View itemView, ItemViewClickListener listener) {
        super(itemView);
        mContext = context;
        mName = itemView.findViewById(R.id.name);
        mExchange = itemView.findViewById(R.id.exchange);
        mCode = itemView.findViewById(R.id.symbol);
        mAdd = itemView.findViewById(R.id.add);
        mHalted = itemView.findViewById(R.id.halted);
        mItemViewClickListener = listener;
        // The row listener is set once here. The add icon's listener is set on every bind, because
        // the value it needs depends on the row.
        itemView.setOnClickListener(this);
    }

    public void bindItemView(SearchStockModel model) {
        Stock stock = model.getStock();
        mName.setText(stock.getName());
        // 4 marks a halted stock
        if (4 == stock.getHalted()) {
            mHalted.setVisibility(View.VISIBLE);
        } else {
            mHalted.setVisibility(View.GONE);
        }
        mExchange.setText(stock.getMarket());
        mCode.setText(stock.getSymbol());
        mAdd.setImageResource(model.isAdded() ? com.miui.internal.R.drawable.app_stock_icon_added : com.miui.internal.R.drawable.app_stock_icon_add);
        // Holders are recycled, so the listener is reset on each bind. Added rows get null, which
        // leaves their icon inert, and the rest get this holder.
        mAdd.setOnClickListener(model.isAdded() ? null : this);
        if (model.isAdded()) {
            mAdd.setContentDescription(mContext.getString(R.string.setting_btn_added));
        } else {
            mAdd.setContentDescription(mContext.getString(R.string.list_icon_add));
        }
        // In dark mode the name and the symbol get light text colors.
        if (DisplayUtil.isDarkMode(mContext)) {
            mName.setTextColor(mContext.getResources().getColor(com.miui.internal.R.color.app_white_90));
            mCode.setTextColor(mContext.getResources().getColor(com.miui.internal.R.color.app_white_50));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the add icon has this id. Any other click source is the row itself, registered in
        // the constructor.
        if (v.getId() == R.id.add) {
            if (mItemViewClickListener != null) {
                mItemViewClickListener.onAddClick(v, SearchItemViewHolder.this);
            }
        } else {
            if (mItemViewClickListener != null) {
                mItemViewClickListener.onClick(SearchItemViewHolder.this);
            }
        }
    }

    /**
     * The holder is passed back so the adapter can read its current position.
     */
    public interface ItemViewClickListener {
        void onClick(SearchItemViewHolder holder);

        void onAddClick(View view, SearchItemViewHolder holder);
    }
}
