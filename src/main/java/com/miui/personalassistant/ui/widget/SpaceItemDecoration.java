/*
 * RecyclerView decoration that gives each item whose position can be resolved a top offset equal
 * to the pixel amount passed to the constructor.
 */
package com.miui.personalassistant.ui.widget;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // Add top margin to every item that has a valid position
        if (parent.getChildPosition(view) != RecyclerView.NO_POSITION) {
            // Only the top edge is set, so the first item is also pushed down by space and no gap
            // is added after the last item.
            outRect.top = space;
        }
    }
}
