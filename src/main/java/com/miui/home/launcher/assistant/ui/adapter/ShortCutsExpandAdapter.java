/*
 * Flattens a list of quick-start function groups into one scrolling list where each group
 * contributes an optional title header row followed by rows of COLUMN launches. setData turns the
 * groups into GroupStructure entries. getCount, getItemViewType, getGroupPosition and
 * getChildPosition all recompute positions by walking mStructures from the start. getView inflates
 * or reuses a header or child view, and bindView fills it. For a child row, bindView hands the
 * row's launches to a ShortCutsAdapter inside a horizontal ListLayout and styles the row by its
 * place in the group. Display and click events are reported on a background thread through
 * TrackAllShortCutsRunnable, with a running position counted across earlier rows.
 */
package com.miui.home.launcher.assistant.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.home.launcher.assistant.transition.service.shortcuts.runnable.TrackAllShortCutsRunnable;
import com.miui.home.launcher.assistant.ui.widget.ListLayout;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.model.FunctionLaunch;
import com.miui.personalassistant.model.QuickStartFunctionGroup;
import com.miui.personalassistant.util.StringUtils;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class ShortCutsExpandAdapter extends BaseAdapter {
    private static final String TAG = "ShortCutsExpandAdapter";
    /**
     * Holds one entry per non-null input group, in input order. setData rebuilds it, and every
     * position method reads it.
     */
    private List<GroupStructure> mStructures = new ArrayList<>();

    private Context mContext;
    private int mHeaderResId;
    private int mChildResId;
    private int mChildItemResId;
    private int mChildItemGadgetResId;
    private OnExpandListener mOnExpandListener;

    /**
     * Number of launches per child row. averageGroup pads the last row with nulls up to this
     * width.
     */
    public static final int COLUMN = 2;
    /**
     * Placement of a row within its group, chosen by setStyleOfListLayout to pick the background
     * and padding.
     */
    public static final int GROUP_TYPE_ONLY_ONE = 0;
    public static final int GROUP_TYPE_FIRST = 1;
    public static final int GROUP_TYPE_LAST = 2;
    public static final int GROUP_TYPE_MIDDLE = 3;

    /**
     * View types returned by getItemViewType; getViewTypeCount must stay in step with them.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_CHILD = 1;

    /**
     * Consulted on each child bind; display tracking happens only when this reports expanded.
     */
    public interface OnExpandListener {
        boolean isShortcutsExpanded();
    }

    /**
     * Uses the "_old" layout set for the header, the child row, the launch item and the gadget
     * item.
     */
    public ShortCutsExpandAdapter(Context context) {
        this(context, R.layout.card_view_shortcuts_expand_group_header_old, R.layout.card_view_shortcuts_expand_group_item_old,
                R.layout.card_view_shortcuts_item_old, R.layout.card_view_shortcuts_item_gadget_old);
    }

    public ShortCutsExpandAdapter(Context context, int headerResId, int childResId, int childItemResId, int gadgetChildItemResId) {
        mContext = context;
        mHeaderResId = headerResId;
        mChildResId = childResId;
        mChildItemResId = childItemResId;
        mChildItemGadgetResId = gadgetChildItemResId;
    }

    /**
     * A null list leaves the current structures untouched; otherwise they are replaced wholesale.
     * This method does not call notifyDataSetChanged itself.
     */
    public void setData(List<QuickStartFunctionGroup> dataList) {
        if (dataList == null) {
            return;
        }
        mStructures.clear();
        for (QuickStartFunctionGroup functionGroup : dataList) {
            if (functionGroup == null) {
                continue;
            }
            GroupStructure structure = new GroupStructure();
            // Prefers the group's own title and, when that is empty, looks up a string resource
            // named by getTitle(). If the result is still empty, hasHeader is false and the group
            // gets no header row.
            String groupTitle = TextUtils.isEmpty(functionGroup.getGroupTitle())
                    ? StringUtils.getStringResource(mContext, com.miui.personalassistant.next.R.string.class, functionGroup.getTitle())
                    : functionGroup.getGroupTitle();
            structure.setTitle(groupTitle);
            // A null or empty group set yields a null child list, so such a group contributes only
            // its header, if it has one.
            structure.setChildList(averageGroup(functionGroup.getGroupSet(), COLUMN));

            // add all structures.
            mStructures.add(structure);
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two types, header and child, matching TYPE_HEADER and TYPE_CHILD.
        return 2;
    }

    @Override
    public int getCount() {
        // Sum of the header and child rows over every group.
        return countGroupRangeItem(0, mStructures.size());
    }

    @Override
    public Object getItem(int position) {
        // Returns the group's title for a header row, or the List of launches in that row for a
        // child row.
        int type = getItemViewType(position);
        int groupPosition = getGroupPosition(position);
        int childPosition = getChildPosition(groupPosition, position);
        switch (type) {
            case TYPE_HEADER:
                return getGroupItem(groupPosition);
            case TYPE_CHILD:
                return getChildItem(groupPosition, childPosition);
            default:
                return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the data changes.
        return position;
    }

    @Override
    public int getItemViewType(int index) {
        // lastCount is the exclusive end of the rows seen so far. Example: group A has a header
        // and 2 rows, group B a header and 1 row, so A's header is 0, A's rows 1–2, B's header 3,
        // B's row 4. For index 3, A raises lastCount to 1 then 3 with no match; B's header check
        // raises it to 4, and 3 < 4 returns TYPE_HEADER.
        int lastCount = 0;
        for (int i = 0; i < mStructures.size(); i++) {
            GroupStructure group = mStructures.get(i);
            // The pre-increment happens only when the group has a header, so a headerless group
            // goes straight to its child rows.
            if (group.hasHeader() && index < ++lastCount) {
                return TYPE_HEADER;
            }
            lastCount += group.getChildCount();
            if (index < lastCount) {
                return TYPE_CHILD;
            }
        }
        // Reached for an index at or beyond getCount(), so callers must pass in-range positions.
        throw new IndexOutOfBoundsException("can't determine the item type of the position." +
                "position = " + index + ",item count = " + getCount());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        int type = getItemViewType(position);
        // The holder is stored as the view's tag so a recycled view can be refilled without
        // another findViewById.
        if (convertView == null) {
            switch (type) {
                case TYPE_HEADER:
                    convertView = LayoutInflater.from(mContext)
                            .inflate(mHeaderResId, null);
                    holder = new HeaderViewHolder(convertView);
                    convertView.setTag(holder);
                    break;
                case TYPE_CHILD:
                    convertView = LayoutInflater.from(mContext)
                            .inflate(mChildResId, null);
                    holder = new ChildViewHolder(convertView);
                    convertView.setTag(holder);
                    break;
                default:
                    holder = null;
                    break;
            }
        } else {
            // Relies on the list handing back a convertView of the same view type, which
            // getViewTypeCount makes possible.
            holder = (ItemViewHolder) convertView.getTag();
        }
        bindView(holder, type, position);
        return convertView;
    }

    /**
     * Fills the holder for a position. A null holder or item, or a holder/item type mismatch,
     * hides the row instead of throwing.
     */
    private void bindView(ItemViewHolder holder, int viewType, final int position) {
        PALog.d(TAG, "onBindView position = " + position + " viewType = " + viewType + " viewHolder = " + holder);
        if (holder == null) {
            return;
        }
        final Object item = getItem(position);
        if (item == null) {
            holder.mItemView.setVisibility(View.GONE);
            return;
        }
        // A recycled view may have been hidden by an earlier bind, so visibility is restored
        // before filling.
        if (holder.mItemView.getVisibility() != View.VISIBLE) {
            holder.mItemView.setVisibility(View.VISIBLE);
        }
        switch (viewType) {
            case TYPE_HEADER:
                if (holder instanceof HeaderViewHolder && item instanceof String) {
                    HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                    headerViewHolder.mTitle.setText((String) item);
                } else {
                    holder.mItemView.setVisibility(View.GONE);
                }
                break;
            case TYPE_CHILD:
                // Child items are the row lists from averageGroup, so they may hold trailing
                // nulls, which ShortCutsAdapter receives as they are.
                if (holder instanceof ChildViewHolder && item instanceof List) {
                    final int groupPosition = getGroupPosition(position);
                    String groupTitle = mStructures.get(groupPosition).getTitle();
                    ChildViewHolder childViewHolder = (ChildViewHolder) holder;
                    final List<FunctionLaunch> itemsList = (List<FunctionLaunch>) item;
                    ListLayout listLayout = childViewHolder.mListLayout;
                    // A recycled child row keeps its ShortCutsAdapter, which is refilled in place;
                    // a freshly inflated row gets a new one.
                    Adapter childAdapter = listLayout.getAdapter();
                    // Background and padding are chosen from this row's index within its group.
                    setStyleOfListLayout(groupPosition, itemsList, listLayout);
                    if (childAdapter instanceof ShortCutsAdapter) {
                        ShortCutsAdapter adapter = (ShortCutsAdapter) childAdapter;
                        adapter.setGroupName(groupTitle);
                        adapter.setData(itemsList);
                        adapter.notifyDataSetChanged();
                    } else {
                        childAdapter = new ShortCutsAdapter(mContext, itemsList, true, mChildItemResId, mChildItemGadgetResId);
                        ((ShortCutsAdapter) childAdapter).setGroupName(groupTitle);
                        childViewHolder.mListLayout.setAdapter(childAdapter);
                    }
                    ((ShortCutsAdapter) childAdapter).setGroupPosition(position);
                    ((ShortCutsAdapter) childAdapter).setOnItemClickListener(new ShortCutsAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int outterGroupPositon, int index, FunctionLaunch item, List<FunctionLaunch> itemSet) {
                            PALog.d(TAG, "onItemClick postion = " + outterGroupPositon + " childPos = " + index);
                            trackItemClick(outterGroupPositon, index, item);
                        }
                    });
                    // Runs on each bind, so a row scrolled back into view is reported again.
                    trackItemDisplay(position, getGroupItem(groupPosition), itemsList);
                } else {
                    holder.mItemView.setVisibility(View.GONE);
                }
                break;
            default:
                holder.mItemView.setVisibility(View.GONE);
                break;
        }
    }

    private void setStyleOfListLayout(int groupPos, List<FunctionLaunch> itemsList, ListLayout listLayout) {
        int type = GROUP_TYPE_ONLY_ONE;
        int drawableId = R.drawable.app_shortcuts_group_bg_whole;
        // indexOf locates the row by content equality and returns the first match.
        int index = mStructures.get(groupPos).getChildList().indexOf(itemsList);
        int lastIndex = mStructures.get(groupPos).getChildList().size() - 1;
        // A single-row group gets the whole background; otherwise the first, last and middle rows
        // each get their own piece. Example: with three rows, index 0 is FIRST, 1 is MIDDLE and 2
        // is LAST.
        if (lastIndex == 0) {
            type = GROUP_TYPE_ONLY_ONE;
            drawableId = R.drawable.app_shortcuts_group_bg_whole;
        } else if (index == 0) {
            type = GROUP_TYPE_FIRST;
            drawableId = R.drawable.app_shortcuts_group_bg_first;
        } else if (index == lastIndex) {
            type = GROUP_TYPE_LAST;
            drawableId = R.drawable.app_shortcuts_group_bg_last;
        } else {
            type = GROUP_TYPE_MIDDLE;
            drawableId = R.drawable.app_shortcuts_group_bg_middle;
        }
        setGroupItemTopAndBtmPadding(listLayout, type);
        listLayout.setBackgroundResource(drawableId);
    }

    /**
     * Keeps the horizontal padding. Top starts at 0 and bottom at the divider width, and an edge
     * of the group gets dp_10. So ONLY_ONE gets dp_10 top and bottom, and FIRST gets dp_10 top
     * with the divider at the bottom. LAST gets 0 top and dp_10 bottom, and MIDDLE gets 0 top with
     * the divider at the bottom.
     */
    private void setGroupItemTopAndBtmPadding(ListLayout listLayout, int type) {
        int leftPadding = listLayout.getPaddingLeft();
        int rightPadding = listLayout.getPaddingRight();
        int topPadding = 0;
        int bottomPadding = AssistantContext.getPaContext().getResources().getDimensionPixelOffset(
                R.dimen.app_shortcuts_group_item_divider_width);

        int defaultPadding = AssistantContext.getPaContext().getResources().getDimensionPixelOffset(R.dimen.dp_10);
        switch (type) {
            case GROUP_TYPE_ONLY_ONE:
                topPadding = defaultPadding;
                bottomPadding = defaultPadding;
                break;
            case GROUP_TYPE_FIRST:
                topPadding = defaultPadding;
                break;
            case GROUP_TYPE_LAST:
                bottomPadding = defaultPadding;
                break;
            case GROUP_TYPE_MIDDLE:
            default:
                break;
        }
        listLayout.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
    }

    /**
     * An out-of-range group position counts as zero rows.
     */
    public int countGroupItem(int groupPosition) {
        int count = 0;
        if (groupPosition >= 0 && groupPosition < mStructures.size()) {
            GroupStructure structure = mStructures.get(groupPosition);
            if (structure.hasHeader()) {
                count++;
            }
            count += structure.getChildCount();
        }
        return count;
    }

    /**
     * Sums the groups in [groupIndex, groupIndex + groupCount), clipped to the groups that exist.
     */
    public int countGroupRangeItem(int groupIndex, int groupCount) {
        int count = 0;
        for (int i = groupIndex; i < mStructures.size() && i < groupIndex + groupCount; i++) {
            count += countGroupItem(i);
        }
        return count;
    }

    /**
     * Returns the group whose rows cover the flat index, or -1 when the index is past the end;
     * this walks from group 0 every call.
     */
    public int getGroupPosition(int index) {
        int count = 0;
        for (int i = 0; i < mStructures.size(); i++) {
            count += countGroupItem(i);
            if (index < count) {
                return i;
            }
        }
        return -1;
    }

    public int getChildPosition(int groupPosition, int index) {
        int position = -1;
        if (groupPosition >= 0 && groupPosition < mStructures.size()) {
            // groupBase is the flat index just past this group's last row, so the child index is
            // the child count minus the distance from index to groupBase. Example: group 0 with a
            // header and 2 rows has groupBase 3. Index 1 gives 2 - (3 - 1) = 0, index 2 gives 1,
            // and header index 0 gives -1.
            int groupBase = countGroupRangeItem(0, groupPosition + 1);
            position = mStructures.get(groupPosition).getChildCount() - (groupBase - index);
            // A negative result means the index is the group's header row.
            if (position < 0) {
                position = -1;
            }
        }
        return position;
    }

    private String getGroupItem(int groupPosition) {
        if (groupPosition >= 0 && groupPosition < mStructures.size()) {
            return mStructures.get(groupPosition).getTitle();
        }
        return null;
    }

    private List<FunctionLaunch> getChildItem(int groupPosition, int childPosition) {
        if (groupPosition >= 0 && groupPosition < mStructures.size()) {
            return mStructures.get(groupPosition).getChild(childPosition);
        }
        return null;
    }

    /**
     * Splits the set, in TreeSet order, into rows of numColumns. Example: 5 launches and 2 columns
     * give roundSize 2 and floatSize 1, so three rows: [a,b], [c,d], [e,null]. A null or empty
     * set, or numColumns not above zero, returns null.
     */
    private List<List<FunctionLaunch>> averageGroup(TreeSet<FunctionLaunch> functionLaunches, int numColumns) {
        if (functionLaunches == null || functionLaunches.size() == 0 || numColumns <= 0) {
            return null;
        }
        List<FunctionLaunch> fullLaunches = new ArrayList<>(functionLaunches);
        int countSize = fullLaunches.size();
        int roundSize = countSize / numColumns;
        int floatSize = countSize % numColumns == 0 ? 0 : 1;
        int tempCount = roundSize + floatSize;
        List<List<FunctionLaunch>> result = new ArrayList<>();
        for (int i = 0; i < tempCount; i++) {
            List<FunctionLaunch> temp = new ArrayList<>();
            for (int j = i * numColumns; j < (i + 1) * numColumns; j++) {
                if (j < countSize) {
                    temp.add(fullLaunches.get(j));
                } else {
                    // Padding nulls keep every row the same width; the tracking methods skip them.
                    temp.add(null);
                }
            }
            result.add(temp);
        }
        return result;
    }

    /**
     * Reports each non-null launch of a displayed row, only while the listener says the shortcuts
     * are expanded. A missing listener counts as not expanded.
     */
    private void trackItemDisplay(int position, String groupTitle, List<FunctionLaunch> childItems) {
        final OnExpandListener expandListener = mOnExpandListener;
        boolean isShortCutsExpanded = expandListener != null && expandListener.isShortcutsExpanded();
        PALog.d(TAG, "trackItemDisplay isShortCutsExpanded = " + isShortCutsExpanded
                + " position = " + position + " groupTitle = " + groupTitle + " childItems = " + childItems);
        if (childItems == null || !isShortCutsExpanded) {
            return;
        }
        for (int i = 0; i < childItems.size(); i++) {
            final FunctionLaunch functionLaunch = childItems.get(i);
            if (functionLaunch != null) {
                // The tracked position is this launch's ordinal across all non-null launches in
                // earlier rows, plus its index in this row.
                int childPosition = getTrackPosition(position, i);
                ThreadDispatcher.runInBackground(new TrackAllShortCutsRunnable(
                        mContext, "card_view_shortcut_page_allshortcut", groupTitle, childPosition, functionLaunch));
            }
        }
    }

    /**
     * position is the flat adapter row stored by setGroupPosition in bindView. It resolves both
     * the group title and the launch's overall ordinal.
     */
    private void trackItemClick(int position, int childPosition, FunctionLaunch item) {
        int grouPosition = getGroupPosition(position);
        String groupTitle = getGroupItem(grouPosition);
        PALog.d(TAG, "trackItemClick position = " + position + " childPosition = " + childPosition + " item = " + item);
        int tempPosition = getTrackPosition(position, childPosition);
        ThreadDispatcher.runInBackground(new TrackAllShortCutsRunnable(
                mContext, "card_item_click_shortcut_page_allshortcut", groupTitle, tempPosition, item));
    }

    /**
     * Counts the non-null launches in every child row before position, skipping header rows, whose
     * child position is -1, then adds childPosition. Example: with rows [a,b] and [c,null] above
     * and childPosition 1, the result is 3 + 1 = 4. Each earlier row triggers its own group walk,
     * so the cost grows with position times group count.
     */
    private int getTrackPosition(int position, int childPosition) {
        int result = 0;
        for (int childPos = 0; childPos < position; childPos++) {
            int curGroupPos = getGroupPosition(childPos);
            int curChildPos = getChildPosition(curGroupPos, childPos);
            if (curChildPos == -1) {
                continue;
            }
            List childItems = getChildItem(curGroupPos, curChildPos);
            if (childItems != null) {
                for (Object object : childItems) {
                    if (object == null) {
                        continue;
                    }
                    result++;
                }
            }
        }
        return result + childPosition;

    }

    public void setOnExpandListener(OnExpandListener listener) {
        mOnExpandListener = listener;
    }

    /**
     * One group as the adapter sees it: an optional title, which yields a header row when
     * non-empty, and its launches split into fixed-width rows.
     */
    public static class GroupStructure {
        private String mTitle;
        private List<List<FunctionLaunch>> mChildList;

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public boolean hasHeader() {
            return !TextUtils.isEmpty(mTitle);
        }

        public List<List<FunctionLaunch>> getChildList() {
            return mChildList;
        }

        public void setChildList(List<List<FunctionLaunch>> childList) {
            mChildList = childList;
        }

        public int getChildCount() {
            return mChildList == null ? 0 : mChildList.size();
        }

        /**
         * A missing or out-of-range row gives null, which bindView treats by hiding the view.
         */
        public List<FunctionLaunch> getChild(int position) {
            if (mChildList == null || position < 0 || position >= mChildList.size()) {
                return null;
            }
            return mChildList.get(position);
        }
    }

    /**
     * Base holder kept as the view tag; mItemView is the view bindView hides or shows.
     */
    public static class ItemViewHolder {
        View mItemView;

        public ItemViewHolder(View itemView) {
            mItemView = itemView;
        }
    }

    public static class HeaderViewHolder extends ItemViewHolder {
        TextView mTitle;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.header_title);
        }
    }

    public static class ChildViewHolder extends ItemViewHolder {
        ListLayout mListLayout;

        public ChildViewHolder(View itemView) {
            super(itemView);
            // Expects the child layout to contain a ListLayout with this id.
            mListLayout = (ListLayout) itemView.findViewById(R.id.shortcuts_expand_group_content);
            // 0 = horizontal orientation
            mListLayout.setOrientation(0);
        }
    }
}
