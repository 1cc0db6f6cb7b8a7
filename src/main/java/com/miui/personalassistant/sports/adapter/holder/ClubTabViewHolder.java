/*
 * Holds a tab's text view, which the adapter makes clickable; bind stores the league id as the
 * view's tag for the click handler and shows the name, skipping both when the name is null.
 */
package com.miui.personalassistant.sports.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.internal.R;
import com.miui.personalassistant.sports.entity.TabItem;

public class ClubTabViewHolder extends RecyclerView.ViewHolder {

    public TextView mTab;

    public ClubTabViewHolder(@NonNull View itemView) {
        super(itemView);
        mTab = itemView.findViewById(R.id.tab);
    }

    public void bind(TabItem tabItem) {
        if (tabItem == null || tabItem.name == null) {
            return;
        }
        mTab.setTag(tabItem.leagueId);
        mTab.setText(tabItem.name);
    }
}
