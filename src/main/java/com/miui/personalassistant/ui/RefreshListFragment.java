/*
 * Abstract base for a paged list built on RefreshRecyclerView, with a pull-down header, a
 * load-more footer and a full-screen first-load layout that has retry and empty views. Subclasses
 * supply the layout manager, adapter, resource ids and requestDataInBackground. Each load kind
 * runs in its own LoadingTask, which calls requestDataInBackground on a worker thread. It then
 * routes the TaskResult by loadType to initRefresh, pullDownRefresh or loadMore on the main
 * thread. mPageIndex holds the last page that loaded successfully; load-more asks for the next
 * page. Views are built in onCreateView before onActivityCreated starts the first load.
 */
package com.miui.personalassistant.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.base.widget.adapter.HeaderFooterAdapter;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.ui.fragment.BaseStatsFragment;
import com.miui.personalassistant.ui.widget.refreshRecyclerView.BaseLoadMoreView;
import com.miui.personalassistant.ui.widget.refreshRecyclerView.RefreshRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class RefreshListFragment<T, K extends RecyclerView.ViewHolder> extends BaseStatsFragment
        implements RefreshRecyclerView.OnRefreshListener, RefreshRecyclerView.OnLoadMoreListener,
        BaseLoadMoreView.OnRetryClickListener, View.OnClickListener {
    private static final String TAG = "RefreshListFragment";

    /**
     * The load type is set on TaskParam, copied into TaskResult, and picks which handler consumes
     * the result.
     */
    protected static final int LOAD_TYPE_INIT_REFRESH = 0;
    protected static final int LOAD_TYPE_PULL_DOWN_REFRESH = 1;
    protected static final int LOAD_TYPE_LOAD_MORE = 2;

    /**
     * A subclass sets one of these on TaskResult.resultCode. Only RESULT_CODE_SUCCESS counts as
     * success, and RESULT_CODE_REFRESH_SUCC_BUT_NO_DATA is given its own branch in
     * pullDownRefresh.
     */
    public static final int RESULT_CODE_SUCCESS = 0;
    public static final int RESULT_CODE_FAIL_EXCEPTION = -101;
    public static final int RESULT_CODE_REFRESH_SUCC_BUT_NO_DATA = -102;
    public static final int RESULT_CODE_FAIL_UNKNOWN = -103;

    protected RefreshRecyclerView mRecyclerView;
    protected HeaderFooterAdapter<T, K> mAdapter;

    /**
     * Each load kind has its own field so it can be cancelled on its own, and onDestroyView
     * cancels all three.
     */
    private LoadingTask<T> mInitRefreshTask;
    private LoadingTask<T> mPullDownRefreshTask;
    private LoadingTask<T> mLoadMoreTask;

    /**
     * Starts at 0 and changes only on a successful result; load-more requests mPageIndex + 1.
     */
    private int mPageIndex;

    private ViewGroup mInitRefreshLayout;
    private TextView mTvRetry;
    private TextView mTvEmpty;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_refresh_list, container, false);
        initView(root);
        return root;
    }

    protected void initView(View view) {
        mInitRefreshLayout = view.findViewById(R.id.ll_init_refresh);
        // Hidden until startInitRefresh shows it for the first load.
        mInitRefreshLayout.setVisibility(View.GONE);

        mTvRetry = view.findViewById(R.id.tv_retry);
        mTvRetry.setText(getRetryText());
        mTvRetry.setCompoundDrawablesRelativeWithIntrinsicBounds(0, getRetryDrawable(), 0, 0);
        // Retry and empty views both send clicks to onClick, which restarts the first load.
        mTvRetry.setOnClickListener(this);

        mTvEmpty = view.findViewById(R.id.tv_empty);
        mTvEmpty.setCompoundDrawablesRelativeWithIntrinsicBounds(0, getEmptyDrawable(), 0, 0);
        mTvEmpty.setText(getEmptyText());
        mTvEmpty.setOnClickListener(this);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(getLayoutManager(view.getContext()));
        mAdapter = getAdapter(view.getContext());
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addRefreshView(getRefreshHeaderViewResId());
        mRecyclerView.addLoadMoreView(getLoadFooterViewResId(), getPreloadCount());
        mRecyclerView.getLoadMoreView().setOnRetryClickListener(this);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setOnLoadMoreListener(this);

        RecyclerView.ItemDecoration decoration = getRecyclerDecoration();
        if (decoration != null) {
            mRecyclerView.addItemDecoration(decoration);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load starts here because initView has already created every view that
        // startInitRefresh touches.
        startInitRefresh();
    }

    private void startInitRefresh() {
        // The list stays disabled until initRefresh receives a non-empty successful result.
        mRecyclerView.setEnabled(false);
        mInitRefreshLayout.setVisibility(View.VISIBLE);
        mTvRetry.setVisibility(View.GONE);
        mTvEmpty.setVisibility(View.GONE);

        loadData(LOAD_TYPE_INIT_REFRESH, 0, null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both views restart from page 0 with the full-screen loader, not with the pull-down
        // header.
        if (id == R.id.tv_retry || id == R.id.tv_empty) {
            startInitRefresh();
        }
    }

    @Override
    public void onLoadMoreRetry() {
        mRecyclerView.startLoadMore();
    }

    @Override
    public void onRefreshing() {
        loadData(LOAD_TYPE_PULL_DOWN_REFRESH, 0, null);
    }

    @Override
    public void onLoading() {
        // Example: after a first load of page 0, this requests page 1 and passes the adapter's
        // last data item as curLastData.
        int pageIndex = mPageIndex + 1;
        loadData(LOAD_TYPE_LOAD_MORE, pageIndex, mAdapter.getItem(mAdapter.getDataItemCount() - 1));
    }

    /**
     * A first load cancels nothing. Pull-down cancels any earlier pull-down and load-more.
     * Load-more cancels only a pending pull-down. Unknown load types return without running a
     * task. A cancelled task's result goes to onCancelled, not onPostExecute.
     */
    private void loadData(int loadType, int pageIndex, T curLastData) {
        TaskParam<T> taskParam = new TaskParam<>();
        taskParam.init(loadType, pageIndex, curLastData);
        LoadingTask<T> task = null;
        switch (loadType) {
            case LOAD_TYPE_INIT_REFRESH:
                mInitRefreshTask = task = new LoadingTask<>(this);
                break;

            case LOAD_TYPE_PULL_DOWN_REFRESH:
                cancelTask(mPullDownRefreshTask);
                cancelTask(mLoadMoreTask);
                task = new LoadingTask<>(this);
                mPullDownRefreshTask = task;
                break;
            case LOAD_TYPE_LOAD_MORE:
                cancelTask(mPullDownRefreshTask);
                task = new LoadingTask<>(this);
                mLoadMoreTask = task;
                break;
            default:
                break;
        }
        if (task == null) {
            return;
        }
        task.execute(taskParam);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelTask(mInitRefreshTask);
        cancelTask(mPullDownRefreshTask);
        cancelTask(mLoadMoreTask);
    }

    /**
     * cancel(false) does not interrupt work already running in doInBackground; it only routes the
     * result to onCancelled. Null and already-cancelled tasks are skipped.
     */
    protected static void cancelTask(AsyncTask asyncTask) {
        if (asyncTask != null && !asyncTask.isCancelled()) {
            asyncTask.cancel(false);
        }
    }

    /**
     * On success with no data, the empty view shows and the list stays disabled. Any failure shows
     * the retry view. The page index is stored on every success, even an empty one.
     */
    private void initRefresh(TaskResult<T> taskResult) {
        mInitRefreshLayout.setVisibility(View.GONE);
        if (taskResult.resultCode == RESULT_CODE_SUCCESS) {
            mTvRetry.setVisibility(View.GONE);
            mTvEmpty.setVisibility(taskResult.data.isEmpty() ? View.VISIBLE : View.GONE);
            if (!taskResult.data.isEmpty()) {
                mRecyclerView.setEnabled(true);
                mAdapter.setItems(taskResult.data);
                mAdapter.notifyDataSetChanged();
                // If the first page is also the last one, the footer shows "no more" and load-more
                // is turned off.
                if (taskResult.isLastPage) {
                    mRecyclerView.setLoadNoMore();
                    mRecyclerView.setLoadMoreEnabled(false);
                }
            }
        } else {
            mTvRetry.setVisibility(View.VISIBLE);
            mTvEmpty.setVisibility(View.GONE);
        }
        if (taskResult.resultCode == RESULT_CODE_SUCCESS) {
            mPageIndex = taskResult.pageIndex;
        }
    }

    /**
     * A successful refresh replaces all items. No data shows the empty view, stops the footer and
     * disables the list. A last page turns load-more off. Otherwise load-more is turned back on,
     * in case an earlier last page had turned it off.
     */
    private void pullDownRefresh(TaskResult<T> taskResult) {
        if (taskResult.resultCode == RESULT_CODE_SUCCESS) {
            mAdapter.setItems(taskResult.data);
            mAdapter.notifyDataSetChanged();
            mPageIndex = 0;
            if (taskResult.data.size() == 0) {
                mTvEmpty.setVisibility(View.VISIBLE);
                mRecyclerView.stopLoadMore();
                mRecyclerView.setEnabled(false);
            } else if (taskResult.isLastPage) {
                mRecyclerView.setLoadNoMore();
                mRecyclerView.setLoadMoreEnabled(false);
            } else {
                mRecyclerView.stopLoadMore();
                mRecyclerView.setLoadMoreEnabled(true);
            }
            mRecyclerView.stopRefresh();
        } else {
            // RESULT_CODE_REFRESH_SUCC_BUT_NO_DATA only hides the header spinner and keeps the
            // current items. Other failures show the header's error state.
            if (taskResult.resultCode == RESULT_CODE_REFRESH_SUCC_BUT_NO_DATA) {
                mRecyclerView.stopRefresh();
            } else {
                mRecyclerView.setRefreshError();
            }
        }
        if (taskResult.resultCode == RESULT_CODE_SUCCESS) {
            mPageIndex = taskResult.pageIndex;
        }
    }

    /**
     * Appends the page. mPageIndex advances only when the page has items. Example: with mPageIndex
     * 2, an empty page 3 that is not the last leaves it at 2, so the next load-more asks for page
     * 3 again. A failure shows the footer error, and its retry button calls onLoadMoreRetry.
     */
    private void loadMore(TaskResult<T> taskResult) {
        if (taskResult.resultCode == RESULT_CODE_SUCCESS) {
            mRecyclerView.stopLoadMore();
            mAdapter.addItems(taskResult.data);
            mAdapter.notifyDataSetChanged();
            if (taskResult.isLastPage) {
                mRecyclerView.setLoadNoMore();
                mRecyclerView.setLoadMoreEnabled(false);
            } else {
                mRecyclerView.setLoadMoreEnabled(true);
            }
            if (!taskResult.data.isEmpty()) {
                mPageIndex = taskResult.pageIndex;
            }
        } else {
            mRecyclerView.setLoadError();
        }
        if (taskResult.resultCode == RESULT_CODE_SUCCESS && !taskResult.data.isEmpty()) {
            mPageIndex = taskResult.pageIndex;
        }
    }

    /**
     * Load-more stops the footer spinner so the page can be requested again, and pull-down stops
     * the header spinner. data is null when the fragment was gone before the fetch ran.
     */
    private void onTaskCanceled(TaskResult<T> data) {
        if (data == null) {
            return;
        }
        // A cancelled first load changes nothing here, so the full-screen loader stays as it was.
        if (data.loadType == LOAD_TYPE_LOAD_MORE) {
            mRecyclerView.stopLoadMore();
        } else if (data.loadType == LOAD_TYPE_PULL_DOWN_REFRESH) {
            mRecyclerView.stopRefresh();
        }
    }

    /**
     * Optional hook. The null default adds no decoration.
     */
    protected RecyclerView.ItemDecoration getRecyclerDecoration() {
        return null;
    }

    protected abstract RecyclerView.LayoutManager getLayoutManager(Context context);

    protected abstract HeaderFooterAdapter<T, K> getAdapter(Context context);

    protected abstract int getRefreshHeaderViewResId();

    protected abstract int getLoadFooterViewResId();

    protected abstract int getPreloadCount();

    protected abstract int getRetryText();

    protected abstract int getRetryDrawable();

    protected abstract int getEmptyText();

    protected abstract int getEmptyDrawable();

    /**
     * Runs on the AsyncTask worker thread with loadType and pageIndex already set on taskResult.
     * It must fill data, isLastPage and resultCode, and may return another object if loadType is
     * set for routing. A thrown exception marks the pre-filled result RESULT_CODE_FAIL_EXCEPTION,
     * and a null return is ignored.
     */
    protected abstract TaskResult<T> requestDataInBackground(TaskParam<T> taskParam, TaskResult<T> taskResult);

    private static class LoadingTask<Data> extends AsyncTask<TaskParam<Data>, Void, TaskResult<Data>> {
        /**
         * Held weakly so a pending task does not keep a destroyed fragment reachable; each
         * callback checks for null first.
         */
        WeakReference<RefreshListFragment> mRefFrag;

        LoadingTask(RefreshListFragment fragment) {
            mRefFrag = new WeakReference<>(fragment);
        }

        @Override
        @SafeVarargs
        protected final TaskResult<Data> doInBackground(TaskParam<Data>... params) {
            RefreshListFragment fragment = mRefFrag.get();
            if (fragment == null) {
                // A null result is dropped by onPostExecute and makes onTaskCanceled return early.
                return null;
            }
            TaskParam<Data> taskParam = params[0];
            TaskResult<Data> taskResult = new TaskResult<>();
            taskResult.loadType = taskParam.loadType;
            taskResult.pageIndex = taskParam.pageIndex;
            try {
                taskResult = fragment.requestDataInBackground(taskParam, taskResult);
            } catch (Exception e) {
                PALog.e(TAG, "LoadingTask doInBackground", e);
                taskResult.resultCode = RESULT_CODE_FAIL_EXCEPTION;
            }
            return taskResult;
        }

        @Override
        protected void onPostExecute(TaskResult<Data> taskData) {
            RefreshListFragment fragment = mRefFrag.get();
            if (fragment == null || taskData == null) {
                return;
            }
            try {
                switch (taskData.loadType) {
                    case LOAD_TYPE_INIT_REFRESH:
                        fragment.initRefresh(taskData);
                        break;
                    case LOAD_TYPE_PULL_DOWN_REFRESH:
                        fragment.pullDownRefresh(taskData);
                        break;
                    case LOAD_TYPE_LOAD_MORE:
                        fragment.loadMore(taskData);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                PALog.e(TAG, "LoadingTask onPostExecute", e);
            }
        }

        @Override
        protected void onCancelled(TaskResult<Data> data) {
            super.onCancelled(data);
            RefreshListFragment fragment = mRefFrag.get();
            if (fragment == null) {
                return;
            }
            fragment.onTaskCanceled(data);
        }
    }

    /**
     * pageIndex is 0 for first load and pull-down; curLastData is null except for load-more.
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
     * resultCode defaults to 0, which equals RESULT_CODE_SUCCESS, so a result left unset counts as
     * success. data starts as an empty list so handlers can call isEmpty and size.
     */
    protected static class TaskResult<Data> {
        int loadType;
        int pageIndex;
        boolean isLastPage;
        int resultCode;
        int errorCode;
        String msg;
        List<Data> data = new ArrayList<>();

        /**
         * data must not be null on success, because every handler reads its size or emptiness.
         */
        public void init(int loadType, int pageIndex, boolean isLastPage, int resultCode, int errorCode,
                         String msg, List<Data> data) {
            this.loadType = loadType;
            this.pageIndex = pageIndex;
            this.isLastPage = isLastPage;
            this.resultCode = resultCode;
            this.errorCode = errorCode;
            this.msg = msg;
            this.data = data;
        }
    }
}
