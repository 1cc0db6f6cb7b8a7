/*
 * Supplies the load-more footer for a BaseRecyclerViewAdapterHelper list. getRootView inflates one
 * layout that holds all four state views. The other getters look up each state's view by id in the
 * holder built from that root, so the library can show the view for the current loading state and
 * hide the rest.
 */
package com.miui.personalassistant.picker.business.list.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.miui.personalassistant.R;

public final class PickerListLoadMoreView extends BaseLoadMoreView {
    @Override 
    @NonNull
    public View getLoadComplete(@NonNull BaseViewHolder holder) {
        // Each id must exist in pa_picker_list_app_load_more, because the getter is declared
        // NonNull and the library toggles the visibility of whatever view it returns.
        return holder.findView(R.id.picker_list_load_more_load_complete_view);
    }

    @Override 
    @NonNull
    public View getLoadEndView(@NonNull BaseViewHolder holder) {
        return holder.findView(R.id.picker_list_load_more_load_end_view);
    }

    @Override 
    @NonNull
    public View getLoadFailView(@NonNull BaseViewHolder holder) {
        return holder.findView(R.id.picker_list_load_more_load_fail_view);
    }

    @Override 
    @NonNull
    public View getLoadingView(@NonNull BaseViewHolder holder) {
        return holder.findView(R.id.picker_list_load_more_loading_view);
    }

    @Override 
    @NonNull
    public View getRootView(@NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the footer row itself. The parent is
        // still passed so the layout params in the XML resolve against it.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.pa_picker_list_app_load_more, parent, false);
    }
}
