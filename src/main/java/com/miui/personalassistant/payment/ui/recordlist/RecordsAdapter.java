/*
 * Lists transaction records below a number of header rows set by the subclass, and runs a
 * multi-choice selection mode. Adapter positions below getHeaderCount are headers; the rest map to
 * record indices by subtracting that count. Every record holder gets the adapter's two inner
 * listeners, so taps and long presses come back here. In normal mode a tap opens the editor and a
 * long press enters multi-choice with that row checked; in multi-choice, taps toggle rows. Checked
 * rows are kept as adapter positions, and counts reach the weakly held OnItemLongClickListener
 * through updateMenu.
 */
package com.miui.personalassistant.payment.ui.recordlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.payment.data.TransactionItem;
import com.miui.personalassistant.payment.utils.EditorUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class RecordsAdapter extends RecyclerView.Adapter {
    private final static String TAG = "RecordsAdapter";

    private final static int TYPE_HEADER = 0;
    private final static int TYPE_RECORD = 1;

    private List<TransactionItem> mRecords;

    private boolean mIsMultiChoice;
    /**
     * Holds adapter positions, not record indices; getCheckedItemIds subtracts the header count to
     * reach the records.
     */
    private Set<Integer> mCheckedSet = new HashSet<>();

    /**
     * Weakly held, so the adapter does not keep the listener alive; once it is collected, long
     * presses are ignored and menu updates are skipped.
     */
    private WeakReference<OnItemLongClickListener> mOnItemLongClickListener;

    public RecordsAdapter() {}

    public RecordsAdapter(List<TransactionItem> records) {
        onNewRecordList(records);
    }

    public void onNewRecordList(List<TransactionItem> records) {
        mRecords = records;
        notifyDataSetChanged();
    }

    public TransactionItem getRecordItem(int position) {
        // Out-of-range indices, including negative ones from unmapped positions, return null
        // instead of throwing.
        if (mRecords == null || mRecords.isEmpty() || position < 0 || position >= mRecords.size()) {
            return null;
        }
        return mRecords.get(position);
    }

    public int getRecordAdapterPosition(int adapterPosition) {
        // With one header, adapter position 3 maps to record index 2.
        return adapterPosition - getHeaderCount();
    }

    @Override
    public final int getItemCount() {
        return getHeaderCount() + getRecordsCount();
    }

    public int getRecordsCount() {
        return mRecords != null ?  mRecords.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return TYPE_HEADER;
        }
        return TYPE_RECORD;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent);
        }
        return onCreateRecordViewHolder(parent);
    }

    public RecyclerView.ViewHolder onCreateRecordViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater
                .from(parent.getContext()).inflate(R.layout.payment_record_item, parent, false);
        // Every record holder shares the adapter's listeners, which route row events back into the
        // selection logic below.
        return new RecordItemVH(itemView, mItemViewClickListener, mItemViewLongClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            onBindHeaderViewHolder(holder, position, mIsMultiChoice);
        } else {
            onBindRecordViewHolder(holder, position);
        }
    }

    public void onBindRecordViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecordItemVH) {
            int actualPosition = getRecordAdapterPosition(position);
            RecordItemVH vh = (RecordItemVH) holder;
            // Checked state is looked up by adapter position, the same key the click handlers
            // store.
            vh.bindItemView(getRecordItem(actualPosition), mIsMultiChoice,
                    mCheckedSet.contains(position));
        }
    }

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position,
                                                boolean multiChoice);

    public abstract int getHeaderCount();

    private ItemVH.ItemViewClickListener mItemViewClickListener = new ItemVH.ItemViewClickListener() {
        @Override
        public void onClick(View view, ItemVH data) {
            if (data == null) {
                return;
            }

            int position = data.getAdapterPosition();
            if (mIsMultiChoice) {
                // 编辑状态
                if (data instanceof RecordItemVH) {
                    // 普通列表项
                    RecordItemVH vh = (RecordItemVH) data;
                    // Toggles the row and updates its checkbox directly instead of rebinding the
                    // whole list.
                    if (mCheckedSet.contains(position)) {
                        mCheckedSet.remove(position); // 取消选中
                        vh.setChecked(false);
                    } else {
                        mCheckedSet.add(position); // 选中
                        vh.setChecked(true);
                    }
                    updateMenu(); // 更新菜单状态
                }
            } else {
                // 正常状态
                // 编辑
                TransactionItem item = getRecordItem(getRecordAdapterPosition(position));
                // A holder no longer in the adapter reports position -1, which maps to a negative
                // record index and so to a null item.
                if (item == null) {
                    PALog.i(TAG, "adapter position %s is null object", position);
                    return;
                }
                EditorUtil.startEditRecordActivtiy(view.getContext(), item);
            }
        }
    };

    private ItemVH.ItemViewLongClickListener mItemViewLongClickListener = new ItemVH.ItemViewLongClickListener() {
        @Override
        public void onLongClick(View view, ItemVH data) {
            if (data == null) {
                return;
            }

            // Long presses are ignored while already in multi-choice mode or when no live listener
            // exists.
            if (mIsMultiChoice || mOnItemLongClickListener == null
                    || mOnItemLongClickListener.get() == null) { // 当前已经是编辑状态。
                return;
            }

            int position = data.getAdapterPosition();
            mOnItemLongClickListener.get().onLongClicked(view, data); // 回调已长按
            // 选中当前项，每次长按只能选中一项
            mCheckedSet.clear();
            mCheckedSet.add(position);
            // The refresh rebinds all rows so every record shows its checkbox.
            setMultiChoice(true, true);

            updateMenu();
        }
    };

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = new WeakReference<>(listener);
    }

    public void setMultiChoice(boolean multiChoice, boolean needRefresh) {
        // Changing the mode leaves mCheckedSet as it is.
        mIsMultiChoice = multiChoice;
        if (needRefresh) {
            notifyDataSetChanged();
        }
    }

    public boolean getMultiChoice() {
        return mIsMultiChoice;
    }

    public void setAllItemChecked(final boolean checked) {
        if (!mIsMultiChoice) return;

        // 状态改变
        if (checked) {
            // Adds every record position and skips headers; positions already checked stay in
            // once, since this is a set.
            for (int position = 0; position < getItemCount(); position++) {
                if (getItemViewType(position) == TYPE_RECORD) {
                    mCheckedSet.add(position); // 选中
                }
            }
        } else {
            mCheckedSet.clear();
        }

        // Full refresh so every visible checkbox matches the new set.
        notifyDataSetChanged();
    }

    public void updateMenu() {
        if (mIsMultiChoice && mOnItemLongClickListener != null
                && mOnItemLongClickListener.get() != null) {
            int size = mCheckedSet.size();
            // allChecked is true when the count equals the record count, for example 5 checked out
            // of 5 records.
            mOnItemLongClickListener.get().onUpdateMenu(size, size == getRecordsCount());
        }
    }

    public List<Long> getCheckedItemIds() {
        // Returns null rather than an empty list when nothing is checked. Ids come in set
        // iteration order, not list order, and positions with no record are skipped.
        if (mCheckedSet.size() > 0) {
            List<Long> ids = new ArrayList<>();
            for (Integer position : mCheckedSet) {
                TransactionItem transactionItem =
                        getRecordItem(getRecordAdapterPosition(position));
                if (transactionItem != null) {
                    ids.add(transactionItem.getId());
                }
            }
           return ids;
        }
        return null;
    }

    /**
     * Implemented by the list's host to learn when long-press selection starts and when the
     * checked count changes.
     */
    public interface OnItemLongClickListener {
        // 已长按项
        void onLongClicked(View view, ItemVH data);
        // 需要更新菜单。
        void onUpdateMenu(int checkCount, boolean allChecked);
    }
}
