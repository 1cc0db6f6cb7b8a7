/*
 * Backs the watch list with stocks from StockDataManager and binds each row through a reused
 * StockItemViewHolder. Item ids come from a map of each stock to its index at load time, and the
 * map is rebuilt on every load. Drag steps reorder the in-memory list through swapElements, and
 * updateStocksSort passes the final move on to the data manager. Delete taps pass the tapped stock
 * to the data manager, and the list itself changes only through reloadData.
 */
package com.miui.personalassistant.stock.home;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.stock.model.Stock;
import com.miui.personalassistant.stock.utils.StockDataManager;
import com.miui.personalassistant.util.SysInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class StocksAdapter extends BaseAdapter {

    private static final String TAG = "StockAdapter";
    private ArrayList<Stock> mStocks;
    private Context mContext;
    private StockItemViewHolder.DragItemViewClickListener mDragListener;

    private static final int MIN_COMPATIBLE_MIUI_VISION_CODE = 11;

    public StocksAdapter(Context context) {
        mContext = context;
        // The constructor calls getStocks with true and reloads call it with false; this class
        // passes the flag through unchanged.
        mStocks = StockDataManager.getInstance(context).getStocks(true);
        updateIdMap();
    }

    public void reloadData() {
        if(mContext != null) {
            mStocks = StockDataManager.getInstance(mContext).getStocks(false);
            updateIdMap();
            notifyDataSetChanged();
        }
    }

    /**
     * Ids are each stock's index when the list was loaded, so an id stays with its stock while
     * swapElements moves it. For example, after swapping rows 0 and 1, row 0 reports id 1.
     */
    HashMap<Stock, Integer> mIdMap = new HashMap<>();

    private void updateIdMap() {
        mIdMap.clear();
        // A null or empty list leaves the map empty.
        if(mStocks == null || mStocks.size() == 0) {
            return;
        }
        for (int i = 0; i < mStocks.size(); ++i) {
            mIdMap.put(mStocks.get(i), i);
        }
    }

    public void setDragListener(StockItemViewHolder.DragItemViewClickListener listener) {
        this.mDragListener = listener;
    }

    @Override
    public int getCount() {
        return (mStocks != null) ? mStocks.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mStocks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions outside the list return -1.
        if (position < 0 || position >= mStocks.size()) {
            return -1;
        }
        Stock stock = (Stock) getItem(position);
        return mIdMap.get(stock);
    }

    @Override
    public boolean hasStableIds() {
        // Ids are reported as stable only below API 20.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        StockItemViewHolder holder;
        if (view == null) {
            // Rows are inflated without a parent, and the holder is stored in the view tag so it
            // can be reused.
            view = LayoutInflater.from(mContext).inflate(R.layout.stock_item_view, null);
            holder = new StockItemViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (StockItemViewHolder) view.getTag();
        }
        // Listeners are set again on every bind because the holder may come from a recycled view.
        if (mDragListener != null) {
            holder.setDragItemClickListener(mDragListener);
        }
        holder.setOnItemClickListener(mOnItemClickListener);
        holder.bindView(position, mStocks.get(position));

        try {
            // Drops the first character of the MIUI version name and parses the rest; for example,
            // "V12" gives 12, which is at least 11, so the row gets the list-item background. A
            // name that fails to parse is logged, and the background stays unchanged.
            int majorVersoin = Integer.parseInt(SysInfo.getMIUIVersionName().substring(1));
            if (majorVersoin >= MIN_COMPATIBLE_MIUI_VISION_CODE) {
                ((LinearLayout) view.findViewById(R.id.stock_list_item)).setBackgroundResource(R.drawable.stock_list_item_bg);
            }
        } catch (Exception e) {
            PALog.d(TAG, "MIUI version name: " + SysInfo.getMIUIVersionName());
            PALog.e(TAG, "Can't parse MIUI version to int type correctly: " + e.getMessage());
        }

        return view;
    }

    private StockItemViewHolder.OnItemClickListener mOnItemClickListener = new StockItemViewHolder.OnItemClickListener() {
        @Override
        public void onDelete(int position) {
            // Does not remove the stock from mStocks; it passes the stock to updateStock with
            // false.
            if (mStocks != null && mContext != null) {
                StockDataManager.getInstance(mContext).updateStock(mStocks.get(position), false);
            }
        }
    };

    /**
     * Swaps in place without notifying observers or touching mIdMap, so each stock keeps its id.
     */
    public void swapElements(int indexOne, int indexTwo) {
        Stock temp = mStocks.get(indexOne);
        mStocks.set(indexOne, mStocks.get(indexTwo));
        mStocks.set(indexTwo, temp);
    }

    public void updateStocksSort(int from, int to) {
        // Passes the already reordered list, along with the drag's first and last index, to the
        // data manager.
        StockDataManager.getInstance(mContext).updateStocksSort(mStocks, from, to);
    }
}
