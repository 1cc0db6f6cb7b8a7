/*
 * Shows tracked parcels in a RecyclerView, passing each ExpressEntry to an ExpressItemViewHolder
 * with the edit-mode flag and whether its position is checked. Callers supply the list through
 * bindData and switch modes with enterEditMode and exitEditMode. Taps and long presses come back
 * through OnItemClickListener, and OnReloadListener is given to every holder so its menu actions
 * can ask for a reload. getEntry separately turns a database cursor row into an ExpressEntry.
 */
package com.miui.personalassistant.express.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.express.bean.ExpressEntry;

import java.util.List;
import java.util.Set;

public class ExpressItemAdapter extends RecyclerView.Adapter<ExpressItemViewHolder> {
    private static final String TAG = "Express:ItemAdapter";

    /**
     * Held by reference, so changes the caller makes show only after a notify call.
     */
    private List<ExpressEntry> mEntryList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private boolean mEditMode;
    /**
     * Positions checked in edit mode, shared with the caller; the adapter only reads it, at bind
     * time.
     */
    private Set<Integer> mCheckedItems;

    private OnItemClickListener mOnItemClickListener;
    /**
     * Given to each holder when it is created, so holders created before setOnReloadListener keep
     * the earlier value, which may be null.
     */
    private OnReloadListener mOnReloadListener;

    public ExpressItemAdapter(Context context) {
        mContext = context;

        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnReloadListener(OnReloadListener onReloadListener) {
        this.mOnReloadListener = onReloadListener;
    }

    public void bindData(List<ExpressEntry> expressEntries) {
        mEntryList = expressEntries;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ExpressItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.app_express_layout_list_item, parent, false);

        return new ExpressItemViewHolder(mContext, view, mOnReloadListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ExpressItemViewHolder holder, int position) {
        ExpressEntry entry = mEntryList.get(position);

        boolean checked = false;
        if (mCheckedItems != null) {
            // Membership is by position, so a checked mark follows the position, not the entry, if
            // the list changes.
            checked = mCheckedItems.contains(position);
        }

        holder.bindData(entry, mEditMode, checked, position);

        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                // Reads the position at click time instead of capturing the bind-time position,
                // which can be out of date after items move.
                int layoutPosition = holder.getLayoutPosition();
                mOnItemClickListener.onItemClick(v, layoutPosition);
            });

            holder.itemView.setOnLongClickListener(v -> {
                int layoutPosition = holder.getLayoutPosition();
                mOnItemClickListener.onItemLongClick(v, layoutPosition);
                // Consuming the long press keeps the view from also delivering a click on release.
                return true;
            });
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ExpressItemViewHolder holder) {
        PALog.v(TAG, "onViewDetachedFromWindow: ");
        super.onViewDetachedFromWindow(holder);
        // Lets the holder close any dialog or popup menu it opened once its row leaves the window.
        holder.onViewDetached();
    }

    @Override
    public int getItemCount() {
        // Reports zero until bindData receives a non-null list.
        return mEntryList == null ? 0 : mEntryList.size();
    }

    /**
     * Builds an entry from a cursor row. The JSON in the content column supplies the fields, the
     * cache_key and remark columns then set key and remark, and etag fills the latest time only
     * when the JSON had none.
     */
    public ExpressEntry getEntry(Cursor cursor) {
        String content = cursor.getString(cursor.getColumnIndex("content"));
        ExpressEntry result = JSON.parseObject(content, ExpressEntry.class);
        result.setKey(cursor.getString(cursor.getColumnIndex("cache_key")));
        result.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
        if (TextUtils.isEmpty(result.getLatestTime())) {
            result.setLatestTime(cursor.getString(cursor.getColumnIndex("etag")));
        }
        return result;
    }

    public void enterEditMode(Set<Integer> checkedItems) {
        mEditMode = true;
        // Keeps the caller's set by reference, so later changes the caller makes are read on the
        // next bind.
        mCheckedItems = checkedItems;
        notifyDataSetChanged();
    }

    public void exitEditMode() {
        mEditMode = false;
        // Leaves mCheckedItems in place; holders hide the checkbox outside edit mode but are still
        // passed checked values from the set.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public interface OnReloadListener {
        void onReload();
    }
}
