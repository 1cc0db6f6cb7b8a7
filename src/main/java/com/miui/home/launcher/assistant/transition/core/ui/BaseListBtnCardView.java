/*
 * Base for cards that show an adapter-backed ListLayout when refreshView gets a non-empty List,
 * and an optional empty view otherwise. refreshView works out hasData once, then sets the list's
 * visibility, the empty view's state and the list contents, in that order. The list view and
 * adapter are created lazily on first use from the layout's listView id. The empty view exists
 * only if a subclass's initEmptyView returns one. Subclasses supply the adapter, the log tag and
 * the item click handling.
 */
package com.miui.home.launcher.assistant.transition.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.miui.home.launcher.assistant.transition.core.adapter.BaseListAdapter;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.widget.ListLayout;
import com.miui.personalassistant.widget.OnItemClickListener;

import java.util.List;

/**
 * <p>
 * 常用列表卡片基础类.
 * <p>
 * 可以用来展示有空缺页面的卡片
 * 封装{@code ListLayout} 类
 */
public abstract class BaseListBtnCardView<T, K> extends LegacyBaseView implements OnItemClickListener {
    protected ListLayout mListView;
    protected BaseListAdapter<T, K> mAdapter;
    protected View mEmptyView;

    public BaseListBtnCardView(Context context) {
        super(context);
    }

    public BaseListBtnCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseListBtnCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract BaseListAdapter<T, K> getAdapter();

    @Override
    public void refreshView(Object data) {
        // Only a non-empty List counts as data; any other object, or an empty list, shows the
        // empty state.
        final boolean hasData = hasData(data);
        PALog.i(getLogTag(), "refreshView, hasData " + hasData);

        updateListVisibility(hasData);
        updateEmptyState(hasData);
        if (hasData) {
            // An unchecked cast, so the list's elements must really be of type T.
            updateList((List<T>) data);
        } else {
            clearList();
        }
    }

    protected boolean hasData(Object data) {
        return data != null && data instanceof List && !((List) data).isEmpty();
    }

    protected View initEmptyView() {
        return null;
    }

    protected void initButton() {

    }

    /**
     * 更新空缺图
     *
     * @param hasData 列表数据情况
     */
    protected void updateEmptyState(boolean hasData) {
        // When data is present and no empty view exists yet, it returns early so an empty view is
        // not built only to be hidden. Without data, the empty view is created on demand.
        if (hasData && !isEmptyInitialized()) {
            return;
        }
        initEmptyViewIfNeeded();

        // The default initEmptyView returns null, so cards without an empty view stop here.
        if (!isEmptyInitialized()) {
            return;
        }

        mEmptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
    }

    protected void initEmptyViewIfNeeded() {
        if (isEmptyInitialized()) {
            return;
        }
        mEmptyView = initEmptyView();
    }

    protected boolean isEmptyInitialized() {
        return mEmptyView != null;
    }

    /**
     * 更新列表视图显示状态
     *
     * @param hasData 列表数据情况
     */
    protected void updateListVisibility(boolean hasData) {
        initListViewIfNeeded();
        // The layout must contain a view with the listView id, or this visibility call has no view
        // to act on.
        mListView.setVisibility(hasData ? View.VISIBLE : View.GONE);
    }

    protected void initListViewIfNeeded() {
        if (mListView != null) {
            return;
        }
        mListView = findViewById(R.id.listView);
        // getAdapter is called once, on first use, and the result is cached with the list.
        mAdapter = getAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    /**
     * 更新列表页面
     *
     * @param data 用以填充到列表里面的数据
     */
    protected void updateList(List<T> data) {
        initListViewIfNeeded();

        mAdapter.setData(data);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 清空列表页面
     */
    protected void clearList() {
        // No list yet means nothing has been shown; mAdapter is set only together with mListView.
        if (mListView == null) {
            return;
        }
        mAdapter.clearData();
        mAdapter.notifyDataSetChanged();
    }

    protected abstract String getLogTag();

    @Override
    public int getItemQuantity() {
        // Reports 0 before the list has been initialised.
        return mAdapter == null ? 0 : mAdapter.getCount();
    }
}
