/*
 * Shows the user's locally stored shopping records in a paged RecyclerView, with selection, title
 * editing and batch deletion coordinated with a host activity that must implement
 * OnFragmentInteractionListener. At most one LoadingTask applies its result at a time. An init
 * refresh cancels any running task and queries the first PAGE_SIZE records, while a load-more,
 * started by a handler message, continues after the last loaded record and appends. Results return
 * on the main thread and update the adapter, mPageIndex and mIsLastPage, which decide whether the
 * next load-more may run. Local broadcasts either mark the list stale or remove the last opened
 * row, and deletions update the adapter at once, then the database on a background thread, then
 * refill the list.
 */
package com.miui.personalassistant.shopping.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.base.widget.adapter.OnCheckedChangeListener;
import com.miui.personalassistant.config.DebugConfig;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.shopping.adapter.MyShoppingAdapter;
import com.miui.personalassistant.shopping.bean.ShoppingRecord;
import com.miui.personalassistant.shopping.mock.Mock;
import com.miui.personalassistant.shopping.provider.ParsedDataProvider;
import com.miui.personalassistant.shopping.provider.ShoppingDao;
import com.miui.personalassistant.shopping.request.GoodsInfo;
import com.miui.personalassistant.shopping.request.ShoppingRequest;
import com.miui.personalassistant.shopping.util.ClickConverter;
import com.miui.personalassistant.shopping.util.ShoppingPrefs;
import com.miui.personalassistant.shopping.util.ShoppingUtil2;
import com.miui.personalassistant.ui.fragment.BaseStatsFragment;
import com.miui.personalassistant.ui.fragment.CommonDialogFragment;
import com.miui.personalassistant.ui.widget.EditDialog;
import com.miui.personalassistant.util.IOUtils;
import com.miui.personalassistant.util.MiStatUtil;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Also feeds stay-time statistics through the BaseStatsFragment hooks near the end and counts
 * displays and batch deletes.
 */
public class MyShoppingFragment extends BaseStatsFragment {
    private static final String TAG = "MyShoppingFragment";

    /**
     * Holds the fragment only weakly, so a task still running after the fragment is gone finds
     * null and does nothing. doInBackground copies loadType and pageIndex into a fresh result
     * before querying, so onPostExecute can route the result without reading fragment state.
     */
    private static class LoadingTask extends AsyncTask<TaskParam<ShoppingRecord>, Void, TaskResult<ShoppingRecord>> {
        WeakReference<MyShoppingFragment> mRefFrag;

        LoadingTask(MyShoppingFragment instance) {
            mRefFrag = new WeakReference<>(instance);
        }

        @Override
        @SafeVarargs
        protected final TaskResult<ShoppingRecord> doInBackground(TaskParam<ShoppingRecord>... pParams) {
            MyShoppingFragment f = mRefFrag.get();
            if (f == null) {
                // A null result makes onPostExecute return early as well.
                return null;
            }

            TaskParam<ShoppingRecord> param = pParams[0];

            TaskResult<ShoppingRecord> result = new TaskResult<>();
            result.loadType = param.loadType;
            result.pageIndex = param.pageIndex;

            return f.requestDataInBackground(param, result);
        }

        @Override
        protected void onPostExecute(TaskResult<ShoppingRecord> result) {
            MyShoppingFragment f = mRefFrag.get();
            if (f == null || result == null) {
                return;
            }

            // Routes by the loadType carried in the result; other values are ignored. An exception
            // from the UI update is logged instead of escaping on the main thread.
            try {
                switch (result.loadType) {
                    case LOAD_TYPE_INIT_REFRESH:
                        f.onInitRefreshFinished(result);
                        break;
                    case LOAD_TYPE_LOAD_MORE:
                        f.onLoadMoreFinished(result);
                        break;
                }
            } catch (Exception e) {
                PALog.e(TAG, "LoadingTask onPostExecute", e);
            }
        }
    }

    private static final String PA_EVENT_VALUE_TIME = "shopping_time";
    private static final String PA_PARAM_NAME_TIME = "stay_mills";

    /**
     * Passed to the adapter together with mHandler, the handler whose what-1 messages start a
     * load-more.
     */
    private static final int PRE_COUNT = 15;

    protected static final int LOAD_TYPE_INIT_REFRESH = 0;
    public static final int LOAD_TYPE_LOAD_MORE = 1;

    public static final int RESULT_CODE_SUCCESS = 0;

