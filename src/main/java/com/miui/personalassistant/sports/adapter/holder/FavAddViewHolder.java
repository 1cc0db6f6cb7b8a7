/*
 * Trailing add cell of the favourites list; tapping anywhere on it calls SportsUtil.startClub with
 * the row's context.
 */
package com.miui.personalassistant.sports.adapter.holder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.sports.SportsUtil;

public class FavAddViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Context mContext;

    public FavAddViewHolder(@NonNull View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        SportsUtil.startClub(mContext);
    }

}
