/*
 * Generic ListView adapter over a List that recycles rows by storing a holder in each row view's
 * tag. getView creates a row through createView and createViewHolder only when no convertView is
 * given, then hands it to bindView; subclasses implement these three. The data methods only change
 * the list; callers must call notifyDataSetChanged to redraw, which also passes the current list
 * to an optional listener. A null list passed to the constructor or setData is replaced with an
 * empty one.
 */
package com.miui.personalassistant.favorite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

import com.miui.personalassistant.base.widget.adapter.OnNotifyDataSetChangedListener;
import com.miui.personalassistant.config.PALog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<Data, Holder> extends BaseAdapter {
    private static final String TAG = "BaseListAdapter";

    /**
     * Holds the caller's list by reference, so changes the caller makes to that list show up here
     * after the next notify.
     */
    protected List<Data> mData;
    protected Context mContext;

    private OnNotifyDataSetChangedListener<Data> mNotifyDataSetChangedListener;

    public BaseListAdapter(Context context, List<Data> data) {
        mContext = context;
        mData = data == null ? new ArrayList<Data>(0) : data;
    }

    public void setNotifyDataSetChangedListener(OnNotifyDataSetChangedListener<Data> listener) {
        mNotifyDataSetChangedListener = listener;
    }

    /**
     * 绑定含Holder的View,子类需在此方法中绑定数据到view上
     *
     * @param convertView List view
     * @param holder      用于复用list view的变量集合
     * @param position    列表项位置
     * @param type        列表项类型
     */
    protected abstract void bindView(View convertView, @NonNull Holder holder, int position, int type);

    /**
     * 创建具体的列表项View
     *
     * @param viewType 列表项类型
     * @param parent   parent view
     * @return 列表项View
     */
    protected abstract View createView(int viewType, ViewGroup parent);

    /**
     * 创建 ViewHolder 用于复用列表项View
     *
     * @param convertView List item
     * @param type        列表项类型
     * @return ViewHolder, 一般实现为包含等View变量集合
     */
    protected abstract Holder createViewHolder(View convertView, int type);

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Observers are notified first, then the listener receives the same list instance the
        // adapter holds.
        if (mNotifyDataSetChangedListener != null) {
            mNotifyDataSetChangedListener.onNotifyDataSetChanged(mData);
        }
    }

    @Override
    public int getCount() {
        // Returns 0 for a null list.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Data getItem(int position) {
        // An out-of-range position yields null instead of throwing; with 5 items, position 5 or -1
        // returns null.
        return (position < 0 || position >= getCount()) ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so an item's id changes when items before it are added or removed.
        return position; // use the position to identify the item.
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Holder holder;
        int type = getItemViewType(position);

        // A new row gets its holder exactly once and stores it in the tag; a recycled row reuses
        // the tag, which assumes it was created by this adapter.
        if (view == null) {
            view = createView(type, parent);
            holder = createViewHolder(view, type);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // Exceptions from bindView are logged and swallowed, so a failing row is returned without
        // stopping the list.
        try {
            if (holder != null) {
                bindView(view, holder, position, type);
            } else {
                PALog.w(TAG, "holder = null");
            }
        } catch (Exception e) {
            PALog.e(TAG, "getView", e);
        }
        return view;
    }

    /**
     * 重设数据
     *
     * @param data 数据
     */
    public void setData(List<Data> data) {
        // Does not notify; callers refresh afterwards.
        mData = data == null ? new ArrayList<Data>(0) : data;
    }

    /**
     * 获取数据
     *
     * @return 当前持有的数据，为空时返回空列表
     */
    @NonNull
    public List<Data> getData() {
        return mData == null ? new ArrayList<Data>(0) : mData;
    }

    /**
     * 获取item 在数据集中的位置(数据集 != 列表项)
     *
     * @param data 数据
     * @return 该item 的位置
     */
    public int getDataPositon(Data data) {
        if (data == null) {
            return -1;
        } else {
            // indexOf uses equals, so for duplicate equal items the first index is returned, and
            // -1 when absent.
            return getData().indexOf(data);
        }
    }

    /**
     * 添加数据集到列表尾部
     *
     * @param data 数据
     */
    public void addAllData(List<Data> data) {
        // Null or empty input leaves the list unchanged.
        if (data == null || data.isEmpty()) {
            return;
        }
        createDataIfNeeded();
        mData.addAll(data);
    }

    /**
     * 添加数据到列表尾部
     *
     * @param data 数据
     */
    public void addData(Data data) {
        if (data == null) {
            return;
        }
        createDataIfNeeded();
        mData.add(data);
    }

    /**
     * 添加数据到指定位置
     *
     * @param position 位置
     * @param data     数据
     */
    public void addData(int position, Data data) {
        if (data == null) {
            return;
        }
        createDataIfNeeded();
        // A position equal to the size appends; with 3 items, position 3 appends and position 4 is
        // silently ignored.
        if (position < 0 || position > mData.size()) {
            return;
        }
        mData.add(position, data);
    }

    /**
     * 从当前列表中移除数据
     *
     * @param data 数据
     * @return 返回true 表示移除成功，false表示不存在该数据
     */
    public boolean removeData(Data data) {
        // List.remove(Object) removes only the first element equal to data.
        return data != null && mData != null && mData.remove(data);
    }

    /**
     * 从当前列表中移除多条数据
     *
     * @param data 数据
     * @return 返回true 表示移除成功，false表示不存在该数据
     */
    public boolean removeAllData(List<Data> data) {
        // removeAll drops every element equal to any element of data, duplicates included, and
        // returns true if anything was removed.
        return data != null && mData != null && mData.removeAll(data);
    }

    /**
     * 从当前列表中移除数据
     *
     * @param position 位置
     * @return 返回true 表示移除成功，false表示不存在该数据
     */
    public boolean removeData(int position) {
        // Out-of-range positions return false without touching the list.
        if (mData != null && position >= 0 && position < mData.size()) {
            if (mData.remove(position) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 清空当前列表数据
     */
    public void clearData() {
        if (mData == null) {
            return;
        }
        mData.clear();
    }

    /**
     * 创建数据容器
     */
    private void createDataIfNeeded() {
        // mData is protected, so subclasses can set it to null; the add methods recreate it here.
        if (mData == null) {
            mData = new ArrayList<>();
        }
    }
}
