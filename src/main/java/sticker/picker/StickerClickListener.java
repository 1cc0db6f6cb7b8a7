/*
 * Handles a tap on a sticker row by moving the adapter's single selection to the tapped position.
 * It flags the data items, asks the adapter to redraw the old and new rows, stores the new index
 * in the adapter and reports it to the optional index listener. A tap on the row that is already
 * selected changes nothing.
 */
package sticker.picker;

import android.view.View;

import com.miui.personalassistant.maml.edit.StickerIndexListener;
import com.miui.personalassistant.maml.edit.data.SelectStickersData;

import java.util.List;

public final class StickerClickListener implements View.OnClickListener {
    public final StickerListAdapter.StickerViewHolder holder;
    public final StickerListAdapter adapter;

    public StickerClickListener(StickerListAdapter.StickerViewHolder holder,
                                StickerListAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }


    @Override
    public final void onClick(View view) {
        // A negative position means the holder is no longer bound to an item, for example while it
        // is being removed, so the tap is ignored.
        int current = holder.getAdapterPosition();
        if (current < 0) {
            return;
        }
        if (current != adapter.selectedPosition) {

            //改变数据
            List<SelectStickersData> list = adapter.stickers;
            // A negative selectedPosition means nothing has been selected yet, so there is no
            // earlier item to clear.
            if (adapter.selectedPosition >= 0) {
                list.get(adapter.selectedPosition).setSelect(false);
            }
            list.get(current).setSelect(true);

            //刷新交换UI
            adapter.notifyItemChanged(adapter.selectedPosition);
            adapter.notifyItemChanged(current);
            //记录
            adapter.selectedPosition = current;
            if (adapter.indexListener != null) {
                StickerIndexListener listener = adapter.indexListener;
                listener.invoke(current);
            }
        }
    }
}
