/*
 * Wraps a content RecyclerListAdapter and adds header rows before it and footer rows after it. The
 * positions are headers, then content, then footers, so with 2 headers, 5 items and 1 footer,
 * position 3 maps to content index 1 and position 7 maps to footer index 0. View types resolve to
 * an ExtraItem first, and only unmatched types reach the content adapter. The show flags matter
 * only while the content is empty.
 */
package recycler.extra;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.picker.card3.RecyclerItemHolder;
import app.picker.card3.RecyclerListAdapter;

import java.util.ArrayList;

public final class HeaderFooterAdapter<T, E> extends RecyclerView.Adapter {

    public final ArrayList<ExtraItem<T>> headers = new ArrayList();
    public final ArrayList<ExtraItem<T>> footers = new ArrayList();
    public final LayoutInflater inflater;

    /**
     * Must be set before any content row is created or bound; the create and bind paths throw
     * IllegalStateException while it is null.
     */
    public RecyclerListAdapter<T, E> contentAdapter;
    /**
     * These flags hide headers or footers only when the content is empty; once there is any
     * content, both are always counted.
     */
    public boolean showHeader = true;
    public boolean showFooter = true;
    public boolean stableIds = false;

    /**
     * With stable ids, ids come from item hash codes, so distinct items whose hashes are equal get
     * the same id.
     */
    public HeaderFooterAdapter(Context context, boolean stableIds) {
        this.inflater = LayoutInflater.from(context);
        this.stableIds = stableIds;
        setHasStableIds(stableIds);
    }

    /**
     * A null item or an empty footer list yields false without searching.
     */
    public final boolean containsFooter(ExtraItem<T> extraItem) {
        if (extraItem == null) {
            return false;
        }
        ArrayList<ExtraItem<T>> footers = this.footers;
        if (footers != null && !footers.isEmpty()) {
            return this.footers.contains(extraItem);
        }
        return false;
    }

    public final int getContentItemCount() {
        RecyclerListAdapter<T, E> recyclerAdapter = contentAdapter;
        return recyclerAdapter == null ? 0 : recyclerAdapter.getItemCount();
    }

    public final int getHeaderCount() {
        ArrayList<ExtraItem<T>> headers = this.headers;
        return headers == null ? 0 : headers.size();
    }

    @Override
    public final int getItemCount() {
        int itemCount = getContentItemCount();
        // Non-empty content: count every header and footer no matter what the flags say.
        if (itemCount > 0) {
            ArrayList<ExtraItem<T>> footers = this.footers;
            return (footers != null ? footers.size() : 0) + getHeaderCount() + itemCount;
        }
        // Empty content: with showHeader false and showFooter true, only the footers are counted,
        // and they start at position 0.
        if (this.showHeader) {
            itemCount += getHeaderCount();
        }
        if (this.showFooter) {
            ArrayList<ExtraItem<T>> footers2 = this.footers;
            return (footers2 != null ? footers2.size() : 0) + itemCount;
        }
        return itemCount;
    }

    @Override
    public final long getItemId(int i) {
        if (!this.stableIds) {
            return super.getItemId(i);
        }
        try {
            // Position < headers gives a header; position >= headers + content gives a footer at
            // position - headers - content; anything else is content shifted by the header count,
            // with 0 when there is no content adapter.
            Object item = i < getHeaderCount() ? this.headers.get(i) : i > getHeaderCount() + getContentItemCount() + -1 ? this.footers.get((i - getHeaderCount()) - getContentItemCount()) : this.contentAdapter == null ? null : this.contentAdapter.getItem(i - getHeaderCount());
            return item != null ? item.hashCode() : 0L;
        } catch (Exception e) {
            Log.e("HeaderAndFooterAdapter", "getItemId$getItem error", e);
            return 0L;
        }
    }

    @Override
    public final int getItemViewType(int viewType) {
        // Mirrors getItemCount: when the content is empty and headers are hidden, the header
        // offset is 0, so footers start at position 0.
        int headerCount = getContentItemCount() == 0 && !this.showHeader ? 0 : getHeaderCount();
        if (viewType < headerCount) {
            return this.headers.get(viewType).getItemViewTypeForExtra();
        }
        int contentCount = getContentItemCount() + headerCount;
        // Footer index example: with headerCount 2 and 5 content items, position 7 gives (7 - 2) -
        // 5 = 0.
        return viewType >= contentCount ? this.footers.get((viewType - headerCount) - getContentItemCount()).getItemViewTypeForExtra() : this.contentAdapter.getItemViewType(viewType - headerCount);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        RecyclerItemHolder recyclerItemHolder = (RecyclerItemHolder) holder;
        if (recyclerItemHolder == null) {
            return;
        }
        // Extra rows bind with null data; their ExtraItem supplies the content.
        if (recyclerItemHolder instanceof ExtraViewHolder) {
            recyclerItemHolder.bindViewHolder(null, pos);
            return;
        }
        if (contentAdapter == null) {
            throw new IllegalStateException("invoke attachChild to add a non-null content adapter");
        }
        // Content positions are shifted back by the header count, so with 2 headers, position 2
        // binds content item 0.
        contentAdapter.onBindViewHolder(recyclerItemHolder, pos - getHeaderCount());
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // 先在 header 中按类型查找，再在 footer 中查找
        ArrayList<ExtraItem<T>> headers = this.headers;
        ExtraItem<T> extraItem = null;
        if (headers != null && !headers.isEmpty()) {
            // The first match wins, and headers are searched before footers, so a view type shared
            // by a header and a footer always inflates the header.
            for (ExtraItem<T> header : headers) {
                if (header != null && header.getItemViewTypeForExtra() == viewType) {
                    extraItem = header;
                    break;
                }
            }
        }
        if (extraItem == null) {
            ArrayList<ExtraItem<T>> footers = this.footers;
            if (footers != null && !footers.isEmpty()) {
                for (ExtraItem<T> footer : footers) {
                    if (footer != null && footer.getItemViewTypeForExtra() == viewType) {
                        extraItem = footer;
                        break;
                    }
                }
            }
        }

        // Only types that match no header or footer go to the content adapter, so content view
        // types must not equal any extra type.
        if (extraItem == null) {
            if (contentAdapter == null) {
                throw new IllegalStateException("invoke attachChild to add a non-null content adapter");
            }
            return contentAdapter.onCreateViewHolder(viewGroup, viewType);
        }
        ExtraViewHolder<T, E> extraViewHolder = new ExtraViewHolder<>(inflater.inflate(extraItem.getViewResourceForExtra(), viewGroup, false));
        // The holder is enabled and linked before the setup callbacks run, because
        // onViewHolderBind depends on both fields.
        extraViewHolder.extraEnabled = true;
        extraViewHolder.extraItem = extraItem;
        extraViewHolder.extraItem.onCreatedForExtra(extraViewHolder.itemView);
        extraViewHolder.onViewHolderCreated(extraViewHolder.itemView);
        return extraViewHolder;
    }
}
