/*
 * Feeds the stock card list: it holds StockPrice items, inflates one row layout and binds each row
 * with the current color scheme. updateStockPrice either replaces the list or merges fresh quotes
 * into the existing items by symbol, so rows keep their order and membership during a price
 * refresh. No method here notifies the RecyclerView, so the caller must trigger a redraw after
 * updating.
 */
package com.miui.home.launcher.assistant.transition.service.stock.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.home.launcher.assistant.transition.service.stock.model.StockPrice;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.stock.utils.StockPrefs;
import com.miui.personalassistant.track.spm.BaseSpmBParams;

import java.util.ArrayList;
import java.util.List;

public class StockRecyclerAdapter extends RecyclerView.Adapter {
    private static final String TAG = "StockRecyclerAdapter";
    public static final int VIEW_TYPE = 1;      // 指数项，目前只有这一种

    public static final int MAX_STOCK_ITEM = 8;

    private Context mContext;
    private BaseSpmBParams mSpmParams;
    private volatile List<StockPrice> mStockItems = new ArrayList<>();

    /**
     * Read from StockPrefs at construction and changed only through updateGrowColor; a change
     * affects only rows bound afterwards.
     */
    private boolean mIsRedGrow;

    public StockRecyclerAdapter(Context context, BaseSpmBParams params) {
        mContext = context;
        mSpmParams = params;
        mIsRedGrow = StockPrefs.isColorSchemaRedGrow(mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PALog.d(TAG, "onCreateViewHolder: " + viewType);
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.app_card_view_stock_item, parent, false);
        return new StockItemViewHolder(mContext, view, mSpmParams);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PALog.d(TAG, "onBindViewHolder: " + position);
        if (holder instanceof StockItemViewHolder) {
            StockItemViewHolder itemViewHolder = (StockItemViewHolder) holder;
            itemViewHolder.bindItemView(getStockItemData(position), mIsRedGrow);
        }
    }

    @Override
    public int getItemCount() {
        return mStockItems != null ? mStockItems.size() : 0;
    }

    private StockPrice getStockItemData(int position) {
        return mStockItems != null ? mStockItems.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so all rows share one holder pool.
        return VIEW_TYPE;
    }

    /**
     * With isUpdateList true, the list is cleared and refilled, so an empty priceList empties the
     * card. With false, an empty or null priceList is ignored, and an empty current list simply
     * adopts the incoming one.
     */
    public void updateStockPrice(List<StockPrice> priceList, boolean isUpdateList) {
        if (isUpdateList) {
            PALog.i(TAG, "updateStockPrice, list has changed");
            mStockItems.clear();
            mStockItems.addAll(priceList);
        } else {
            if (priceList == null || priceList.isEmpty()) {
                PALog.w(TAG, "updateStockPrice: price is empty.");
                return;
            }

            if (mStockItems.size() <= 0) {
                mStockItems.addAll(priceList);
                return;
            }

            // Incoming symbols that are not already listed are logged and dropped rather than
            // appended. For example, with current items [A, B] and quotes for B and C, only B is
            // updated.
            for(StockPrice currentPrice : priceList) {
                StockPrice sourcePrice = find(currentPrice.symbol);
                if (sourcePrice != null) {
                    PALog.d(TAG, "updateStockPrice symbol: " + currentPrice.symbol);
                    updateStockPrice(sourcePrice, currentPrice);
                } else {
                    PALog.w(TAG, "updateStockPrice, invalid stock: " + currentPrice.symbol);
                }
            }
        }
    }

    /**
     * Fields are copied into the existing object in place. An empty nowPrice keeps the old
     * nowPrice, preClose and changeRate, and an empty price series keeps the old total and price,
     * but halted is always overwritten.
     */
    private void updateStockPrice(StockPrice sourcePrice, StockPrice currentPrice) {
        if (!TextUtils.isEmpty(currentPrice.nowPrice)) {
            sourcePrice.preClose = currentPrice.preClose;
            sourcePrice.nowPrice = currentPrice.nowPrice;
            sourcePrice.changeRate = currentPrice.changeRate;
        }

        if (currentPrice.price != null && !currentPrice.price.isEmpty()) {
            sourcePrice.total = currentPrice.total;
            sourcePrice.price = currentPrice.price;
        }

        sourcePrice.halted = currentPrice.halted;
    }

    /**
     * A linear scan that returns the first match; an empty symbol never matches.
     */
    private StockPrice find(String symbol) {
        if (TextUtils.isEmpty(symbol)) {
            return null;
        }

        for (StockPrice stockPrice : mStockItems) {
            if (symbol.equals(stockPrice.symbol)) {
                return stockPrice;
            }
        }
        return null;
    }

    public void updateGrowColor(boolean isRedGrow) {
        mIsRedGrow = isRedGrow;
    }

    public List<StockPrice> getStockItems() {
        // Returns the live list, not a copy, so changes made by the caller alter what the adapter
        // shows.
        return mStockItems;
    }

}
