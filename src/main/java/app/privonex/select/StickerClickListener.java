/*
 * Handles clicks for a single-selection sticker list. It moves the select flag from the previously
 * selected item to the clicked one, refreshes both rows, stores the new index on the adapter and
 * then tells the adapter's optional callback.
 */
package app.privonex.select;

import android.view.View;

import com.miui.personalassistant.maml.edit.StickerIndexCallback;
import com.miui.personalassistant.maml.edit.data.SelectStickersData;

import java.util.List;

public final class StickerClickListener implements View.OnClickListener {
    public final StickerSelectAdapter.ViewHolder holder;
    public final StickerSelectAdapter adapter;

    public StickerClickListener(StickerSelectAdapter.ViewHolder viewHolder, StickerSelectAdapter stickerSelectAdapter) {
        this.holder = viewHolder;
        this.adapter = stickerSelectAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int adapterPosition = this.holder.getAdapterPosition();
        // A negative position means the holder is no longer bound to an item, for example during
        // removal, so the click is ignored.
        if (adapterPosition < 0) {
            return;
        }
        StickerSelectAdapter stickerSelectAdapter = this.adapter;
        int selectedPosition = stickerSelectAdapter.selectedPosition;
        // Clicking the sticker that is already selected changes nothing and does not fire the
        // callback.
        if (adapterPosition != selectedPosition) {
            List<SelectStickersData> list = stickerSelectAdapter.stickers;
            if (selectedPosition >= 0) {
                list.get(selectedPosition).setSelect(false);
            }
            list.get(adapterPosition).setSelect(true);
            // The old row is refreshed before selectedPosition is overwritten, because the old
            // index is read from that field.
            stickerSelectAdapter.notifyItemChanged(stickerSelectAdapter.selectedPosition);
            stickerSelectAdapter.notifyItemChanged(adapterPosition);
            stickerSelectAdapter.selectedPosition = adapterPosition;
            StickerIndexCallback stickerIndexCallback = stickerSelectAdapter.listener;
            if (stickerIndexCallback != null) {
                stickerIndexCallback.invoke(adapterPosition);
            }
        }
    }
}
