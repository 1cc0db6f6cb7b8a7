/*
 * Feeds a RecyclerView with assistant cards through an inner header/footer adapter whose data is
 * the outer mCards list. updateCards computes a DiffUtil diff on a background thread, then swaps
 * in the new list and dispatches the updates, dropping any result superseded by a later call. View
 * types come from CardManager, and a holder's layout is the resource of the first current card
 * with that type. A footer view must be set before updateCards, which reads its alpha.
 */
package com.miui.home.launcher.assistant.transition.core.ui;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.util.Supplier;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.home.launcher.assistant.transition.core.CardManager;
import com.miui.home.launcher.assistant.transition.core.CardSource;
import com.miui.home.launcher.assistant.transition.core.interfaces.BaseCard;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.ui.widget.refreshRecyclerView.HeaderFooterAdapter;
import com.miui.personalassistant.util.ThreadScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class AssistRecyclerAdapter {
    private static final String TAG = "AssistRecyclerAdapter";
    private List<CardSource> mCards;
    private volatile DiffCaller mCurrentCaller;
    private View mFootView;
    private ListAdapterImpl mListAdapter;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private HashMap<String, View> mViewCache;
    /**
     * Maps each distinct card view type to a dense index in first-seen order.
     */
    private SparseIntArray mViewTypeSparse;

    public AssistRecyclerAdapter(AssistHolderContentView assistHolderContentView) {
        this.mViewTypeSparse = new SparseIntArray();
        this.mCards = new ArrayList<>();
        this.mViewCache = new HashMap<>();
        this.mListAdapter = new ListAdapterImpl(assistHolderContentView.getContext(), null, false);
        for (Integer num : CardManager.getCardViewTypes()) {
            // Example: types 7, 3, 7 give 7→0 and 3→1; the second 7 is skipped because the lookup
            // no longer returns -1.
            if (this.mViewTypeSparse.get(num.intValue(), -1) == -1) {
                this.mViewTypeSparse.put(num.intValue(), this.mViewTypeSparse.size());
            }
        }
        this.mContext = assistHolderContentView.getContext();
        this.mLayoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Both notify methods trigger the same full refresh of the inner adapter.
     */
    protected void notifyDataSetInvalidated() {
        PALog.d(TAG, "notifyDataSetInvalidated");
        this.mListAdapter.notifyDataSetChanged();
    }

    protected void notifyDataSetChanged() {
        PALog.d(TAG, "notifyDataSetChanged");
        this.mListAdapter.notifyDataSetChanged();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public ListAdapterImpl getListAdapter() {
        return this.mListAdapter;
    }

    public int getCardViewCount() {
        return this.mListAdapter.getItemCount();
    }

    public class ListAdapterImpl extends HeaderFooterAdapter<CardSource, RecyclerView.ViewHolder> {
        public ListAdapterImpl(Context context, List<CardSource> list, boolean emptyWhenNodata) {
            super(context, list, emptyWhenNodata);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup viewGroup, int viewType) {
            // The layout comes from the current cards, so a type with no card in mCards resolves
            // to resource 0.
            View view = AssistRecyclerAdapter.this.mLayoutInflater.inflate(getCardRes(viewType), viewGroup, false);
            PALog.d(AssistRecyclerAdapter.TAG, "onCreateViewHolder: class " + view.getClass().getSimpleName() + ", hashcode " + System.identityHashCode(view));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        protected void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            CardSource item = getItem(position);
            PALog.i(AssistRecyclerAdapter.TAG, "onBindDataViewHolder: position: " + position);
            // Views that are not a BaseCard, and null items, are logged and left unbound.
            if (viewHolder == null || !(viewHolder.itemView instanceof BaseCard) || item == null) {
                PALog.e(AssistRecyclerAdapter.TAG, "onBindDataViewHolder source = null");
                return;
            }
            PALog.i(AssistRecyclerAdapter.TAG, "onBindDataViewHolder: updateCard " + item.getPrefKey());
            ((BaseCard) viewHolder.itemView).updateCard(item, position, true);
        }

        @Override
        public int getDataItemCount() {
            return AssistRecyclerAdapter.this.mCards.size();
        }

        @Override
        public int getDataItemViewType(int position) {
            CardSource item = getItem(position);
            // Stays -1 when the item is null.
            int viewType = -1;
            if (item != null) {
                viewType = CardManager.getCardType(item);
            }
            String tag = AssistRecyclerAdapter.TAG;
            StringBuilder sb = new StringBuilder();
            sb.append("getDataItemViewType: source ");
            sb.append(item == null ? "null" : item.getName());
            sb.append(", type ");
            sb.append(viewType);
            PALog.d(tag, sb.toString());
            return viewType;
        }

        @Override
        public CardSource getItem(int position) {
            // Reads the outer list, so counts and items change only when updateCards swaps mCards.
            return AssistRecyclerAdapter.this.mCards.get(position);
        }

        @Override
        public List<CardSource> getItems() {
            return AssistRecyclerAdapter.this.mCards;
        }

        /**
         * The first matching card wins; the result is 0 when no current card has the type.
         */
        private int getCardRes(int cardType) {
            for (CardSource source : AssistRecyclerAdapter.this.mCards) {
                if (cardType == CardManager.getCardType(source)) {
                    return source.getResId();
                }
            }
            return 0;
        }
    }

    public void updateCards(List<CardSource> list) {
        // The volatile field marks the newest request, and the old list captured here is the list
        // as of this call.
        this.mCurrentCaller = new DiffCaller(this.mCards, list);
        List<CardSource> list2 = this.mCards;
        // Requires setFootView to have been called, since mFootView is read without a null check.
        // The footer is made opaque again when the list is empty and had been hidden.
        if ((list2 == null || list2.isEmpty()) && this.mFootView.getAlpha() == 0.0f) {
            this.mFootView.setAlpha(1.0f);
        }
        // Diff is computed in the background; only the latest caller's result is applied
        ThreadScheduler.runOnBackground(this.mCurrentCaller).post(diffCaller -> {
            if (this.mCurrentCaller == diffCaller) {
                // mCards is replaced before dispatching so the adapter's counts match the new list
                // while RecyclerView applies the updates.
                this.mCards = diffCaller.mNew;
                diffCaller.result.dispatchUpdatesTo(new HeaderFooterAdapter.DataUpdateCallback(this.mListAdapter));
            }
        });
    }

    /**
     * DiffUtil callback over the old and new lists; get() runs on the background thread and stores
     * the result on this object.
     */
    static class DiffCaller extends DiffUtil.Callback implements Supplier<DiffCaller> {
        List<CardSource> mNew;
        List<CardSource> mOld;
        DiffUtil.DiffResult result;

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Always false, so every matched item is reported as changed and rebound in full, with
            // no payload.
            return false;
        }

        @Override
        @Nullable
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            return null;
        }

        DiffCaller(List<CardSource> list, List<CardSource> list2) {
            this.mOld = list;
            this.mNew = list2;
        }

        @Override
        public int getOldListSize() {
            List<CardSource> list = this.mOld;
            return list != null ? list.size() : 0;
        }

        @Override
        public int getNewListSize() {
            List<CardSource> list = this.mNew;
            return list != null ? list.size() : 0;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Items match by id through Objects.equals, so two null ids count as the same item.
            if (this.mOld == null || this.mNew == null || !Objects.equals(this.mOld.get(oldItemPosition).getId(), this.mNew.get(newItemPosition).getId())) {
                return false;
            }
            return true;
        }

        @Override
        public DiffCaller get() {
            this.result = DiffUtil.calculateDiff(this);
            return this;
        }
    }

    /**
     * Keeps only cached views whose id is still in mCards; a null list clears the cache.
     */
    private void prugeViewCache() {
        if (this.mCards == null) {
            this.mViewCache.clear();
            return;
        }
        HashMap<String, View> hashMap = new HashMap<>();
        for (CardSource cardSource : this.mCards) {
            String id = cardSource.getId();
            View view = this.mViewCache.get(id);
            if (view != null) {
                hashMap.put(id, view);
            }
        }
        this.mViewCache = hashMap;
    }

    public void addHeaderView(View view) {
        this.mListAdapter.addHeader(view);
    }

    public void setFootView(View view) {
        this.mFootView = view;
        // Also registers the view as a footer on the inner adapter; updateCards depends on this
        // call having happened.
        this.mListAdapter.addFooter(view);
    }
}
