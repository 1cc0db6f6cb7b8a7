/*
 * Adapter for a RecyclerView of surround cards. Every row inflates the same layout, and the card's
 * type code (1 or 2) picks the holder class that binds it. setItems only swaps the list, so
 * callers set the list first and then report the change through onItemsLoaded or onTopRemoved.
 */
package com.miui.home.launcher.assistant.transition.service.surround.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.home.launcher.assistant.transition.service.surround.adapter.viewholder.PlantViewHolder;
import com.miui.home.launcher.assistant.transition.service.surround.adapter.viewholder.WeedViewHolder;
import com.miui.internal.R;
import com.miui.personalassistant.surround.request.BaseSurroundCard;
import com.miui.personalassistant.surround.request.PlantGrassCard;
import com.miui.personalassistant.surround.request.WeedGrassCard;

import java.util.List;

public class SurroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<BaseSurroundCard> mItems;

    public SurroundAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * A reload refreshes everything. Otherwise the new page is reported as inserted at the front,
     * positions 0 to pageSize - 1 (0-4 for a page of 5), and those rows are rebound.
     */
    public void onItemsLoaded(boolean reload, int pageSize) {
        if (reload) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(0, pageSize);
            notifyItemRangeChanged(0, pageSize);
        }
    }

    public void onTopRemoved() {
        // The current count is used as the position. It equals the former last index only if the
        // list has already lost one item.
        int lastPosition = getItemCount();
        notifyItemChanged(lastPosition);
        notifyItemRemoved(lastPosition);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.app_card_view_surround_item, parent, false);
        // Only type codes 1 and 2 get a holder; any other code returns null.
        switch (viewType) {
            case 1: // plant grass card
                return new PlantViewHolder(view);
            case 2: // weed grass card
                return new WeedViewHolder(view);
            default:
                break;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The casts hold because getItemViewType returns the same getCardType, so each holder's
        // class matches its card's type.
        BaseSurroundCard card = mItems.get(position);
        switch (card.getCardType()) {
            case 1:
                ((PlantViewHolder) holder).bind((PlantGrassCard) card);
                break;
            case 2:
                ((WeedViewHolder) holder).bind((WeedGrassCard) card);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never asks the unguarded methods below for
        // a position.
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getCardType();
    }

    public void setItems(List<BaseSurroundCard> items) {
        // Only the reference is stored; no change notification is sent from here.
        mItems = items;
    }
}
