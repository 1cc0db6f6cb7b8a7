/*
 * RecyclerView adapter that wraps a data list with optional fixed rows. Adapter positions run in
 * this order: a refresh row (0 or 1), headers, data items, footers, then a load-more row (0 or 1).
 * Every position test subtracts the counts of the sections before it, and getItemCount,
 * getItemViewType, binding and DataUpdateCallback all depend on that order. With no data and a
 * visible empty view, the list collapses to one empty row. Subclasses supply data view types,
 * holders and binding, and receive positions already shifted to data indices.
 */
package com.miui.personalassistant.ui.widget.refreshRecyclerView;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.miui.personalassistant.base.widget.adapter.BaseRecyclerAdapter;

import java.util.List;

public abstract class HeaderFooterAdapter<T,K extends RecyclerView.ViewHolder> extends BaseRecyclerAdapter<T,RecyclerView.ViewHolder> {

    private static final String TAG = "HeaderFooterAdapter";

    /**
     * Headers use 20003 plus their index and footers use 30000 plus their index, so data view
     * types from getDataItemViewType must not match any of these values.
     */
    private static final int REFRESH_TYPE         = 20000;
    private static final int EMPTY_TYPE           = 20001;
    private static final int LOAD_MORE_TYPE       = 20002;
    private static final int HEADER_TYPE          = 20003;
    private static final int FOOTER_TYPE          = 30000;

    /**
     * When true, emptiness is judged by the data count alone. When false, it is judged by
     * getItemCount, which also counts the fixed rows.
     */
    private boolean mEmptyWhenNoData = true;

    public HeaderFooterAdapter(Context cx, List<T> items) {
        super(cx, items);
    }

    public HeaderFooterAdapter(Context cx, List<T> items, boolean emptyWhenNodata) {
        super(cx, items);
        mEmptyWhenNoData = emptyWhenNodata;
    }

    @Override
    public int getItemViewType(int position) {
        if(isShowEmpty() && isEmptyViewShown()) return EMPTY_TYPE; //empty first
        if(isRefreshPosition(position)) return REFRESH_TYPE;
        // Header keys were assigned as HEADER_TYPE plus insertion index. For example, with a
        // refresh view, position 2 is the second header and returns 20004.
        if(isHeaderPosition(position)) return mHeaders.keyAt(position - getRefreshCount());
        // For example, with a refresh view, 2 headers and 5 data items, position 8 is footer index
        // 0 and returns 30000.
        if(isFooterPosition(position)) return mFooters.keyAt(position - getRefreshCount() - getHeaderCount() - getDataItemCount());
        if(isLoadMorePosition(position)) return LOAD_MORE_TYPE;
        return getDataItemViewType(position - getRefreshCount() - getHeaderCount());
    }

