/*
 * Spaces the grid cells of a RecyclerView whose rows come from a list of RcyModel. Only models of
 * viewType 4 or 6 count as cells; they are collected in list order into mGridData, and a cell's
 * place in that sub-list gives its column and whether it sits below the first row. mData must
 * match the adapter's list position for position, so each change to the adapter's data needs the
 * matching update call here.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Grid cells in the order they appear in mData; every update rebuilds it.
     */
    private List<RcyModel> mGridData;
    private int spanCount;
    private int spacing;
    private int edgeMargin;
    private List<RcyModel> mData;

    public GridSpacingItemDecoration(int spanCount, int spacing, int edgeMargin, List<RcyModel> data) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.edgeMargin = edgeMargin;
        this.mData = data;
        mGridData = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).viewType == 4) {
                mGridData.add(mData.get(i));
            }
            if (mData.get(i).viewType == 6) {
                mGridData.add(mData.get(i));
            }
        }
    }

    public void updateOneData(int position, RcyModel model) {
        mData.set(position, model);
        mGridData.clear();
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).viewType == 4) {
                mGridData.add(mData.get(i));
            }
            if (mData.get(i).viewType == 6) {
                mGridData.add(mData.get(i));
            }
        }

    }


    public void updateGridData(List<RcyModel> data) {
        mData.clear();
        mData.addAll(data);
        mGridData.clear();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).viewType == 4) {
                mGridData.add(data.get(i));
            }
            if (data.get(i).viewType == 6) {
                mGridData.add(data.get(i));
            }
        }
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // The column is the cell's index among grid cells modulo spanCount. Outer edges get
        // edgeMargin and inner gaps are split between neighbours: with spanCount 3 and spacing 30,
        // column 0 has right 20, column 1 left 10 and right 10, column 2 left 20. Cells from the
        // second grid row on get top spacing.
        int itemPosition = parent.getChildAdapterPosition(view);
        if (itemPosition == RecyclerView.NO_POSITION) {
            return;
        }
        RcyModel model = mData.get(itemPosition);
        if (!(model.viewType == 4
                || model.viewType == 6)) {
            return;
        }
        // indexOf returns the first match, so one model instance placed twice gets the first
        // placement's column.
        int index = mGridData.indexOf(model);
        int column = index % spanCount;
        if (column == 0) {
            outRect.left = edgeMargin;
            outRect.right = spacing - (spacing * (column + 1) / spanCount);
        } else if (column == spanCount - 1) {
            outRect.left = spacing * column / spanCount;
            outRect.right = edgeMargin;
        } else {
            outRect.left = spacing * column / spanCount;
            outRect.right = spacing - (spacing * (column + 1) / spanCount);
        }
        if (index >= spanCount) {
            outRect.top = spacing;
        }
    }
}
