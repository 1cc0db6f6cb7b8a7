/*
 * Shared base for hot word adapters, holding the context, the hot word items, an item click
 * listener and the target list view. refreshAdapter turns the current items into a new
 * HotWordAdapter, hands it to the flex layout manager if one is set, and then installs it on the
 * list view.
 */
package app.picker.hotword;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.picker.business.stackedit.fragment.StackEditClickListener;
import com.miui.personalassistant.picker.views.hotword.HotWordFlexLayoutManager;
import com.miui.personalassistant.picker.views.hotword.HotWordItemClickedListener;

import hotword.HotWordItem;

import java.util.List;

public abstract class HotWordAdapterBase<Holder extends RecyclerView.ViewHolder> {
    public Context context;
    public List<? extends HotWordItem> items;

    public HotWordItemClickedListener itemClickedListener;
    public miuix.recyclerview.widget.RecyclerView recyclerView;

    // Builds a new adapter for the current items, or clears it when there are none
    public final void refreshAdapter() {
        RecyclerView recycler = this.recyclerView;
        // Without a list view the call does nothing.
        if (recycler != null) {
            List<? extends HotWordItem> list = this.items;
            if (list != null) {
                // Because of this cast the method must run on a HotWordFlexAdapter, whose context
                // and stack listener are fed into the new adapter.
                HotWordFlexAdapter hotWordFlexAdapter = (HotWordFlexAdapter) this;
                Context adapterContext = hotWordFlexAdapter.context;
                StackEditClickListener stackEditClickListener = hotWordFlexAdapter.stackListener;
                HotWordAdapter hotWordAdapter = new HotWordAdapter();
                hotWordAdapter.items = list;
                hotWordAdapter.inflater = LayoutInflater.from(adapterContext);
                hotWordAdapter.itemActionListener = stackEditClickListener;
                HotWordFlexLayoutManager hotWordFlexLayoutManager = hotWordFlexAdapter.layoutManager;
                // The layout manager gets the adapter before the list view does, and a missing
                // manager is skipped.
                if (hotWordFlexLayoutManager != null) {
                    hotWordFlexLayoutManager.setAdapter(hotWordAdapter);
                }
                recycler.setAdapter(hotWordAdapter);
                return;
            }
            recycler.setAdapter((RecyclerView.Adapter<?>) null);
        }
    }
}
