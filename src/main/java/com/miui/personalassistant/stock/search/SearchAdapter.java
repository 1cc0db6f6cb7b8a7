/*
 * Turns a list of search results into rows, each marked as already added or not by comparing it
 * with the saved stocks from StockDataManager. A row tap opens a hybrid page for the stock's
 * symbol. An add tap marks the row as added and saves the stock through
 * StockDataManager.updateStock. setStocks replaces mSearchStocks and resets mAddedCount, and each
 * add then raises the count toward a cap.
 */
package com.miui.personalassistant.stock.search;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.stock.hybrid.HybridIntent;
import com.miui.personalassistant.stock.model.SearchStockModel;
import com.miui.personalassistant.stock.model.Stock;
import com.miui.personalassistant.stock.utils.StockDataManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter {
    public static final String TAG = "SearchAdapter";
    private Context mContext;
    /**
     * Null when built with a non-Activity context, and then row taps and the max-count toast do
     * nothing.
     */
    private WeakReference<Activity> mReference;
    private ArrayList<SearchStockModel> mSearchStocks;
    /**
     * Starts at the size of the saved list on each setStocks and rises by one with each add. It is
     * checked against the cap of 8.
     */
    private int mAddedCount;

    private SearchItemViewHolder.ItemViewClickListener mItemViewClickListener = new SearchItemViewHolder.ItemViewClickListener() {

        @Override
        public void onClick(SearchItemViewHolder holder) {
            if (mContext == null || mSearchStocks == null) {
                return;
            }

            // The list can change between bind and click, so -1 or a position past the end is
            // ignored instead of read.
            int position = holder.getPosition();
            Stock stock = null;
            if (position >= 0 && position < mSearchStocks.size()) {
                stock = mSearchStocks.get(position).getStock();
            }
            if (stock == null) {
                return;
            }
            Activity activity = mReference == null ? null : mReference.get();
            if (activity != null) {
                HybridIntent.startHybridActivity(activity, stock.getSymbol());
            }
        }

        @Override
        public void onAddClick(View view, SearchItemViewHolder holder) {
            // The position can be -1 or stale, and updateStockItem checks its range before use.
            updateStockItem(holder.getPosition());
        }
    };

    public SearchAdapter(Context context, boolean mNeedForceDark) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            mReference = new WeakReference<>(activity);
            // Resources and StockDataManager get the application context, so the activity itself
            // is reached only through the weak reference.
            mContext = activity.getApplication();
        } else {
            mContext = context;
        }
    }

    private void updateStockItem(int position) {
        if (mContext == null) {
            return;
        }
        // At most 8 stocks can be added
        if (mAddedCount >= 8) {
            Activity activity = mReference == null ? null : mReference.get();
            if (activity != null) {
                Toast.makeText(activity.getApplicationContext(), R.string.stock_toast_add_max_count, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (position < 0 || position >= mSearchStocks.size()) {
            PALog.d(TAG, "updateStockItem(), invalid postion:" + position);
            return;
        }

        SearchStockModel model = mSearchStocks.get(position);
        // The flag is set before notifyDataSetChanged, so the rebind shows the added icon and
        // turns off the add click for this row.
        model.setAdded(true);
        mAddedCount++;
        notifyDataSetChanged();
        Stock stock = model.getStock();

        StockDataManager.getInstance(mContext).updateStock(stock, true);
    }

    /**
     * Builds the row list and also stores it in mSearchStocks. A null input returns null, and the
     * adapter then reports zero items.
     */
    private ArrayList<SearchStockModel> getSearchStocks(List<Stock> stocks) {
        if (stocks == null) {
            return null;
        }
        long start = System.currentTimeMillis();
        List<Stock> myStocks = StockDataManager.getInstance(mContext).getStocks(false);
        mSearchStocks = new ArrayList<>();
        if (myStocks != null) {
            mAddedCount = myStocks.size();
        } else {
            mAddedCount = 0;
        }
        for (int i = 0; i < stocks.size(); i++) {
            SearchStockModel model = new SearchStockModel();
            model.setStock(stocks.get(i));
            // Matching uses Stock's equals through List.contains against the saved list.
            model.setAdded(myStocks != null && myStocks.contains(stocks.get(i)));
            mSearchStocks.add(model);
        }
        PALog.d(TAG, "getSearchStocks: cost " + (System.currentTimeMillis() - start));
        return mSearchStocks;
    }

    public void setStocks(List<Stock> stocks) {
        mSearchStocks = getSearchStocks(stocks);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item_view, parent, false);
        TextView name = view.findViewById(R.id.name);
        // The dimension is already in pixels, and COMPLEX_UNIT_PX applies it without any further
        // scaling.
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.stock_search_stock_name_text_size));
        TextView halted = view.findViewById(R.id.halted);
        halted.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.stock_search_stock_name_text_size));
        return new SearchItemViewHolder(mContext, view, mItemViewClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchItemViewHolder) {
            ((SearchItemViewHolder) holder).bindItemView(getStockItem(position));
        }
    }

    private SearchStockModel getStockItem(int position) {
        // Returns null only when there is no list, and then getItemCount is 0, so binding never
        // asks for it.
        return mSearchStocks != null ? mSearchStocks.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mSearchStocks != null ? mSearchStocks.size() : 0;
    }

}
