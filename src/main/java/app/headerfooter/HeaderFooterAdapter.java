/*
 * Wraps a content adapter with header and footer rows so one RecyclerView shows them around the
 * content. Each position is resolved by first taking away the shown header count, then the content
 * count; what remains indexes the footers. onCreateViewHolder maps a view type back to a header or
 * footer by searching both lists and inflating an ExtraViewHolder, and otherwise delegates to the
 * content adapter. onBindViewHolder then binds extra holders directly and passes content holders
 * on with the header offset removed, so the content adapter must be set before content rows are
 * created or bound.
 */
package app.headerfooter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.picker.core.bean.Card;

import adapter.BaseCardAdapter;

import java.util.ArrayList;

import app.picker.card3.RecyclerItemHolder;
import app.picker.card3.RecyclerListAdapter;

/**
 * Rows are laid out as headers, then content rows, then footers; all index math below shifts by
 * the number of headers shown.
 */
public final class HeaderFooterAdapter<T, E> extends BaseCardAdapter {

    public final ArrayList<ExtraItem<T>> headers;
    public final ArrayList<ExtraItem<T>> footers;
    public final LayoutInflater inflater;

    /**
     * When there is no content, these decide whether headers and footers still take rows; with
     * content, getItemCount counts all of them regardless.
     */
    public boolean showHeaders;
    public boolean showFooters;
    /**
     * Rows between the headers and footers come from this adapter; when null, the content count is
     * zero and creating or binding a content row throws IllegalStateException.
     */
    public RecyclerListAdapter<T, E> contentAdapter;

    public boolean hasStableIds;
    /**
     * Public and false by default; while false, isGroupedCard never reports a grouped card.
     */
    public boolean cardGroupEnabled;

    public HeaderFooterAdapter(Context context, boolean hasStableIds) {
        this.showHeaders = true;
        this.showFooters = true;

        this.hasStableIds = false;
        this.cardGroupEnabled = false;

        this.headers = new ArrayList<>();
        this.footers = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        // The argument is kept so the no-argument setHasStableIds can reapply it and getItemId can
        // choose between hash-based ids and the superclass ids.
        this.hasStableIds = hasStableIds;
        setHasStableIds(hasStableIds);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        updateGroupInfo();
    }

