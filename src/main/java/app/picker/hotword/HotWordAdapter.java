/*
 * RecyclerView adapter that shows each hot word item's name in its own inflated text item, and
 * gives every item view one shared click listener.
 */
package app.picker.hotword;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.picker.business.stackedit.fragment.StackEditClickListener;

import hotword.HotWordItem;

import java.util.List;

public final class HotWordAdapter extends RecyclerView.Adapter {
    public LayoutInflater inflater;
    public List<? extends HotWordItem> items;
    public StackEditClickListener itemActionListener;

    @Override
    public final int getItemCount() {
        // items must be assigned before the adapter is attached, since the count reads its size
        // directly.
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        HotWordViewHolder hotWordViewHolder = (HotWordViewHolder) viewHolder;
        hotWordViewHolder.nameView.setText(this.items.get(i).getName());
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        HotWordViewHolder hotWordViewHolder = new HotWordViewHolder(this.inflater.inflate(R.layout.pa_picker_hot_word_item, viewGroup, false));
        // Every created view gets the same listener instance, and no position is captured here.
        hotWordViewHolder.itemView.setOnClickListener(this.itemActionListener);
        return hotWordViewHolder;
    }
}
