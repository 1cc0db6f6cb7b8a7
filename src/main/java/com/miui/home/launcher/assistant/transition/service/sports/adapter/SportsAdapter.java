/*
 * Backs the sports card's match list with a RecyclerView adapter that shows a short list and can
 * expand to a longer one. refresh splits the incoming matches into the visible list and a
 * held-back list. showMore and hideMore add or remove the held-back part, and every change is
 * followed by a full notifyDataSetChanged. Each row is a MatchViewHolder bound to the item at the
 * same position in the visible list.
 */
package com.miui.home.launcher.assistant.transition.service.sports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.home.launcher.assistant.transition.service.sports.model.SportsContentEntity;
import com.miui.home.launcher.assistant.transition.service.sports.view.SportsCardView;
import com.miui.internal.R;

import java.util.ArrayList;
import java.util.List;

public class SportsAdapter extends RecyclerView.Adapter {

    public static final int MATCH_TYPE_TWO_TEAMS = 1;
    private Context mContext;
    private SportsCardView mBaseView;
    private List<SportsContentEntity.MatchEntity> mItems;
    private List<SportsContentEntity.MatchEntity> mMoreItems;
    private LayoutInflater mInflater;

    /**
     * Rows shown before expansion; refresh keeps at most this many in the visible list.
     */
    public static final int INIT_MAX_ITEM_COUNT = 3;
    public static final int REAL_MAX_ITEM_COUNT = 8;
    public static final String TAG = "SportsAdapter";

    public SportsAdapter(Context context, SportsCardView baseView) {
        mContext = context;
        mBaseView = baseView;
        mItems = new ArrayList<>();
        mMoreItems = new ArrayList<>();

        mInflater = LayoutInflater.from(mContext);
    }

    public void refresh(List<SportsContentEntity.MatchEntity> matchList) {
        mItems.clear();
        mMoreItems.clear();

        // A null list leaves both lists empty, so the card shows no rows.
        if (matchList == null) {
            notifyDataSetChanged();
            return;
        }

        int size = matchList.size();
        // Example: 5 matches put indexes 0 to 2 in mItems and 3 to 4 in mMoreItems. With 3 or
        // fewer, all go to mItems and nothing is held back.
        if (size > INIT_MAX_ITEM_COUNT) {
            for (int i = 0; i < size; i++) {
                if (i < INIT_MAX_ITEM_COUNT) {
                    mItems.add(matchList.get(i));
                } else {
                    mMoreItems.add(matchList.get(i));
                }
            }
        } else {
            mItems.addAll(matchList);
        }
        notifyDataSetChanged();
    }

    public void showMore() {
        // Appends without checking, so two calls before hideMore add the held-back matches twice;
        // removeAll in hideMore then takes out every copy.
        mItems.addAll(mMoreItems);
        notifyDataSetChanged();
    }

    public void hideMore() {
        // removeAll matches by equals, which MatchEntity does not override, so exactly the
        // held-back instances are removed and the first rows stay.
        mItems.removeAll(mMoreItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return MATCH_TYPE_TWO_TEAMS;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.app_card_view_sports_item_match, parent, false);
        return new MatchViewHolder(view, mBaseView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MatchViewHolder) {
            ((MatchViewHolder)holder).bind(mItems.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

}
