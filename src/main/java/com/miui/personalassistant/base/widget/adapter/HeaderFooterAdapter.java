/*
 * Lays out rows as headers, then data items, then footers. When there is no data and the empty
 * view is visible, it shows a single empty-view row instead. Header and footer Views are stored in
 * SparseArrays keyed by their view type, and onCreateViewHolder wraps the stored View directly.
 * Data rows are created and bound by the subclass, which receives positions minus the header count
 * when binding. With 2 headers, 5 items and 1 footer, rows 0-1 are headers, 2-6 are data and 7 is
 * the footer.
 */
package com.miui.personalassistant.base.widget.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

public abstract class HeaderFooterAdapter<T, K extends RecyclerView.ViewHolder> extends BaseRecyclerAdapter<T, RecyclerView.ViewHolder> {
    private static final String TAG = "HeaderFooterAdapter";
    /**
     * 默认空视图Type
     */
    private static final int EMPTY_TYPE = 20001;
    /**
     * Header keys are HEADER_TYPE plus the insertion index, and footer keys are FOOTER_TYPE plus
     * the index. Data view types must avoid these and EMPTY_TYPE, because onCreateViewHolder
     * checks headers, footers and the empty type first.
     */
    private static final int HEADER_TYPE = 20003;
    private static final int FOOTER_TYPE = 30000;

    private View mEmptyView;
    /**
     * 头部视图
     */
    private SparseArray<View> mHeaders;
    /**
     * 底部视图
     */
    private SparseArray<View> mFooters;
    /**
     * 是否仅按数据数量判断为空
     */
    private boolean mEmptyWhenNoData = true;

    public HeaderFooterAdapter(Context context, List<T> list) {
        super(context, list);
    }


    public HeaderFooterAdapter(Context context, List<T> list, boolean emptyWhenNoData) {
        super(context, list);
        this.mEmptyWhenNoData = emptyWhenNoData;
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowEmpty() && isEmptyViewShown()) {
            // While the empty view is shown, every position gets EMPTY_TYPE.
            return EMPTY_TYPE;
        }
        if (isHeaderPosition(position)) {
            // SparseArray keeps its keys sorted, and the keys grow with insertion, so
            // keyAt(position) gives headers in the order they were added.
            return mHeaders.keyAt(position);
        }
        if (isFooterPosition(position)) {
            // Footer index is the position past headers and data: with 2 headers and 5 items,
            // position 7 maps to footer 0.
            return mFooters.keyAt(position - getHeaderCount() - getDataItemCount());
        }
        return getDataItemViewType(position - getHeaderCount());
    }

    public void setEmptyWhenNoData(boolean emptyWhenNoData) {
        mEmptyWhenNoData = emptyWhenNoData;
    }

    /**
     * @return 是否显示空视图
     */
    private boolean isShowEmpty() {
        // By default only data counts; when mEmptyWhenNoData is false, headers and footers also
        // count through getItemCount.
        int itemCount = mEmptyWhenNoData ? getDataItemCount() : getItemCount();
        return itemCount <= 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 匹配HeaderView
        if (mHeaders != null && mHeaders.get(viewType) != null) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass around the
            // stored header View.
            return new RecyclerView.ViewHolder(mHeaders.get(viewType)) {
            };
        }
        // 匹配FooterView
        if (mFooters != null && mFooters.get(viewType) != null) {
            return new RecyclerView.ViewHolder(mFooters.get(viewType)) {
            };
        }
        // 匹配空视图
        if (viewType == EMPTY_TYPE) {
            return new RecyclerView.ViewHolder(mEmptyView) {
            };
        }
        // 匹配数据
        return onCreateDataViewHolder(parent, viewType);
    }

    protected abstract K onCreateDataViewHolder(@NonNull ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header, footer and empty rows are not bound here; only data rows reach the subclass.
        if (!isEmptyViewShown() && !isHeaderPosition(position) && !isFooterPosition(position)) {
            // noinspection unchecked
            K dataHolder = (K) holder;
            onBindDataViewHolder(dataHolder, position - getHeaderCount());
        }
    }

    protected abstract void onBindDataViewHolder(K holder, int position);

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) lp;
                // Headers and footers span every column in a staggered grid; other layout managers
                // are unaffected.
                params.setFullSpan(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        // While the empty view is shown, headers and footers are hidden and the count is 1.
        return isEmptyViewShown() ? getEmptyCount() : getHeaderCount() + getDataItemCount() + getFooterCount();
    }

    public int getDataItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public int getHeaderCount() {
        return mHeaders == null ? 0 : mHeaders.size();
    }

    public int getFooterCount() {
        return mFooters == null ? 0 : mFooters.size();
    }

    public int getEmptyCount() {
        return mEmptyView == null ? 0 : 1;
    }

    public int getDataItemViewType(int position) {
        return 0;
    }

    public void addHeader(View header) {
        if (mHeaders == null) {
            mHeaders = new SparseArray<>(1);
        }
        // No notify is sent. Example: the third header added gets key 20005.
        mHeaders.put(HEADER_TYPE + mHeaders.size(), header);
    }

    public void addFooter(View footer) {
        if (mFooters == null) {
            mFooters = new SparseArray<>(1);
        }
        mFooters.put(FOOTER_TYPE + mFooters.size(), footer);
    }

    public void addEmptyView(View emptyView) {
        mEmptyView = emptyView;
    }

    /**
     * @return 是否显示空视图。
     */
    public boolean isEmptyViewShown() {
        // Depends on the empty view's visibility, so changing that visibility alters getItemCount
        // and needs a notify.
        return getDataItemCount() <= 0 && (mEmptyView != null && mEmptyView.getVisibility() == View.VISIBLE);
    }

    public boolean isHeaderPosition(int rvPosition) {
        return (getHeaderCount() > 0) && (rvPosition >= 0 && rvPosition < getHeaderCount());
    }

    public boolean isFooterPosition(int rvPosition) {
        return (getFooterCount() > 0) && (rvPosition >= getHeaderCount() + getDataItemCount())
                && (rvPosition < getItemCount());
    }

    public boolean isDataPosition(int adapterPosition) {
        return getDataItemCount() > 0
                && adapterPosition >= getHeaderCount()
                && adapterPosition < getHeaderCount() + getDataItemCount();
    }
}