    /**
     * Records per query; a shorter result marks the last page, so 30 returned rows means more may
     * exist and 29 means none.
     */
    private static final int PAGE_SIZE = 30;

    private MyShoppingAdapter mAdapter;
    private OnFragmentInteractionListener mListener;
    private LoadingTask mLoadDataTask;
    private RecyclerView mRecyclerView;
    private ViewGroup mInitRefreshLayout;
    private TextView mEmptyView;
    private ParsedDataProvider mDataProvider;
    // 加载更多标志
    private boolean mIsLoadingMore;
    /**
     * Set only by a non-empty init refresh or a finished load-more; while true, startLoadMore does
     * nothing.
     */
    private boolean mIsLastPage;
    /**
     * Page index of the last applied load; load-more requests this plus one. The query itself
     * pages by the last loaded record, so the index only tags records and the detail cache.
     */
    private int mPageIndex;
    private ShoppingDao mShoppingDao;
    /**
     * Position of the most recently opened item; the goods-deleted broadcast removes the adapter
     * row at this position.
     */
    private int mDelPos;
    /**
     * True while the last init refresh showed at least one record; onStart then rebinds the rows.
     */
    private boolean mDataShowing;
    /**
     * Set by a catcher-add broadcast; refreshList(false) reloads only while this is set and clears
     * it.
     */
    private boolean mNeedLoad = false;
    private ClickConverter mClickAdapter;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                startLoadMore();
            }
            return true;
        }
    });

    private BroadcastReceiver mGoodsDelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Uses mDelPos as it stood at the last click; a failure, such as a position no
                // longer in the list, is only logged.
                mAdapter.removeItem(mDelPos);
                mAdapter.notifyItemRemoved(mDelPos);
            } catch (Exception e) {
                PALog.e(TAG, "GoodsDelReceiver: mDelPos " + mDelPos + ", " + e.getMessage());
            }
        }
    };

    private BroadcastReceiver mCatcherAddOpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Marks the list stale first, so when the activity is not visible the reload waits for
            // the next onStart.
            mNeedLoad = true;
            if (mListener != null && mListener.isActivityVisible()) {
                refreshList(false);
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Action-mode and visibility calls go through the host, so a context that does not
        // implement the interface fails here instead of later.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Counts a display each time the fragment becomes visible to the user, in addition to
            // the count made in onStart.
            recordDisplay();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_shopping, container, false);
        // Views and data objects exist before onViewCreated registers the receivers and
        // onActivityCreated starts the first load.
        initView(view);
        initData(view.getContext());
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerLocalReceiver(view.getContext());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startInitRefresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads only if a broadcast marked the list stale; otherwise the existing list stays.
        refreshList(false);
        recordDisplay();
        if (mDataShowing) {
            recordItemDisplay();
        }
    }

    private void recordItemDisplay() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The adapter is told to release its resources on every stop, not only at destruction.
        mAdapter.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Receivers and the running task are released together with the views they update.
        unregisterReceiver();
        cancelTask(mLoadDataTask);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void initView(View view) {
        mInitRefreshLayout = view.findViewById(R.id.ll_init_refresh);
        mEmptyView = view.findViewById(R.id.tip_panel);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        // The adapter starts with no items; the first data arrives through setItems in
        // onInitRefreshFinished.
        mAdapter = new MyShoppingAdapter(view.getContext(), null, mHandler, PRE_COUNT,
                new MyShoppingAdapter.ItemDisplayTracker("shopping_home_card_view"),
                false);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        mAdapter.setOnItemClickListener(new MyShoppingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, ShoppingRecord item) {
                onListItemClick(view, pos);
            }
        });
        mAdapter.setOnLongClickListener(new MyShoppingAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int pos, ShoppingRecord item) {
                onListItemLongClick(view, pos);
                return true;
            }
        });
        mAdapter.setOnCheckedChangeListener(new OnCheckedChangeListener<ShoppingRecord>() {
            @Override
            public void onCheckedChanged(boolean isChecked, ShoppingRecord item, int position) {
                onCheckedChange(isChecked, item, position);
            }
        });
    }

    private void initData(Context context) {
        // The provider caches parsed goods info per page; the DAO reads, updates and deletes the
        // records.
        mDataProvider = ParsedDataProvider.getInstance(context);
        mShoppingDao = new ShoppingDao(context);
        mClickAdapter = new ClickConverter(context, "home_tab", 1, true,
                new ShoppingRequest(context));
    }

    // 初始刷新
    private void startInitRefresh() {
        // Disables the list and shows the loading panel until onInitRefreshFinished hides it.
        mRecyclerView.setEnabled(false);
        mInitRefreshLayout.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);

        // Page 0 with no last item, so the DAO query starts from the beginning.
        loadData(LOAD_TYPE_INIT_REFRESH, 0, null);
    }

    // 加载更多
    private void startLoadMore() {
        if (!shouldLoadMore()) {
            return;
        }
        PALog.i(TAG, "startLoadMore: start");
        // Set before loading so repeated handler messages are ignored until this load finishes or
        // is refused.
        mIsLoadingMore = true;
        int pageIdx = mPageIndex + 1;
        // The last loaded record is the paging cursor: with 30 items loaded, item 29 is passed and
        // page mPageIndex + 1 is requested.
        ShoppingRecord last = mAdapter.getItem(mAdapter.getDataItemCount() - 1);
        loadData(LOAD_TYPE_LOAD_MORE, pageIdx, last);
    }

    // 是否需要加载更多
    private boolean shouldLoadMore() {
        return !mIsLoadingMore && !mIsLastPage;
    }

    @SuppressLint("all")
    public void refreshList(boolean force) {
        // force true always reloads; false reloads only after a catcher-add broadcast set
        // mNeedLoad.
        if (!force && !mNeedLoad) {
            return;
        }
        mNeedLoad = false;
        startInitRefresh();
    }

    private void loadData(int loadType, int pageIdx, ShoppingRecord lastItem) {
        TaskParam<ShoppingRecord> param = new TaskParam<>();
        param.init(loadType, pageIdx, lastItem);

        AsyncTask task = null;
        switch (loadType) {
            case LOAD_TYPE_INIT_REFRESH:
                // An init refresh takes priority: the running task is cancelled so only the new
                // result is applied, and the load-more flag is reset.
                if (mLoadDataTask != null) {
                    cancelTask(mLoadDataTask);
                }
                mIsLoadingMore = false;
                task = mLoadDataTask = new LoadingTask(this);
                PALog.d(TAG, "loadData: init refresh");
                break;
            case LOAD_TYPE_LOAD_MORE:
                // A load-more never starts while another task is pending; it is dropped and the
                // flag cleared so a later message can retry once mLoadDataTask is null again.
                if (mLoadDataTask != null) {
                    mIsLoadingMore = false;
                    return;
                }
                task = mLoadDataTask = new LoadingTask(this);
                PALog.d(TAG, "loadData: load more");
                break;
        }

        if (task == null) {
            return;
        }
        // execute queues on AsyncTask's default serial executor, so a cancelled task whose query
        // is still running delays the new one until that query ends.
        task.execute(param);
    }

    private TaskResult<ShoppingRecord> requestDataInBackground(TaskParam<ShoppingRecord> param,
                                                               TaskResult<ShoppingRecord> result) {
        // In mock builds data comes from Mock, paged by index, and the last-page flag is never
        // set.
        if (DebugConfig.MOCK) {
            result.data = Mock.getLocalValidData(PAGE_SIZE, param.pageIndex);
            result.totalCount = Mock.getTotalRecordCount();
        } else {
            // Runs on the AsyncTask worker thread; a failing DAO query yields an empty list, which
            // the init refresh shows as the empty view.
            List<ShoppingRecord> records = getLocalValidData(PAGE_SIZE, param.curLastData);

            // 解析请求原始数据包
            requestParseInfo(records, param.pageIndex);

            // With PAGE_SIZE 30, a query returning 12 sets isLastPage; one returning exactly 30
            // leaves it false, and the next load-more may then return zero rows.
            if (records.size() < PAGE_SIZE) {
                result.isLastPage = true;
            }

            result.data = records;
            // Count of all valid records in the database, not just the loaded ones; the adapter
            // receives it with the page.
            result.totalCount = mShoppingDao.getValidRecordCount();
        }
        // Both branches report success, since query failures were already turned into an empty
        // list.
        result.resultCode = RESULT_CODE_SUCCESS;

        return result;
    }

    private List<ShoppingRecord> getLocalValidData(int pageSize, ShoppingRecord curLastItem) {
        List<ShoppingRecord> items;
        try {
            items = mShoppingDao.pagedQuery(curLastItem, pageSize);
        } catch (Exception e) {
            PALog.e(TAG, "queryItem " + e.toString(), e);
            items = Collections.emptyList();
        } finally {
            IOUtils.closeQuietly(null);
            IOUtils.closeProviderClientQuietly(null);
        }
        return items;
    }

    /**
     * Builds a GoodsInfo for each record that yields one and stamps that record with its request
     * URL and page index; records for which createGoodsInfo returns null keep their fields and are
     * not cached.
     */
    private void requestParseInfo(List<ShoppingRecord> items, int pageIndex) {
        List<GoodsInfo> urlList = new ArrayList<>();
        for (ShoppingRecord record : items) {
            GoodsInfo goodsInfo = ShoppingUtil2.createGoodsInfo(record);
            if (goodsInfo == null) {
                continue;
            }
            record.setRequestUrl(goodsInfo.getUrl());
            record.setPageNum(pageIndex);
            urlList.add(goodsInfo);
        }

        // 替换详情页数据缓存
        mDataProvider.clearPages();
        // Together with clearPages, this leaves the provider holding only the page just loaded,
        // for an init refresh and a load-more alike.
        mDataProvider.addPage(pageIndex, urlList);
    }

    private void onInitRefreshFinished(TaskResult<ShoppingRecord> result) {
        // Clearing the task reference lets later load-more requests run.
        mLoadDataTask = null;

        mInitRefreshLayout.setVisibility(View.GONE);

        if (result.resultCode == RESULT_CODE_SUCCESS) {
            boolean isEmpty = result.data.isEmpty();
            // The empty view shows exactly when the query returned no records.
            mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            mDataShowing = !isEmpty;
            // A non-empty result replaces the adapter items and enables the list, and an empty
            // result clears them. mIsLastPage follows a non-empty result here.
            if (!isEmpty) {
                mRecyclerView.setEnabled(true);
                // 设置数据
                mAdapter.setItems(result.data);
                mAdapter.setTotalCount(result.totalCount);
                mAdapter.notifyDataSetChanged();

                setLastPage(result.isLastPage);
            } else {
                mAdapter.clearItems();
                mAdapter.notifyDataSetChanged();
            }
            // Stored for both outcomes; an init refresh always carries page 0, so the next
            // load-more asks for page 1.
            mPageIndex = result.pageIndex;
        }
    }

    private void setLastPage(boolean isLastPage) {
        mIsLastPage = isLastPage;
    }

    private void onLoadMoreFinished(TaskResult<ShoppingRecord> result) {
        mLoadDataTask = null;
        if (result.resultCode == RESULT_CODE_SUCCESS) {
            // Read before adding so the inserted range starts at the old end: with 30 loaded and
            // 30 returned, positions 30 to 59 are announced.
            int preCount = mAdapter.getDataItemCount();
            mAdapter.setTotalCount(result.totalCount);
            mAdapter.addItems(result.data);
            mAdapter.notifyItemRangeInserted(preCount, result.data.size());

            setLastPage(result.isLastPage);

            mPageIndex = result.pageIndex;
            // Clearing the flag lets startLoadMore request the following page.
            mIsLoadingMore = false;
        }
    }

    private void onListItemClick(View view, int pos) {
        // In selection mode a click only flips the row's checkbox; otherwise it opens a detail
        // page.
        if (mAdapter.isSelectable()) { // 单选/全选
            updateItemCheckBoxState(view);
        } else { // 进入相应的商品数据详情页
            ShoppingRecord item = mAdapter.getItem(pos);
            // Remembered so a later goods-deleted broadcast removes this row.
            mDelPos = pos;
            // Items whose coupon passes canCouponOpen open the coupon page; all others open the
            // local goods page.
            if (ShoppingUtil2.canCouponOpen(item.getCoupon())) {
                mClickAdapter.openCouponDetail(item, pos);
            } else {
                mClickAdapter.openLocalGoodsDetail(item, pos);
            }
        }
    }

    private void onListItemLongClick(View view, int pos) {
        if (mAdapter.isSelectable()) { // 单选/全选
            updateItemCheckBoxState(view);
        } else { // 在Item上长按，弹出列表管理
            // The last argument tells the host whether the pressed item is the only loaded one.
            mListener.startActionBarActionMode(mAdapter.getItem(pos), pos, mAdapter.getDataItemCount() == 1);
        }
    }

    private interface OnDeleteFinishListener {
        void onFinish();
    }

    private void registerLocalReceiver(Context context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(mCatcherAddOpReceiver,
                new IntentFilter("com.miui.personalassistant.catcher_add_operation"));
        LocalBroadcastManager.getInstance(context).registerReceiver(mGoodsDelReceiver,
                new IntentFilter("action_product_deleted"));
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mCatcherAddOpReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mGoodsDelReceiver);
    }

    private void onCheckedChange(boolean isChecked, ShoppingRecord record, int position) {
        updateItemSelectState(record, isChecked, position);
        // After each change the host gets the selected and loaded counts to refresh its action
        // bar.
        mListener.updateActionModeUI(mAdapter.getSelectedCount(), mAdapter.getDataItemCount());
    }

    private void updateItemCheckBoxState(View view) {
        CheckBox checkBox = view.findViewById(R.id.checkbox);
        // Inverts the current checked state of the view with id checkbox inside the row.
        boolean isChecked = !checkBox.isChecked();
        checkBox.setChecked(isChecked);
    }

    private void updateItemSelectState(ShoppingRecord record, boolean isChecked, int position) {
        if (isChecked) {
            // Selection is kept by adapter position, not by record.
            mAdapter.addSelected(position);
        } else {
            mAdapter.removeSelected(position);
        }
    }

    public void onSelectAllClick() {
        // Clears when everything is already selected and selects all otherwise, then rebinds every
        // row.
        if (mAdapter.isAllSelected()) {
            mAdapter.clearSelected();
        } else {
            mAdapter.selectAll();
        }

        mAdapter.notifyDataSetChanged();
        mListener.updateActionModeUI(mAdapter.getSelectedCount(), mAdapter.getDataItemCount());
    }

    public void onModifyTitleClick() {
        // Editing applies only when exactly one item is selected; zero or several do nothing.
        if (mAdapter.getSelectedCount() != 1) {
            return;
        }
        final ShoppingRecord record = mAdapter.getLoadedItemSelectedData().iterator().next();
        if (record == null) {
            return;
        }
        final CommonDialogFragment editDialog = new CommonDialogFragment();
        editDialog.setEditText(record.getTitle());
        editDialog.setOnClickListener(new CommonDialogFragment.SampleOnClickListener() {
            @Override
            public void onPositiveBtnClick() {
                // The typed text is read only when the shown dialog is an EditDialog, and it is
                // trimmed before saving.
                if (!(editDialog.getDialog() instanceof EditDialog)) {
                    return;
                }
                String curTitle = ((EditDialog) editDialog.getDialog()).getEditText().trim();
                modifyData(record, curTitle);
            }

        });
        editDialog.show(getFragmentManager(), "edit_dialog_tag");
    }

    private void modifyData(ShoppingRecord item, String curTitle) {
        // The in-memory title changes only after the database update reports success; action mode
        // ends in both cases.
        if (updateDataInDB(item, curTitle)) {
            item.setTitle(curTitle);

            mAdapter.notifyDataSetChanged();
            ToastUtil.show(getActivity(), getString(R.string.favorite_title_modify_success));
            ShoppingUtil2.sendUpdateDataBroadcast(getActivity());
        } else {
            ToastUtil.show(getActivity(), getString(R.string.favorite_title_modify_failed));
        }
        mListener.stopActionMode();
    }

    protected boolean updateDataInDB(ShoppingRecord item, String curTitle) {
        // Finds the row by the record's URL and writes its title column.
        return mShoppingDao.updateFieldValue(item.getUrl(), "title", curTitle);
    }

    public void onDeleteClick() {
        if (mAdapter.getSelectedCount() <= 0) {
            return;
        }
        final CommonDialogFragment fragment = new CommonDialogFragment();
        fragment.setTitle(getResources().getString(R.string.shopping_delete_title));
        // The selected count picks the plural form and also fills in the number.
        fragment.setMessage(getResources()
                .getQuantityString(R.plurals.shopping_delete_num, mAdapter.getSelectedCount(),
                        mAdapter.getSelectedCount()));
        fragment.setPositiveResId(R.string.dialog_delete_delete);
        fragment.setNegativeResId(R.string.dialog_delete_cancel);
        fragment.setOnClickListener(
                new CommonDialogFragment.SampleOnClickListener() {
                    @SuppressLint("all")
                    @Override
                    public void onPositiveBtnClick() {
                        // 删除数据
                        if (mAdapter.getSelectedCount() > 0) {
                            // The finish callback runs on the main thread after the database work;
                            // when more pages remain it clears the load-more footer flag and
                            // refills the list.
                            deleteSelectedItems(new OnDeleteFinishListener() {
                                @Override
                                public void onFinish() {
                                    if (mIsLastPage) {
                                        PALog.d(TAG, "loadMoreDataWhenDelFinished: has been last page");
                                        return;
                                    }
                                    mAdapter.setExhibitLoadMore(false);
                                    loadMoreDataWhenDelFinished();
                                }
                            });
                        }
                        // Runs right after the delete starts, before the background database work
                        // has finished.
                        mListener.stopActionMode();
                    }
                });
        fragment.show(getFragmentManager(), "simple_dialog_tag");
    }

    private void loadMoreDataWhenDelFinished() {
        // An emptied list has no last record to page from, so it reloads from the start; otherwise
        // it continues after the remaining last item.
        if (mAdapter.getDataItemCount() == 0) {
            PALog.d(TAG, "loadMoreDataWhenDelFinished: count zero, init fresh");
            startInitRefresh();
        } else {
            PALog.d(TAG, "loadMoreDataWhenDelFinished: load more");
            startLoadMore();
        }
    }

    protected void deleteSelectedItems(OnDeleteFinishListener listener) {
        // Every selection fact is read before deleteMemoryItems changes the adapter, since
        // afterwards the selected items and the last loaded record are gone.
        boolean isAllSelected = mAdapter.isAllSelected();
        final int curSelectCount = mAdapter.getSelectedCount();
        // A selected count above the count of selected loaded items means some selected records
        // were never loaded, such as 45 selected with 30 loaded; those are deleted through the
        // last loaded id rather than one by one.
        boolean includeNotLoadItem = curSelectCount > mAdapter.getLoadedItemSelectedCount();
        List<ShoppingRecord> selectedItems = mAdapter.getLoadedItemSelectedData();
        int lastLoadedId = -1;
        if (includeNotLoadItem) {
            ShoppingRecord lastLoadedItem = mAdapter.getItem(mAdapter.getDataItemCount() - 1);
            lastLoadedId = lastLoadedItem.getId();
        }

        mAdapter.setExhibitLoadMore(true);
        deleteMemoryItems();
        deleteDiskItems(isAllSelected, includeNotLoadItem, selectedItems, lastLoadedId, listener);
        recordBatchDelete(curSelectCount);
    }

    private void deleteMemoryItems() {
        // When every loaded item is selected the adapter is cleared outright; otherwise only the
        // selected items are removed.
        if (mAdapter.getSelectedCount() == mAdapter.getDataItemCount()) {
            // 全选
            mAdapter.clearItems();
        } else {
            mAdapter.delAllSelectedData();
        }
        mAdapter.notifyDataSetChanged();

        // 如果页面列表没数据则显示空页面
        if (mAdapter.getDataItemCount() <= 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    protected void deleteDiskItems(boolean isAllSelected, List<ShoppingRecord> items, int lastLoadedId) {
    }

    /**
     * Runs on a background thread using values captured before the in-memory delete. An exception
     * from the DAO or the broadcast is logged, and the listener still fires.
     */
    protected void deleteDiskItems(boolean isAllSelected, boolean includeNotLoadItem, List<ShoppingRecord> selectedItems, int lastLoadedId, OnDeleteFinishListener listener) {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // Select-all deletes every stored record; otherwise the loaded selections are
                    // deleted individually.
                    if (isAllSelected) {
                        deleteAllDiskItems();
                    } else {
                        // 删除已加载的选中Item
                        mShoppingDao.batchDelete(selectedItems);
                        // 针对部分删除时，还有Item未加载到界面上
                        if (includeNotLoadItem && lastLoadedId > 0) {
                            // Skipped when lastLoadedId is still -1 or otherwise not positive.
                            mShoppingDao.batchDelete(lastLoadedId);
                        }
                    }
                    ShoppingUtil2.sendUpdateDataBroadcast(getActivity());
                } catch (Exception e) {
                    PALog.e(TAG, "start DeleteService Exception", e);
                }
                if (listener != null) {
                    // 回调会刷新界面，需回到主线程
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish();
                        }
                    });
                }
            }
        });
    }

    private void deleteAllDiskItems() {
        mShoppingDao.deleteAll();
    }

    /**
     * Posts the total at most once per day: the last post time is kept in prefs, and 24*60*60*1000
     * = 86,400,000 ms must pass before the next post.
     */
    private void recordDataTotalCount(int totalCount) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        long lastPostTime = ShoppingPrefs.getLong(activity, "key_analysis_total", 0L);
        if (currentTime - lastPostTime > (24 * 60 * 60 * 1000L)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("total_num", String.valueOf(totalCount));
            MiStatUtil.recordShoppingCountEvent("shopping_total", params);
            ShoppingPrefs.setLong(activity, "key_analysis_total", currentTime);
        }
    }

    /**
     * Reports how many items one delete action covered, using the count read before the adapter
     * changed.
     */
    protected void recordBatchDelete(int countItems) {
        HashMap<String, String> params = new HashMap<>();
        params.put("count", String.valueOf(countItems));
        MiStatUtil.recordShoppingCountEvent("shopping_main_delete_batch", params);
    }

    /**
     * Enters selection mode with the long-pressed position already selected, rebinds all rows and
     * sends the counts to the host.
     */
    public void enterActionMode(ShoppingRecord itemData, int pos) {
        mAdapter.setSelectable(true);
        mAdapter.addSelected(pos);
        mAdapter.notifyDataSetChanged();
        mListener.updateActionModeUI(mAdapter.getSelectedCount(), mAdapter.getDataItemCount());
    }

    public void quitActionMode() {
        mAdapter.setSelectable(false);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Input for one load: the type, the requested page and the last loaded record used as the
     * paging cursor, which is null for an init refresh.
     */
    protected static class TaskParam<Data> {
        int loadType;
        int pageIndex;
        Data curLastData;

        public void init(int loadType, int pageIndex, Data curLastData) {
            this.loadType = loadType;
            this.pageIndex = pageIndex;
            this.curLastData = curLastData;
        }
    }

    /**
     * Output of one load, carried back to the main thread; data starts as an empty list.
     */
    protected static class TaskResult<Data> {
        int loadType;
        int pageIndex;
        boolean isLastPage;
        int resultCode;
        int errorCode;
        String msg;
        List<Data> data = new ArrayList<>();
        int totalCount;

        public void init(int loadType, int pageIndex, boolean isLastPage,
                         int resultCode, int errorCode, String msg,
                         List<Data> data, int totalCount) {
            this.loadType = loadType;
            this.pageIndex = pageIndex;
            this.isLastPage = isLastPage;
            this.resultCode = resultCode;
            this.errorCode = errorCode;
            this.msg = msg;
            this.data = data;
            this.totalCount = totalCount;
        }
    }

    /**
     * cancel(false) lets a running query finish, but AsyncTask then calls onCancelled instead of
     * onPostExecute, so the result is discarded; tasks already cancelled are left alone.
     */
    protected static void cancelTask(AsyncTask task) {
        if (task != null && !task.isCancelled()) {
            task.cancel(false);
        }
    }

    public void recordDisplay() {
        // Without arguments nothing is recorded; a missing or empty source is reported as
        // notification.
        Bundle extras = getArguments();
        if (extras == null) {
            return;
        }
        String source = extras.getString("shopping_home_view");
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(source)) {
            params.put("source", source);
            MiStatUtil.recordShoppingCountEvent("shopping_home_view", params);
        } else {
            // 无来源时记为从通知进入
            params.put("source", "notification");
            MiStatUtil.recordShoppingCountEvent("shopping_home_view", params);
        }
    }

    /**
     * Stay time is recorded under the Shopping group with the event and parameter names defined
     * near the top.
     */
    @Override
    protected boolean isRecordStayTime() {
        return true;
    }

    @Override
    protected String getEventGroup() {
        return "Shopping";
    }

    @Override
    protected String getEventName() {
        return PA_EVENT_VALUE_TIME;
    }

    @Override
    protected String getEventParam() {
        return PA_PARAM_NAME_TIME;
    }

    @Override
    protected byte getMode() {
        return 0;
    }

    /**
     * Implemented by the host activity, as checked in onAttach.
     */
    public interface OnFragmentInteractionListener {
        /**
         * 判断Activity是否处于前台
         */
        boolean isActivityVisible();

        /**
         * itemOnly is true when the pressed item is the only loaded one.
         */
        void startActionBarActionMode(ShoppingRecord record, int pos, boolean itemOnly);

        void stopActionMode();

        void updateActionModeUI(int curCheckedCount, int totalCount);
    }
}
