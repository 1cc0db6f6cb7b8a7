package com.miui.personalassistant.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.config.PALog;

import java.util.ArrayList;

/**
 * 可以分组的RecyclerView Adapter<br>
 * 每个分组由Header、Children和Footer组成，分组是否有Header和Footer
 * 请通过hasHeader()和hasFooter()告知Adapter。<br>
 * 数据变化后，会在下一次getItemCount()时重新进行数据的结构化处理。
 */

public abstract class GroupedRecyclerViewAdapter
                        extends RecyclerView.Adapter<GroupedRecyclerViewAdapter.BaseViewHolder> {

    private static final String TAG = "GroupedRecyclerViewAdapter";

    public static final int TYPE_HEADER = 0;

    public static final int TYPE_FOOTER = 1;

    public static final int TYPE_CHILD = 2;

    public static final int TYPE_CHILD_EMPTY = 3;   //empty

    /**
     * 当前位置
     */
    private int mCurPostion;

    /**
     * 需要重新结构化数据的标志
     */
    private boolean isDataChanged = true;

    /**
     * 记录分组头和分组尾的分组对象的结构化数据集合
     */
    protected ArrayList<GroupStructure> mStructures = new ArrayList<GroupStructure>();

    protected Context mContext;

    /**
     * 初始化GroupRecyclerViewAdapter
     */
    public GroupedRecyclerViewAdapter(Context context) {
        // The adapter observes itself, so every notify call marks the group structure stale. The
        // structure also starts stale, so the first getItemCount builds it.
        this.mContext = context;

        // 注册数据变化监听器
        registerAdapterDataObserver(new GroupDataObserver());
    }

    /**
     * 根据位置决定是加载Header, 还是 Children, 还是 Footer 的ViewHolder
     *
     * @param viewGroup 将被使用的ViewGroup
     * @param viewType  viewType被 getItemViewType 返回, 由这个函数返回一个ViewHolder
     * @return ViewHolder
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // mCurPostion is the position last passed to getItemViewType. Both the layout and the
        // holder kind come from that position rather than from viewType, so this relies on
        // RecyclerView asking for this position's type just before creating the holder.
        View view = LayoutInflater.from(mContext).inflate(getLayoutId(mCurPostion, viewType),
                viewGroup, false);
        int itemType = judgeType(mCurPostion);
        int groupPosition = getGroupPosition(mCurPostion);
        if (itemType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(view, groupPosition);
        } else if (itemType == TYPE_FOOTER) {
            return onCreateFooterViewHolder(view, groupPosition);
        } else if (itemType == TYPE_CHILD) {
            int childPosition = getChildPosition(groupPosition, mCurPostion);
            return onCreateChildViewHolder(view, groupPosition, childPosition);
        }
        PALog.w(TAG, "onCreateViewHolder wrong type! ( type = " + itemType + " viewType = "
                + viewType + " postion = " + mCurPostion + " )");
        return null;
    }

    /**
     * 根据位置决定是绑定Header, 还是 Children, 还是 Footer 的ViewHolder
     *
     * @param holder   BaseViewHolder的子类
     * @param position 位置
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        PALog.e(TAG, "ShortCutsExpandAdapter onBindViewHolder " + position);
        int itemType = judgeType(position);
        int groupPosition = getGroupPosition(position);
        if (itemType == TYPE_HEADER) {
            onBindHeaderViewHolder(holder, groupPosition);
        } else if (itemType == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, groupPosition);
        } else if (itemType == TYPE_CHILD) {
            int childPosition = getChildPosition(groupPosition, position);
            onBindChildViewHolder(holder, groupPosition, childPosition);
        }
    }

    /**
     * 获取item总个数，如果发生了数据变化，在此进行结构化处理
     *
     * @return item总个数
     */
    @Override
    public int getItemCount() {
        PALog.e(TAG, "getItemCount " + isDataChanged);
        // 数据变化，重新结构化
        if (isDataChanged) {
            // Restructuring is deferred to here, so between a notify call and the next
            // getItemCount, judgeType and the position helpers still work on the old snapshot.
            structureChanged();
        }
        return count();
    }

    /**
     * 重新构建分组结构
     */
    private void structureChanged() {
        mStructures.clear();
        int groupCount = getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            // Snapshot of each group. Changes in the subclass's data show only after a notify call
            // and the next getItemCount.
            mStructures.add(new GroupStructure(hasHeader(i), hasFooter(i), getChildCount(i)));
        }
        isDataChanged = false;
    }

    /**
     * 该方法用于计数，用于确定要显示的元素总个数
     *
     * @return 总数
     */
    private int count() {
        // Total of header, child and footer rows over all groups in the snapshot.
        return countGroupRangeItem(0, mStructures.size());
    }

    /**
     * 计数，说明：总数是每组下面的item数量的叠加，而每组的item数量是：Header的数量+
     * Children数量+ Footer的数量，其中分组头和分组尾的视图数量都是： 0 或者 1。
     *
     * @param startGroup 开始的组
     * @param groupCount 要计数的组的个数
     * @return 该组范围内的item数量
     */
    public int countGroupRangeItem(int startGroup, int groupCount) {
        int count = 0;
        int groups = mStructures.size();
        // Groups past the end are skipped, so a range that runs over counts only existing groups.
        for (int i = startGroup; i < groups && i < (startGroup + groupCount); i++) {
            count += countGroupItem(i);
        }
        return count;
    }

    /**
     * 计数，说明：每组的item数量是：Header的数量 + Children数量 + Footer的数量，
     * 其中分组头和分组尾的视图数量都是： 0 或者 1。组位置无效时返回0。
     *
     * @param groupPosition 指定的组位置
     * @return 该组范围内的item数量
     */
    public int countGroupItem(int groupPosition) {
        int count = 0;
        // Out-of-range groups count as zero items, so callers need no bounds check.
        if (groupPosition < 0 || groupPosition >= mStructures.size()) {
            return count;
        }
        GroupStructure structure = mStructures.get(groupPosition);
        if (structure.hasHeader()) {
            count += 1;
        }
        count += structure.getChildrenCount();
        if (structure.hasFooter()) {
            count += 1;
        }
        return count;
    }

    /**
     * 获取指定位置上的 item 的 viewType，并记录该位置供 onCreateViewHolder 使用。
     *
     * @param position 指定位置
     * @return item的viewType
     */
    @Override
    public int getItemViewType(int position) {
        // Kept for onCreateViewHolder, which receives no position.
        mCurPostion = position;
        int groupPosition = getGroupPosition(position);
        int type = judgeType(position);
        if (type == TYPE_HEADER) {
            return getHeaderViewType(groupPosition);
        } else if (type == TYPE_FOOTER) {
            return getFooterViewType(groupPosition);
        } else if (type == TYPE_CHILD) {
            int childPosition = getChildPosition(groupPosition, position);
            return getChildViewType(groupPosition, childPosition);
        }
        return super.getItemViewType(position);
    }

    /**
     * 获取指定位置和指定 viewType 上的 item 的布局Id
     *
     * @param position 指定位置上
     * @param viewType 指定 viewType
     * @return 该 item 布局Id
     */
    private int getLayoutId(int position, int viewType) {
        int type = judgeType(position);
        if (type == TYPE_HEADER) {
            return getHeaderLayout(viewType);
        } else if (type == TYPE_FOOTER) {
            return getFooterLayout(viewType);
        } else if (type == TYPE_CHILD) {
            return getChildLayout(viewType);
        } else
            return 0;
    }

    /**
     * 对该位置的item分类，是分组头，还是分组尾，还是子项（非分组头和分组尾）。
     * <p>TYPE_HEADER = 0;
     * <p>TYPE_CHILD = 2;
     * <p>TYPE_FOOTER = 1;
     *
     * @param position 指定位置
     * @return 分类
     */
    public int judgeType(int position) {
        // Walks the groups, adding header, children and footer to a running end. Example: group 0
        // has a header, two children and a footer, and group 1 has one child only. Position 0 is a
        // header, 1 and 2 are children, 3 is a footer, 4 is a child.
        int groups = mStructures.size();
        int end = 0;// 不包括自身
        for (int i = 0; i < groups; i++) {
            GroupStructure structure = mStructures.get(i);
            if (structure.hasHeader()) {
                end++;
                if (position < end) {
                    return TYPE_HEADER;
                }
            }
            end += structure.getChildrenCount();// end是当前已计数的最后一项的下一项
            if (position < end) {
                return TYPE_CHILD;
            }
            if (structure.hasFooter()) {
                end++;
                if (position < end) {
                    return TYPE_FOOTER;
                }
            }
        }
        // Reached for positions at or past the total count. getItemCount in the message
        // restructures first if the data is stale.
        throw new IndexOutOfBoundsException(
                "can't determine the item type of the position." + "position = " + position + "," + "item count = " + getItemCount());
    }

    /**
     * 获取指定位置的item属于哪个组，不一定有分组头和分组尾。
     *
     * @param position 指定位置
     * @return 该item所属的组下标，找不到时返回-1
     */
    public int getGroupPosition(int position) {
        // Same running sum as judgeType, but per whole group. Returns -1 at or past the total
        // count.
        int groups = mStructures.size();
        int end = 0;
        for (int i = 0; i < groups; i++) {
            int itemCount = countGroupItem(i);
            end += itemCount;
            if (position < end) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取指定位置的Children在其分组下面的位置
     *
     * @param groupPosition    所属分组
     * @param positionInAdapter 指定的位置（在Adapter中的位置）
     * @return 该组中的位置，无效时返回-1
     */
    public int getChildPosition(int groupPosition, int positionInAdapter) {
        if (groupPosition < 0 || groupPosition >= mStructures.size()) {
            return -1;
        }
        // count is the number of items up to and including this group.
        int count = countGroupRangeItem(0, groupPosition + 1);
        GroupStructure structure = mStructures.get(groupPosition);
        int children = structure.getChildrenCount();
        // Example with the groups above at position 2: count is 4, so 2 - (4 - 2) = 0, and adding
        // 1 for the footer gives child 1. Only meaningful for child positions: a header position
        // gives -1, but the footer position gives the child count.
        children -= count - positionInAdapter;
        if (structure.hasFooter()) {
            children += 1;
        }
        return children >= 0 ? children : -1;
    }

    /**
     * 由于RecyclerView不会在 onCreateViewHolder 中传入位置，
     * 先在 getItemViewType 中记录位置，再在 onCreateViewHolder 中使用该位置
     *
     * @param header        Header View的根视图
     * @param groupPosition Header所在的组
     * @return Header View 的 ViewHolder
     */
    public abstract BaseViewHolder onCreateHeaderViewHolder(View header, int groupPosition);

    /**
     * 由于RecyclerView不会在 onCreateViewHolder 中传入位置，
     * 先在 getItemViewType 中记录位置，再在 onCreateViewHolder 中使用该位置
     *
     * @param footer        Footer View的根视图
     * @param groupPosition Footer所在的组
     * @return Footer View 的 ViewHolder
     */
    public abstract BaseViewHolder onCreateFooterViewHolder(View footer, int groupPosition);

    /**
     * 由于RecyclerView不会在 onCreateViewHolder 中传入位置，
     * 先在 getItemViewType 中记录位置，再在 onCreateViewHolder 中使用该位置
     *
     * @param child         Child View的根视图
     * @param groupPosition Child所在组的位置
     * @param childPosition Child在该组下的位置
     * @return Child View 的 ViewHolder
     */
    public abstract BaseViewHolder onCreateChildViewHolder(View child, int groupPosition, int childPosition);

    /**
     * 绑定 Header 的布局
     *
     * @param holder        Header View Holder
     * @param groupPosition 所在的组
     */
    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    /**
     * 绑定 Footer 的布局
     *
     * @param holder        Footer View Holder
     * @param groupPosition 所在的组
     */
    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    /**
     * 绑定 Child 的布局
     *
     * @param holder        Child View Holder
     * @param groupPosition Child View 所在的组
     * @param childPosition Child View 在其所在组的位置
     */
    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    /**
     * 根据当前的viewType获取Header的布局的Id，
     * 由RecyclerView根据 layoutId 去创建View
     *
     * @param viewType 当前的viewType
     * @return Header 布局的ID
     */
    public abstract int getHeaderLayout(int viewType);

    /**
     * 根据当前的viewType获取Footer的布局的Id，
     * 由RecyclerView根据 layoutId 去创建View
     *
     * @param viewType 当前的viewType
     * @return Footer 布局的Id
     */
    public abstract int getFooterLayout(int viewType);

    /**
     * 根据当前的viewType获取Child View的布局Id，
     * 由RecyclerView根据 layoutId 去创建View
     *
     * @param viewType 当前的viewType
     * @return Child 布局的Id
     */
    public abstract int getChildLayout(int viewType);

    /**
     * 给指定组的Header分配 viewType
     *
     * @param index 指定组的位置
     * @return Header指定的viewType
     */
    public int getHeaderViewType(int index) {
        // The defaults equal TYPE_HEADER, TYPE_FOOTER and TYPE_CHILD. RecyclerView reuses holders
        // by viewType, so overrides must keep header, footer and child types apart, or a holder of
        // one kind may be bound at a position of another.
        return TYPE_HEADER;
    }

    /**
     * 给指定组的Footer分配 viewType
     *
     * @param index 指定组的位置
     * @return Footer指定的viewType
     */
    public int getFooterViewType(int index) {
        return TYPE_FOOTER;
    }

    /**
     * 给指定组位置和Child View位置分配 viewType
     *
     * @param groupPosition 指定组的位置
     * @param childPosition 该组中Child View的位置
     * @return Child分配的viewType
     */
    public int getChildViewType(int groupPosition, int childPosition) {
        return TYPE_CHILD;
    }

    /**
     * 获取指定组拥有的Child的数量
     *
     * @param groupPosition 指定组的位置
     * @return 该组中child的数量
     */
    public abstract int getChildCount(int groupPosition);

    /**
     * 判断指定组是否有Header
     *
     * @param groupPosition 第几个组
     * @return 是否拥有Header
     */
    public abstract boolean hasHeader(int groupPosition);

    /**
     * 判断指定组是否有Footer
     *
     * @param groupPosition 第几个组
     * @return 是否拥有Footer
     */
    public abstract boolean hasFooter(int groupPosition);

    /**
     * @return 获取组的总个数
     */
    public abstract int getGroupCount();

    /**
     * 数据变化监听器
     */
    class GroupDataObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            PALog.e(TAG, "onChanged");
            // Only flags the change. The structure is rebuilt on the next getItemCount.
            isDataChanged = true;
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            isDataChanged = true;
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            // Payload changes are handled like any other change and also trigger a rebuild.
            onItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            isDataChanged = true;
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            isDataChanged = true;
        }
    }

    /**
     * 分组结构体，该结构体中记录分组是否有Header和Footer以及Child的数量
     */
    public class GroupStructure {

        /**
         * 是否有分组头
         */
        private boolean mHasHeader;

        /**
         * 是否有分组尾
         */
        private boolean mHasFooter;

        /**
         * 子项数量
         */
        private int mChildCount;

        /**
         * The setters change counts at once, but the next restructure replaces every
         * GroupStructure with values from the abstract callbacks.
         */
        public GroupStructure(boolean hasHeader, boolean hasFooter, int childCount) {
            mHasHeader = hasHeader;
            mHasFooter = hasFooter;
            mChildCount = childCount;
        }

        public boolean hasHeader() {
            return mHasHeader;
        }

        public void setHeader(boolean header) {
            mHasHeader = header;
        }

        public boolean hasFooter() {
            return mHasFooter;
        }

        public void setFooter(boolean footer) {
            mHasFooter = footer;
        }

        public int getChildrenCount() {
            return mChildCount;
        }

        public void setChildCount(int childrenCount) {
            mChildCount = childrenCount;
        }
    }

    /**************************************
     *              ViewHolder
     *************************************/

    /**
     * 通用的RecyclerView ViewHolder，持有item的根视图
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        /**
         * item的根视图
         */
        public View mItemView;

        /**
         * mItemView refers to the same view as itemView.
         */
        public BaseViewHolder(View view) {
            super(view);
            this.mItemView = view;
        }
    }
}
