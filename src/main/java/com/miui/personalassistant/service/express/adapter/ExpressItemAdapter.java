/*
 * Feeds a list of express entries into a RecyclerView, inflating one row layout per item and
 * leaving all per-row drawing and menus to ExpressItemViewHolder. Callers supply data through
 * bindData and switch a selection mode with enterEditMode and exitEditMode, and each of these
 * redraws every row. Click and long-click callbacks are attached during binding, while the reload
 * listener and widget id are handed to each holder when it is created. When a row leaves the
 * window, its holder is told to close its own dialogs and popup.
 */
package com.miui.personalassistant.service.express.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.express.bean.ExpressEntry;
import com.miui.personalassistant.utils.AppLogger;

import java.util.List;
import java.util.Set;

public class ExpressItemAdapter extends RecyclerView.Adapter<ExpressItemViewHolder> {
    private static final String TAG = "Express:ItemAdapter";

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
    public interface OnReloadListener {
        void onReload();
    }

    private ExpressItemAdapter.OnItemClickListener mOnItemClickListener;
    private OnReloadListener mOnReloadListener;
    private int mAppWidgetId;
    private List<ExpressEntry> mEntryList; // 页面所显示的快递列表
    private LayoutInflater mLayoutInflater;
    private Context mContext; // 快递页面上下文
    private boolean mEditMode; // 编辑模式
    /**
     * Positions of checked rows, kept by reference from enterEditMode so later changes to the
     * caller's set show on the next bind. exitEditMode keeps the set, but rows then hide their
     * checkbox.
     */
    private Set<Integer> mCheckedItems;

    public ExpressItemAdapter(Context context, int appWidgetId) {
        mContext = context;
        mAppWidgetId = appWidgetId;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void bindData(List<ExpressEntry> entryList) {
        mEntryList = entryList;
        notifyDataSetChanged();
    }

    public void enterEditMode(Set<Integer> checkedItems) {
        mEditMode = true;
        mCheckedItems = checkedItems;
        notifyDataSetChanged();
    }

    public void exitEditMode() {
        mEditMode = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first bindData, counts as empty.
        return mEntryList == null ? 0 : mEntryList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
    /**
     * Only holders created after this call get the listener, because onCreateViewHolder passes it
     * into each new holder once.
     */
    public void setOnReloadListener(OnReloadListener onReloadListener) {
        mOnReloadListener = onReloadListener;
    }

    @Override
    public void onBindViewHolder(ExpressItemViewHolder holder, int position) {
        ExpressEntry entry = mEntryList.get(position);

        boolean checked = mCheckedItems != null && mCheckedItems.contains(position);
        holder.bindData(entry, mEditMode, checked, position);
        preventLastItemMoreButtonCovered(holder, position);

        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                // The position is read at click time rather than captured at bind time, so a row
                // that moved without being rebound reports where it is now.
                int pos = holder.getLayoutPosition();
                mOnItemClickListener.onItemClick(v, pos);
            });

            holder.itemView.setOnLongClickListener(v -> {
                int pos = holder.getLayoutPosition();
                mOnItemClickListener.onItemLongClick(v, pos);
                // Consuming the long press keeps the view from also delivering a click on release.
                return true;
            });
        }
    }

    @Override
    public ExpressItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.pa_express_layout_list_item, parent, false);
        return new ExpressItemViewHolder(mContext, view, mOnReloadListener, mAppWidgetId, this);
    }

    private void preventLastItemMoreButtonCovered(ExpressItemViewHolder holder, int position) {
        View view = holder.itemView;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        // With five entries, for example, only position 4 (4 + 1 == 5) gets the bottom margin.
        // Every other row is set to 0 on purpose, because a recycled view may still carry the
        // margin from an earlier last-row bind.
        boolean lastItem = position + 1 == getItemCount();
        params.bottomMargin = lastItem ?
                view.getResources().getDimensionPixelSize(R.dimen.pa_express_main_last_item_margin_bottom) : 0;
        view.setLayoutParams(params);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ExpressItemViewHolder holder) {
        AppLogger.logVerbose(TAG, "onViewDetachedFromWindow: ");
        super.onViewDetachedFromWindow(holder);
        // Lets the holder dismiss any dialog and popup tied to a row that is no longer on screen.
        holder.onViewDetached();
    }
}
