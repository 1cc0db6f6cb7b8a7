/*
 * Base RecyclerView adapter over a caller-supplied list: subclasses give a layout id per view type
 * and bind each item, while the base inflates holders and pairs each list change with its change
 * notification. The list reference is kept as given, and every mutator works on it in place.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class RcyAdapter<T> extends RecyclerView.Adapter<RcyHolder> {
    protected final Context mContext;
    protected final List<T> mData;
    protected final LayoutInflater mInflater;

    public RcyAdapter(@NonNull Context context, @NonNull List<T> data) {
        mData = data;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RcyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the holder's view itself; parent
        // supplies only layout params.
        return new RcyHolder(mContext, mInflater.inflate(getItemLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RcyHolder holder, int position) {
        bindData(holder, position, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public void add(int position, T o) {
        mData.add(position, o);
        notifyItemInserted(position);
    }

    public void refreshOne(int position, T o) {
        mData.set(position, o);
        notifyItemChanged(position);
    }

    public void delete(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * A null list is ignored. Otherwise the contents are replaced in place, so a reference
     * obtained from getData stays current, and the whole list is redrawn.
     */
    public void refresh(List<T> data) {
        if (data == null) {
            return;
        }
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public abstract int getItemLayoutId(int viewType);

    public abstract void bindData(RcyHolder holder, int position, T item);
}