    /**
     * A position counts as grouped only when grouping is enabled and its item is a Card with card
     * type 20 or 21; header and footer items are ExtraItems, so they never count.
     */
    public boolean isGroupedCard(int position) {
        if (!cardGroupEnabled) {
            return false;
        }
        Object item = getItem(position);
        if (item instanceof Card) {
            int cardType = ((Card) item).getCardType();
            if (cardType == 20 || cardType == 21) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setHasStableIds() {
        setHasStableIds(hasStableIds);
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 2 headers, 5 content rows and 1 footer: positions 0-1 are headers, 2-6 map
        // to content positions 0-4, and position 7 is footer 7 - 2 - 5 = 0.
        int headers = getShownHeaderCount();
        if (position < headers) {
            return this.headers.get(position).getItemViewTypeForExtra();
        }
        int contents = getContentCount();
        if (position >= headers + contents) {
            ExtraItem extraItem = footers.get(position - headers - contents);
            return extraItem.getItemViewTypeForExtra();
        }
        RecyclerListAdapter<T, E> localAdapter = contentAdapter;
        return localAdapter.getItemViewType(position - headers);
    }

    @Override
    public int getItemViewGroup(int position) {
        // Grouped cards get group 1; every other row gets Integer.MIN_VALUE.
        return isGroupedCard(position)?1:Integer.MIN_VALUE;
    }

    /**
     * Returns the ExtraItem itself for header and footer positions and the content adapter's item
     * otherwise; null when no content adapter is set.
     */
    public Object getItem(int position) {
        int headerCount = getShownHeaderCount();
        if (position < headerCount) {
            return headers.get(position);
        }
        int contentCount = getContentCount();
        // Same test as position >= headerCount + contentCount, written with the -1.
        if (position > headerCount + contentCount - 1) {
            return footers.get(position - headerCount - contentCount);
        }
        RecyclerListAdapter<T, E> localAdapter = contentAdapter;
        if (localAdapter == null) {
            return null;
        }
        return localAdapter.getItem(position - headerCount);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the item's hashCode, so equal items share an id; a null item gives 0, and
        // a lookup that throws is logged and also gives 0.
        if (hasStableIds) {
            try {
                Object item = getItem(position);
                if (item == null) {
                    return 0L;
                }
                return item.hashCode();
            } catch (Exception e) {
                Log.e("HeaderAndFooterAdapter", "getItemId$getItem error", e);
            }
        } else {
            return super.getItemId(position);
        }
        return 0L;
    }

    @Override
    public int getItemCount() {
        // With content present, every header and footer is counted and the show flags are ignored.
        // Example: 2 headers, no content, 1 footer, showHeaders true and showFooters false gives
        // 2.
        int localLeft = getContentCount();
        if (localLeft > 0) {
            int headers = getHeaderCount();
            ArrayList localRight = footers;
            return headers + localLeft + (localRight != null ? localRight.size() : 0);
        }
        int localCount = localLeft;
        if (showHeaders) {
            localCount = localLeft + getHeaderCount();
        }
        if (showFooters) {
            ArrayList localRight = footers;
            return localCount + (localRight != null ? localRight.size() : 0);
        }
        return localCount;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast requires the content adapter's holders to be RecyclerItemHolder too, since only
        // ExtraViewHolder is created here.
        RecyclerItemHolder viewHolder2 = (RecyclerItemHolder) viewHolder;
        if (viewHolder2 == null) {
            return;
        }
        // Grouped cards go through the superclass bind as well, before the row's own binding
        // below.
        if (isGroupedCard(position)) {
            super.onBindViewHolder(viewHolder2, position);
        }
        if (viewHolder2 instanceof ExtraViewHolder) {
            // Extra rows are bound with a null item; the ExtraItem receives only the adapter
            // position.
            viewHolder2.bindViewHolder(null, position);
            return;
        }
        if (contentAdapter == null) {
            throw new IllegalStateException("invoke attachChild to add a non-null content adapter");
        }
        // The header count is removed so the content adapter sees its own positions, e.g. adapter
        // position 3 with 2 headers binds content position 1.
        contentAdapter.onBindViewHolder(viewHolder2, position - getHeaderCount());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Look for an extra item of this view type among the headers first, then the footers.
        ExtraItem extraItem = null;
        ArrayList headers = this.headers;
        if (headers != null && !headers.isEmpty()) {
            int size = headers.size();
            for (int index = 0; index < size; index++) {
                ExtraItem localItem = (ExtraItem) headers.get(index);
                // The first extra with a matching view type wins, so view types must be unique
                // across headers and footers and must not match a content view type, or that
                // extra's layout is used instead.
                if (localItem != null && localItem.getItemViewTypeForExtra() == viewType) {
                    extraItem = localItem;
                    break;
                }
            }
        }
        if (extraItem == null) {
            ArrayList footers = this.footers;
            if (footers != null && !footers.isEmpty()) {
                int size = footers.size();
                for (int index = 0; index < size; index++) {
                    ExtraItem localItem = (ExtraItem) footers.get(index);
                    if (localItem != null && localItem.getItemViewTypeForExtra() == viewType) {
                        extraItem = localItem;
                        break;
                    }
                }
            }
        }

        // No extra claimed this view type, so it belongs to the content adapter.
        if (extraItem == null) {
            RecyclerListAdapter<T, E> localCardAdapter = contentAdapter;
            if (localCardAdapter == null) {
                throw new IllegalStateException("invoke attachChild to add a non-null content adapter");
            }
            return localCardAdapter.onCreateViewHolder(parent, viewType);
        }
        int viewRes = extraItem.getViewResourceForExtra();
        View view = inflater.inflate(viewRes, parent, false);
        // The holder is linked to its ExtraItem and marked valid before the item's creation hook
        // and the holder's own creation callback run.
        ExtraViewHolder binder = new ExtraViewHolder<T, E>(view);
        binder.extraItem = extraItem;
        binder.valid = true;
        extraItem.onCreatedForExtra(binder.itemView);
        binder.onViewHolderCreated(binder.itemView);
        return binder;
    }

    /**
     * Searches the footers list only, so a header gives false, as does null.
     */
    public boolean containsExtra(ExtraItem<T> extraItem) {
        return extraItem != null && !footers.isEmpty() && footers.contains(extraItem);
    }

    /**
     * Zero while no content adapter is set, which leaves a list made only of the headers and
     * footers allowed by the show flags.
     */
    public int getContentCount() {
        RecyclerListAdapter<T, E> localAdapter = contentAdapter;
        if (localAdapter == null) {
            return 0;
        }
        return localAdapter.getItemCount();
    }

    /**
     * Headers take positions only while they are shown, as getItemCount counts them: always with
     * content, and with no content only when showHeaders is set.
     */
    private int getShownHeaderCount() {
        return (showHeaders || getContentCount() > 0) ? getHeaderCount() : 0;
    }

    /**
     * Counts every header, shown or not; position lookups use getShownHeaderCount.
     */
    public int getHeaderCount() {
        ArrayList headers = this.headers;
        return headers == null ? 0 : headers.size();
    }
}
