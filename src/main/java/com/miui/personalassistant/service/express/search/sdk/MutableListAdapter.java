/*
 * Adapts a SimpleList into rows of primary and secondary text followed by one footer row that
 * clears the history. The footer is always the last position, so the count is the list size plus
 * one and an empty list still shows the footer.
 */
package com.miui.personalassistant.service.express.search.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.R;

class MutableListAdapter extends RecyclerView.Adapter<MutableListItem>
{
    public static final int NORMAL_VIEW = 0;

    public static final int FOOT_VIEW = 1;

    private SimpleList mItems;

    private Context mContext;

    public MutableListAdapter(Context context, SimpleList items)
    {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getItemCount()
    {
        // For example, 3 items give 4 positions: 0 to 2 are normal rows and 3 is the footer.
        return mItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Only the last position is the footer, so normal positions map one to one onto list
        // indexes.
        if (position == getItemCount() - 1)
        {
            return FOOT_VIEW;
        }
        else
        {
            return NORMAL_VIEW;
        }
    }

    @Override
    public void onBindViewHolder(MutableListItem holder, int position)
    {
        if (getItemViewType(position) == NORMAL_VIEW)
        {
            holder.setLeftText(mItems.getPrimaryData(position));
            holder.setRightText(mItems.getSecondaryData(position));
        }
        else if (getItemViewType(position) == FOOT_VIEW)
        {
            // The footer has no right text; its holder binds only the left text view.
            holder.setLeftText(mContext.getResources().getString(R.string.miuix_search_history_clear));
        }
    }

    @NonNull
    @Override
    public MutableListItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        MutableListItem viewHolder = null;
        View view;
        if (viewType == NORMAL_VIEW)
        {
            // Each view type inflates its own layout, and the holder looks up its views by that
            // same type.
            view = LayoutInflater.from(mContext).inflate(R.layout.pa_search_simple_list_item, parent, false);
            viewHolder = new MutableListItem(view, viewType);
        }
        else if (viewType == FOOT_VIEW)
        {
            view = LayoutInflater.from(mContext).inflate(R.layout.search_simple_list_clear_item, parent, false);
            viewHolder = new MutableListItem(view, viewType);
        }
        return viewHolder;
    }
}
