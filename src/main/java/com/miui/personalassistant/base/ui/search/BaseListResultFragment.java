/*
 * Search result page that inflates a list layout, asks the subclass for an adapter once the view
 * exists, and lets subclasses push result lists into it. Subclasses implement createAdapter and
 * call setResult.
 */
package com.miui.personalassistant.base.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.base.R;
import com.miui.personalassistant.base.widget.adapter.BaseRecyclerAdapter;

import java.util.List;

import miuix.search.ResultFragment;

/***
 * 给定RecyclerView和Adapter实现的搜索结果显示页
 */
public abstract class BaseListResultFragment<T, K extends RecyclerView.ViewHolder> extends ResultFragment {
    private View mRootView;
    private miuix.recyclerview.widget.RecyclerView mRvResult;

    /**
     * Null until onViewCreated runs, so getAdapter and setResult only work after the view is
     * created.
     */
    private BaseRecyclerAdapter<T, K> mAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.base_fragment_list_result, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRvResult = view.findViewById(R.id.list);
        mAdapter = createAdapter(view.getContext());
        mRvResult.setAdapter(mAdapter);
    }

    protected BaseRecyclerAdapter<T, K> getAdapter() {
        return mAdapter;
    }

    protected void setResult(List<T> result) {
        // Replaces the items and redraws the whole list, since no finer-grained change is known.
        mAdapter.setItems(result);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Called once per view creation with the view's context.
     */
    protected abstract BaseRecyclerAdapter<T, K> createAdapter(Context context);
}