    public void setEmptyWhenNoData(boolean emptyWhenNoData){
        mEmptyWhenNoData = emptyWhenNoData;
    }
    private boolean isShowEmpty(){
        int dataCount = (mEmptyWhenNoData)?getDataItemCount():getItemCount();
        return dataCount <= 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer types are checked first against their own keys, so each header or
        // footer view backs its own holder type.
        if(mHeaders != null && mHeaders.get(viewType) != null){
            return new RecyclerView.ViewHolder(mHeaders.get(viewType)){};
        }else if(mFooters != null && mFooters.get(viewType) != null){
            return new RecyclerView.ViewHolder(mFooters.get(viewType)){};
        }else if (viewType == EMPTY_TYPE)
            return new RecyclerView.ViewHolder(mEmptyView){};
        else if(viewType == REFRESH_TYPE){
            return new RecyclerView.ViewHolder(mRefreshView){};
        }else if (viewType == LOAD_MORE_TYPE){
            return new RecyclerView.ViewHolder(mLoadMoreView){};
        }else{
            return onCreateDataViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(isEmptyViewShown()
                || isRefreshPosition(position)
                || isHeaderPosition(position)
                || isFooterPosition(position)
                || isLoadMorePosition(position)){
            // Fixed rows need no data binding. The only step is to show the refresh panel again,
            // which relies on the refresh view having finished inflation.
            if(holder.itemView instanceof BaseRefreshView){
                ((BaseRefreshView) holder.itemView).getRefreshPanel().setVisibility(View.VISIBLE);
            }
        }else{
            // For example, with a refresh view and 2 headers, position 3 maps to data index 0.
            int dataPosition = position - getRefreshCount() - getHeaderCount();
            // The cast holds only because every type not reserved above was created by
            // onCreateDataViewHolder.
            onBindDataViewHolder((K)holder, dataPosition);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int lp = holder.getLayoutPosition();
        if(isRefreshPosition(lp) || isHeaderPosition(lp) || isFooterPosition(lp) || isLoadMorePosition(lp)){
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            // Under a StaggeredGridLayoutManager, fixed rows span every column. Layout params of
            // other managers are left unchanged.
            if(layoutParams instanceof StaggeredGridLayoutManager.LayoutParams){
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        if(isEmptyViewShown()){
            // isEmptyViewShown requires a non-null empty view, so the count here is always 1.
            return getEmptyCount();
        }
        // For example, 1 refresh row, 2 headers, 5 items, 1 footer and a load-more row give 10.
        return getRefreshCount() + getHeaderCount() + getDataItemCount() + getFooterCount() + getLoadingMoreCount();
    }

    public int getDataItemCount(){
        return (mItems == null)?0:mItems.size();
    }

    public int getRefreshCount(){
        return ((mRefreshView == null)?0:1);
    }

    public int getHeaderCount(){
        return mHeaders == null?0:mHeaders.size();
    }

    public int getFooterCount(){
        return mFooters == null?0:mFooters.size();
    }

    public int getEmptyCount(){
        return ((mEmptyView == null)?0:1);
    }

    public int getLoadingMoreCount(){
        return ((mLoadMoreView == null)?0:1);
    }

    private BaseRefreshView mRefreshView;
    private View            mEmptyView;
    private BaseLoadMoreView     mLoadMoreView;
    private SparseArray<View> mHeaders;
    private SparseArray<View> mFooters;

    /**
     * A null argument is ignored and keeps any existing refresh view.
     */
    void addRefreshView(BaseRefreshView refreshView){
        if(refreshView == null) return;
        mRefreshView = refreshView;
    }

    public void addHeader(View v){
        if(mHeaders==null){
            mHeaders = new SparseArray<View>(1);
        }
        // The key grows from the current size, so headers keep insertion order with distinct
        // types. The adapter is not notified here.
        mHeaders.put(mHeaders.size() + HEADER_TYPE, v);
    }

    public void addFooter(View v){
        if(mFooters == null){
            mFooters = new SparseArray<View>(1);
        }
        mFooters.put(mFooters.size() + FOOTER_TYPE, v);
    }

    public void addEmptyView(View v){
        // Unlike the refresh and load-more setters, this accepts null, which removes the empty
        // row.
        mEmptyView = v;
    }

    void addLoadMoreView(BaseLoadMoreView loadMoreView){
        if(loadMoreView == null) return;
        mLoadMoreView = loadMoreView;
    }

    public boolean isEmptyViewShown(){
        // The view's own visibility is part of the test, so hiding the empty view restores the
        // normal rows even with no data.
        return getDataItemCount() <= 0 && mEmptyView != null && mEmptyView.getVisibility() == View.VISIBLE;
    }

    public boolean isRefreshPosition(int position) {
        return mRefreshView != null && position == 0;
    }

    public boolean isHeaderPosition(int position) {
        return getHeaderCount() > 0
                && position >= getRefreshCount()
                && position < getRefreshCount() + getHeaderCount();
    }

    public boolean isFooterPosition(int position) {
        return getFooterCount() > 0
                && position >= getRefreshCount() + getHeaderCount() + getDataItemCount()
                && position < getItemCount() - getLoadingMoreCount();
    }

    public boolean isLoadMorePosition(int position){
        // getLoadingMoreCount is 1 whenever mLoadMoreView is set, so only the last position can
        // match.
        return mLoadMoreView != null && position >= getItemCount() - getLoadingMoreCount();
    }

    public boolean isDataPosition(int position){
        return getDataItemCount() > 0
                && position >= getRefreshCount() + getHeaderCount()
                && position < getRefreshCount() + getHeaderCount()+ getDataItemCount();
    }

    public int getDataItemViewType(int position){
        // By default every data row shares type 0. Overrides must avoid the reserved types above.
        return 0;
    }
    abstract protected void onBindDataViewHolder(K vh, final int position);
    abstract protected K onCreateDataViewHolder(ViewGroup parent, int viewType);



    /**
     * ListUpdateCallback, for example for DiffUtil results, that moves positions from the raw data
     * list into adapter positions before notifying.
     */
    public static class DataUpdateCallback implements ListUpdateCallback{

        HeaderFooterAdapter adapter;

        public DataUpdateCallback(HeaderFooterAdapter adapter){
            this.adapter = adapter;
        }

        private int toAdapterPosition(int position){
            // For example, with a refresh view and two headers, data index 0 becomes adapter
            // position 3.
            return position + adapter.getRefreshCount() + adapter.getHeaderCount();
        }

        @Override
        public void onInserted(int position, int count) {
            adapter.notifyItemRangeInserted(toAdapterPosition(position), count);
        }

        @Override
        public void onRemoved(int position, int count) {
            adapter.notifyItemRangeRemoved(toAdapterPosition(position), count);
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            adapter.notifyItemMoved(toAdapterPosition(fromPosition), toAdapterPosition(toPosition));
        }

        @Override
        public void onChanged(int position, int count, @Nullable Object payload) {
            adapter.notifyItemRangeChanged(toAdapterPosition(position), count, payload);
        }
    }
}
