/*
 * Serves two targets, chosen by kind. Kind 0 finishes the activity of a ManualSheetViews target;
 * any other kind passes a clicked hot word row and its item to the holder's listener.
 */
package com.miui.personalassistant.service.travel.views;

import android.view.View;

import com.miui.personalassistant.picker.views.hotword.HotWordItemClickedListener;

public final class HotWordClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public HotWordClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((ManualSheetViews) this.target).getActivity().finish();
                return;
            default:
                hotword.BaseHotWordHolder holder = (hotword.HotWordHolder) this.target;
                // The row's position is read at click time. It is negative (NO_POSITION) while the
                // adapter is changing, and such clicks are dropped.
                int adapterPosition = holder.recyclerView.getChildViewHolder(view).getAdapterPosition();
                HotWordItemClickedListener hotWordItemClickedListener = holder.listener;
                if (hotWordItemClickedListener != null && adapterPosition >= 0) {
                    // The item is looked up at the same position, e.g. position 2 passes
                    // items.get(2).
                    hotWordItemClickedListener.onHotWordItemClick(adapterPosition, holder.items.get(adapterPosition));
                    return;
                }
                return;
        }
    }
}
