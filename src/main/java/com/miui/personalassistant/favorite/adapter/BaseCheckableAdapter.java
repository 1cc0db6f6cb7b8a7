/*
 * Adds an optional multi-select checkbox to list rows, on top of the position-based selection
 * inherited from BaseSelectableAdapter. Subclasses supply a row layout that createView inflates,
 * and their bindView calls bindCheckbox, which either hides the checkbox or shows it in sync with
 * the selected set. User toggles are forwarded with the row's current item and position to the
 * listener given to setOnCheckedChangeListener. setSelectable does not refresh the list itself, so
 * visible rows keep their old checkbox state until they are rebound.
 */
package com.miui.personalassistant.favorite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.miui.personalassistant.R;
import com.miui.personalassistant.base.widget.adapter.OnCheckedChangeListener;
import com.miui.personalassistant.favorite.ui.widget.OnCheckedChangeDataListener;
import com.miui.personalassistant.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 支持是否可选从而决定是否显示多选框
 */
public abstract class BaseCheckableAdapter<T, K extends BaseCheckableAdapter.BaseCheckBoxHolder> extends BaseSelectableAdapter<T, K> {

    /**
     * 是否可选, 默认不可选
     */
    private boolean mSelectable = false;
    /**
     * Fetched once per adapter and used by subclasses when loading item icons.
     */
    protected DisplayImageOptions mImageOptions;
    /**
     * Receives checkbox toggles; while it is null, toggles are ignored.
     */
    protected OnCheckedChangeListener<T> mAdapterOnCheckedChangeListener;

    public BaseCheckableAdapter(Context context, List<T> data) {
        super(context, data);
        mImageOptions = ImageUtil.getFavoriteListDisplayOptions();
    }

    @Override
    protected View createView(int viewType, ViewGroup parent) {
        // attachToRoot is false because the ListView attaches the row itself; parent is still
        // passed so the layout params from the XML are resolved.
        return LayoutInflater.from(mContext).inflate(getItemLayoutRes(), parent, false);
    }

    /**
     * 获取列表项的布局资源
     *
     * @return 布局资源ID
     */
    protected abstract int getItemLayoutRes();

    /**
     * 绑定多选框的数据、状态等
     *
     * @param holder   Holder
     * @param position 列表项位置
     */
    @SuppressWarnings("unchecked")
    protected void bindCheckbox(BaseCheckBoxHolder holder, int position) {
        // In non-selectable mode the checkbox is hidden and neither its state nor its listener is
        // touched.
        if (!isSelectable()) {
            holder.mCheckbox.setVisibility(View.GONE);
            return;
        }
        holder.mCheckbox.setVisibility(View.VISIBLE);
        // The listener is detached before setChecked so that restoring the state of a recycled row
        // does not fire a callback as if the user had toggled it.
        holder.mCheckbox.setOnCheckedChangeListener(null);
        holder.mCheckbox.setChecked(isSelected(position));
        // One listener per holder is created lazily and reused; only its data and pos fields
        // change on each bind.
        if (holder.mOnCheckedChangeDataListener == null) {
            holder.mOnCheckedChangeDataListener = new OnCheckedChangeDataListener<T>() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mAdapterOnCheckedChangeListener != null) {
                        // The adapter listener is read at click time, so a listener set after
                        // binding still receives events.
                        mAdapterOnCheckedChangeListener.onCheckedChanged(isChecked, data, pos);
                    }
                }
            };
        }
        holder.mCheckbox.setOnCheckedChangeListener(holder.mOnCheckedChangeDataListener);
        // Refreshed on every bind because holders are recycled; a row rebound from position 3 to
        // position 10 then reports 10 and that item.
        holder.mOnCheckedChangeDataListener.data = getItem(position);
        holder.mOnCheckedChangeDataListener.pos = position;
    }

    /**
     * 当前是否处于可选中模式
     *
     * @return true 可选中, false不可选中
     */
    public boolean isSelectable() {
        return mSelectable;
    }

    /**
     * 设置是否为可选中模式
     *
     * @param selectable true 开启多选模式，展示选择框, false关闭多选模式，隐藏选择框
     */
    public void setSelectable(boolean selectable) {
        this.mSelectable = selectable;
        if (!selectable) {
            // Leaving select mode drops every selected position; entering it keeps whatever was
            // already selected.
            clearSelected();
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener<T> listener) {
        mAdapterOnCheckedChangeListener = listener;
    }

    /**
     * 带多选框的ViewHolder,封装多选框常见的控件点击回调等
     */
    public static class BaseCheckBoxHolder<T> {
        protected CheckBox mCheckbox;

        protected OnCheckedChangeDataListener<T> mOnCheckedChangeDataListener;

        public BaseCheckBoxHolder(View convertView) {
            // Every layout returned by getItemLayoutRes is expected to contain a CheckBox with id
            // cb_choose.
            mCheckbox = (CheckBox) convertView.findViewById(R.id.cb_choose);
        }
    }
}
