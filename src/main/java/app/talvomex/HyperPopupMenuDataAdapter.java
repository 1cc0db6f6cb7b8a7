/*
 * Builds, from a d_2 menu, the row list that the inherited getView draws. rebuildEntries first
 * makes each submenu parent's visibility follow its submenu. It then wraps the visible or action
 * items in TalvoMexItems grouped by group id, separates the groups with DividerEntry rows, and
 * builds a TalvoMexAdapter for every parent with visible submenu rows. Check state survives
 * rebuilds in checkedStates, one flag per top-level row, and in multiCheckStates, one Boolean
 * array per submenu. The restore methods refill these maps, and the dirty flags decide when saved
 * copies are copied in again. Each rebuild ends with notifyDataSetChanged.
 */
package app.talvomex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import miuix.appcompat.internal.view.menu.d_2;
import miuix.appcompat.internal.view.menu.f_2;
import miuix.appcompat.view.menu.HyperMenuContract;

public class HyperPopupMenuDataAdapter extends HyperPopupMenuAdapter {
    /**
     * Check flags for the top-level rows, keyed by row position, or by item id when useItemId is
     * set. Stored values survive rebuilds and override the item's own check state.
     */
    public final HashMap checkedStates;
    /**
     * Chooses the checkedStates key: false uses the row's position in entries2, true uses the
     * item's field a.
     */
    public boolean useItemId;
    public final HashMap pendingStates;
    /**
     * Scratch map from group id to that group's TalvoMexItems, refilled on every rebuild. The
     * order of the groups comes from a local list, not from this map.
     */
    public final HashMap groupedEntries;
    /**
     * Holds one submenu adapter per parent item id. A parent row whose submenu produced no adapter
     * here is dropped from the row list.
     */
    public final HashMap subMenuAdapters;
    /**
     * Same list object as the inherited entries field (see constructor), so the base getView and
     * getCount read the rows built here.
     */
    public final ArrayList entries2;
    /**
     * Check flags for each submenu, keyed by parent item id, with one Boolean per visible submenu
     * item in order. An array is replaced when the visible count changes.
     */
    public final HashMap multiCheckStates;
    /**
     * Set at construction and by the restore methods, and cleared at the end of each rebuild. A
     * saved map is reapplied by rebuildEntries only while its flag is false.
     */
    public boolean checkedStatesDirty;
    public boolean arrayStatesDirty;
    /**
     * Fixed at construction: true builds rows from data.j after calling flagActionItems, false
     * builds them from getVisibleItems.
     */
    public final boolean showActionItems;
    /**
     * The maps last passed to the restore methods. savedCheckStates is cleared by the next
     * rebuild, but savedArrayStates is not.
     */
    public HashMap savedCheckStates;
    public HashMap savedArrayStates;

    /**
     * @param context 上下文环境，用于初始化 LayoutInflater
     * @param showActionItems 是否显示操作项
     */
    public HyperPopupMenuDataAdapter(Context context, boolean showActionItems) {
        // Both dirty flags start true, so the first rebuildEntries never reapplies a saved map.
        useItemId = false;
        checkedStatesDirty = true;
        arrayStatesDirty = true;
        entries2 = new ArrayList();
        subMenuAdapters = new HashMap();
        groupedEntries = new HashMap();
        pendingStates = new HashMap();
        checkedStates = new HashMap();
        multiCheckStates = new HashMap();
        inflater = LayoutInflater.from(context);
        entries = entries2;
        this.showActionItems = showActionItems;
    }

    /**
     * These read entries2, the same list the base class reads through entries.
     */
    public final MenuEntry getEntry(int position) {
        return (MenuEntry) this.entries2.get(position);
    }

    public final f_2 getItem(int position) {
        return ((MenuEntry) this.entries2.get(position)).menuItem;
    }

    public final long getItemId(int position) {
        return ((MenuEntry) this.entries2.get(position)).itemId;
    }

    /**
     * 恢复单选项目的选中状态
     *
     * @param states 要恢复的选中状态映射表，键为菜单项ID或位置，值为是否选中
     * @deprecated 此方法已被废弃
     */
    @Deprecated
    public final void restoreCheckedStates(HashMap states) {
        // A null map is ignored, and the current states stay.
        if (states == null) return;

        savedCheckStates = states;

        HashMap checkedStateMap = checkedStates;
        // Clearing first means keys absent from the saved map lose their state, and rebuildEntries
        // then falls back to each item's own isChecked.
        checkedStateMap.clear();

        for (Integer key : (Set<Integer>) states.keySet()) {
            Boolean state = (Boolean) states.get(key);
            checkedStateMap.put(key, state);
        }

        // Marks the states as just restored, so the next rebuild does not copy the saved map in
        // again.
        checkedStatesDirty = true;
    }

    /**
     * 恢复子菜单项的选中状态数组
     *
     * @param states 要恢复的选中状态数组映射表，键为父菜单项ID，值为布尔数组，
     *              数组中的每个元素对应子菜单项的选中状态
     * @deprecated 此方法已被废弃
     */
    @Deprecated
    public final void restoreCheckedArrays(HashMap states) {
        if (states == null) return;

        savedArrayStates = states;

        HashMap checkedArrays = multiCheckStates;
        checkedArrays.clear();

        for (Integer key : (Set<Integer>) states.keySet()) {
            Boolean[] state = (Boolean[]) states.get(key);
            checkedArrays.put(key, state);
        }

        arrayStatesDirty = true;
    }

    /**
     * 重建和初始化菜单项数据
     *
     * @param data 菜单数据，为 null 时只重置标志并刷新
     */
    public final void rebuildEntries(d_2 data) {
        // 检查是否需要恢复保存的单选项状态
        if (savedCheckStates != null &&
                checkedStates != null &&
                !checkedStatesDirty) {
            // Saved check states are applied at most once; this rebuild consumes them below, so
            // later rebuilds keep any state recorded since.
            restoreCheckedStates(savedCheckStates);
        }
        savedCheckStates = null;

        // 检查是否需要恢复保存的多选项状态
        if (savedArrayStates != null &&
                multiCheckStates != null &&
                !arrayStatesDirty) {
            // savedArrayStates is never cleared, so once the dirty flag is reset, every later
            // rebuild copies it back and replaces everything multiCheckStates held, including
            // arrays stored since.
            restoreCheckedArrays(savedArrayStates);
        }

        // 菜单为空时只重置标志并刷新
        if (data == null) {
            // With no menu, the row list and submenu adapters keep their old contents; only the
            // flags reset before the views refresh.
            checkedStatesDirty = false;
            arrayStatesDirty = false;
            notifyDataSetChanged();
            return;
        }

        // 确保所需的集合都已初始化
        if (subMenuAdapters == null || entries2 == null || groupedEntries == null) {
            checkedStatesDirty = false;
            arrayStatesDirty = false;
            notifyDataSetChanged();
            return;
        }

        // 清空原有数据
        entries2.clear();
        // Every row and submenu adapter is recreated below, so per-row state lives on only in the
        // two state maps.
        subMenuAdapters.clear();
        groupedEntries.clear();

        // 检查菜单项可见性并在需要时强制刷新
        boolean shouldRefresh = false;
        ArrayList<f_2> allItems = data.f;
        if (data != null && allItems.size() != 0) {
            // 先检查子菜单项的可见性
            for (int i = 0; i < allItems.size(); i++) {
                // 处理子菜单项
                MenuItem menuItem = data.getItem(i);
                boolean isVisible = menuItem.isVisible();
                // First pass: each parent with a submenu is made visible exactly when at least one
                // submenu item is visible. Example: a parent whose three submenu items are all
                // hidden, or whose submenu is empty, is hidden.
                if (menuItem.hasSubMenu()) {
                    SubMenu subMenu = menuItem.getSubMenu();
                    boolean hasVisibleSubItem = false;
                    // 检查子菜单中是否存在可见项
                    if (subMenu != null && subMenu.size() != 0) {
                        for (int k = 0; k < subMenu.size(); k++) {
                            MenuItem subItem = subMenu.getItem(k);
                            if (subItem != null && subItem.isVisible()) {
                                hasVisibleSubItem = true;
                                break;
                            }
                        }
                    }
                    // 根据子菜单可见性更新父菜单项的可见性
                    if (isVisible != hasVisibleSubItem) {
                        menuItem.setVisible(hasVisibleSubItem);
                    }
                }
            }

            // 再检查整体可见性
            if (allItems.size() != 0) {
                // The recomputed visible list is compared with the cached one by size and
                // membership only. Example: 4 cached items against 3 new ones, after a parent was
                // hidden, triggers onItemsChanged(true), while a pure reordering of the same items
                // does not.
                ArrayList<f_2> currentVisibleItems = data.getVisibleItems();
                ArrayList<f_2> newVisibleItems = new ArrayList();
                for (int i = 0; i < allItems.size(); i++) {
                    MenuItem item = data.getItem(i);
                    if (item.isVisible() && (item instanceof f_2)) {
                        newVisibleItems.add((f_2) item);
                    }
                }

                // 更新可见项列表并标记是否需要刷新
                if (currentVisibleItems != null && !currentVisibleItems.isEmpty()) {
                    if (currentVisibleItems.size() != newVisibleItems.size()) {
                        shouldRefresh = true;
                    } else {
                        for (int i = 0; i < newVisibleItems.size(); i++) {
                            f_2 item = newVisibleItems.get(i);
                            if (!currentVisibleItems.contains(item)) {
                                shouldRefresh = true;
                                break;
                            }
                        }
                    }
                } else {
                    // An empty or null cached list triggers a refresh only if some item is now
                    // visible.
                    shouldRefresh = (!newVisibleItems.isEmpty());
                }
            }

            // 如果可见性有变化，刷新菜单数据
            if (shouldRefresh) {
                data.onItemsChanged(true);
            }
        }

        // 标记ActionItems或获取所有可见项
        ArrayList<f_2> menuItems;
        if (showActionItems) {
            data.flagActionItems();
            menuItems = data.j; // 获取标记为action的项
        } else {
            menuItems = data.getVisibleItems(); // 获取所有可见项
        }

        // 处理菜单分组
        ArrayList<Integer> groupIds = new ArrayList<>();
        // If the chosen list is null, no rows are built and entries2 ends empty.
        if (menuItems != null) {

            // 存储有子菜单但需要更新可见性的项
            ArrayList<f_2> itemsToUpdateVisibility = new ArrayList<>();

            // 处理每个菜单项并按组分类
            for (int k = 0; k < menuItems.size(); k++) {
                f_2 menuItem = menuItems.get(k);
                // Group ids are recorded in first-seen order. Example: items in groups 2, 1, 2
                // give groupIds [2, 1], so the third item is listed right after the first, ahead
                // of group 1.
                int groupId = menuItem.b;

                // 记录组ID
                if (!groupIds.contains(groupId)) {
                    groupIds.add(groupId);
                }

                // 获取或创建该组的菜单项列表
                ArrayList groupItems = (ArrayList) groupedEntries.get(groupId);
                if (groupItems == null) {
                    groupItems = new ArrayList();
                }

                // 判断菜单项是否有下拉菜单
                boolean hasSubMenuFlag = menuItem.hasSubMenu();

                // 创建自定义菜单项，用于存储是否有下拉菜单
                TalvoMexItem talvoMexItem = new TalvoMexItem(menuItem);
                // Here checkable marks an item that has a submenu, not a check box; getView and
                // both accessibility delegates read it that way.
                talvoMexItem.checkable = hasSubMenuFlag;

                // 设置菜单项的子标题
                CharSequence subtitle = menuItem.h;
                // The subtitle comes from field h first, then from the intent extra. A
                // single-choice parent gets h overwritten below with its chosen child's title,
                // which later rebuilds then pick up first.
                if (subtitle == null && menuItem.i != null) {
                    subtitle = menuItem.i
                            .getStringExtra("miuix:talvoMex:itemSubtitle");
                }
                talvoMexItem.summary = subtitle;

                // 根据Intent决定是否显示子标题
                if (menuItem.i != null) {
                    // Without an intent, visible keeps TalvoMexItem's default.
                    talvoMexItem.visible = menuItem.i
                            .getBooleanExtra(
                                    "miuix:talvoMex:itemShowSubtitle", true);
                }

                groupItems.add(talvoMexItem);
                groupedEntries.put(groupId, groupItems);

                // 处理子菜单
                int menuItemId = menuItem.a;
                ArrayList subMenuEntries = null;

                if (hasSubMenuFlag) {
                    // 获取子菜单
                    subMenuEntries = null;
                    d_2 subMenu = menuItem.q;

                    if (subMenu != null && menuItemId != -1) {
                        subMenuEntries = new ArrayList();
                        ArrayList subItems = subMenu.getVisibleItems();

                        // 如果子菜单项不为空则进行处理
                        if (subItems != null && subItems.size() != 0) {
                            boolean isNewOrChanged;
                            // A stored array is reused only while its length equals the number of
                            // visible submenu items; otherwise each slot is seeded from the item's
                            // current check state. Example: a submenu growing from 3 to 4 visible
                            // items loses its stored choices.
                            Boolean subStates[] =
                                    (Boolean[]) multiCheckStates.get(menuItemId);

                            // 状态数组不存在或长度变化时重新创建
                            if (subStates == null ||
                                    subStates.length != subItems.size()) {
                                isNewOrChanged = true;
                                subStates = new Boolean[subItems.size()];
                            } else {
                                isNewOrChanged = false;
                            }

                            // 处理第一层子菜单
                            for (int l = 0; l < subItems.size(); l++) {
                                f_2 subItem =
                                        (f_2) subItems.get(l);
                                // A null item leaves its slot unset, and Boolean.TRUE.equals then
                                // treats that slot as unchecked.
                                if (subItem != null) {
                                    // 新建数组时用当前选中状态初始化
                                    if (isNewOrChanged) {
                                        subStates[l] = subItem.isChecked();
                                    }

                                    // 创建菜单项目
                                    TalvoMexItem newSubItem =
                                            new TalvoMexItem(subItem);
                                    // 设置子标题及是否显示子标题
                                    newSubItem.summary =
                                            subItem.h != null ? subItem.h
                                                    : (subItem.i != null ? subItem.i
                                                    .getStringExtra("miuix:talvoMex:itemSubtitle")
                                                    : null);
                                    if (subItem.i != null) {
                                        newSubItem.visible = subItem.i
                                                .getBooleanExtra(
                                                        "miuix:talvoMex:itemShowSubtitle",
                                                        true);
                                    }
                                    // The stored flag decides checkableType, and the f_2 item is
                                    // updated to match. When the array was reused, a check set
                                    // directly on the item since the last rebuild is overridden.
                                    if (subItem.isCheckable()) {
                                        newSubItem.checkableType = Boolean.TRUE
                                                .equals(subStates[l])
                                                ? HyperMenuContract.CheckableType.CHECKED
                                                : HyperMenuContract.CheckableType.NOT_CHECKED;
                                        if (subItem.isChecked() != newSubItem
                                                .isChecked()) {
                                            subItem.setChecked(newSubItem
                                                    .isChecked());
                                        }
                                    }
                                    subMenuEntries.add(newSubItem);
                                }
                            }
                            // Stored even when unchanged, so the map holds an array of the current
                            // length for this parent.
                            multiCheckStates.put(menuItemId, subStates);
                        } else {
                            subMenuEntries = null;
                        }
                    }
                }

                // 检查有子菜单的菜单项的可见性
                if (hasSubMenuFlag) {
                    boolean isCurrentlyVisible = menuItem.isVisible();
                    boolean hasVisibleChild = false;

                    // 检查子菜单项目可见性
                    if (subMenuEntries != null && !subMenuEntries.isEmpty()) {
                        for (int l = 0; l < subMenuEntries.size(); l++) {
                            MenuEntry entry =
                                    (MenuEntry) subMenuEntries.get(l);
                            f_2 item =
                                    entry.menuItem;
                            if (item != null && item.isVisible()) {
                                hasVisibleChild = true;
                                break;
                            }
                        }
                    }
                    // 记录需要更新可见性的项
                    if (isCurrentlyVisible != hasVisibleChild) {
                        itemsToUpdateVisibility.add(menuItem);
                    }
                }

                // 处理子菜单并为其创建Adapter
                if (subMenuEntries != null) {
                    // 如果需要显示子标题
                    if (talvoMexItem.visible) {
                        // Only parents that show a subtitle get it replaced by the selection
                        // summary.
                        boolean isMultiSelect = menuItem.i != null ? menuItem.i
                                .getBooleanExtra(
                                        "miuix:talvoMex:itemMultiSelect",
                                        false) : false;

                        Boolean[] checkedStates =
                                (Boolean[]) multiCheckStates.get(menuItemId);
                        CharSequence selectedText = null;

                        // 获取选中子菜单的文本
                        if (checkedStates != null) {
                            if (isMultiSelect) {
                                // 多选模式
                                selectedText = TalvoMexUtils.joinCheckedTitles(
                                        subMenuEntries, checkedStates);
                            } else {
                                // 单选模式 - 找到选中的子菜单项
                                int itemCount = Math.min(subMenuEntries.size(),
                                        checkedStates.length);
                                for (int l = 0; l < itemCount; l++) {
                                    if (Boolean.TRUE.equals(checkedStates[l])) {
                                        MenuEntry entry =
                                                (MenuEntry) subMenuEntries
                                                        .get(l);
                                        if (entry != null
                                                && entry.menuItem != null) {
                                            selectedText = entry.menuItem.e;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // 用选中的子菜单标题更新父项的子标题
                        if (selectedText != null) {
                            talvoMexItem.summary = selectedText;
                            menuItem.h = selectedText;
                            menuItem.p.onItemsChanged(false);
                        }
                    }

                    // 在子菜单列表开头添加父项，并在第0项后添加分隔线
                    TalvoMexItem parentItem = new TalvoMexItem(menuItem);
                    parentItem.selected = true;
                    parentItem.summary = talvoMexItem.summary;
                    parentItem.visible = talvoMexItem.visible;
                    subMenuEntries.add(0, parentItem);
                    subMenuEntries.add(1, new DividerEntry());

                    // 为子菜单创建适配器
                    HyperPopupMenuAdapter subAdapter = new TalvoMexAdapter(
                            inflater, subMenuEntries, multiCheckStates);
                    subAdapter.showIcons = showIcons;
                    subAdapter.multiSelect = (menuItem.i != null ? menuItem.i
                            .getBooleanExtra("miuix:talvoMex:itemMultiSelect",
                                    false) : false);
                    // Keyed by parent id, so a later parent with the same id replaces this
                    // adapter.
                    subMenuAdapters.put(menuItemId, subAdapter);
                }
            }

            // 切换需要更新可见性的菜单项
            if (itemsToUpdateVisibility != null
                    && !itemsToUpdateVisibility.isEmpty()) {
                for (int i = 0; i < itemsToUpdateVisibility.size(); i++) {
                    f_2 item =
                            itemsToUpdateVisibility
                                    .get(i);
                    // Flipping waits until every item is processed. Each flip leaves the parent
                    // visible exactly when hasVisibleChild was true.
                    item.setVisible(!item.isVisible());
                }
                itemsToUpdateVisibility.clear();
            }
        }

        // 按顺序添加所有菜单项和分隔符
        for (int i = 0; i < groupIds.size(); i++) {
            // 获取当前分组的项目并过滤出可见项
            ArrayList groupItems = (ArrayList) groupedEntries.get(groupIds.get(i));
            ArrayList visibleGroupItems = new ArrayList();

            if (groupItems != null) {
                for (int j = 0; j < groupItems.size(); j++) {
                    MenuEntry entry = (MenuEntry) groupItems.get(j);
                    f_2 item = entry.menuItem;
                    // Visibility is read after the flips above, so a parent hidden for lacking
                    // visible submenu rows is left out.
                    if (item != null && item.isVisible()) {
                        visibleGroupItems.add(entry);
                    }
                }
            }

            // 如果分组中有可见项目，则将其添加到适配器中
            if (!visibleGroupItems.isEmpty()) {
                // 添加分组项目
                entries2.addAll(entries2.size(), visibleGroupItems);
                // 在分组之间添加分隔符
                entries2.add(new DividerEntry());
            }
        }

        // 移除末尾多余的分隔符
        if (!entries2.isEmpty()) {
            // Each non-empty group appends a divider last, so the final element is always a
            // divider. Removing it leaves dividers only between groups, e.g. group 2 rows,
            // divider, group 1 rows.
            entries2.remove(entries2.size() - 1);
        }

        // 初始化菜单项状态
        if (entries2 != null && !entries2.isEmpty()) {
            // This runs before submenu-less parents are removed below, so position keys refer to
            // positions before that removal. With position keys, a row that moves picks up
            // whatever state is stored for its new position.
            for (int i = 0; i < entries2.size(); i++) {
                MenuEntry entry = (MenuEntry) entries2.get(i);
                TalvoMexItem talvoMexItem;

                // 获取HyperMenuItem对象以处理checkable和hyperMenu相关功能
                if ((entry instanceof TalvoMexItem)) {
                    talvoMexItem = (TalvoMexItem) entry;
                } else {
                    talvoMexItem = null;
                }

                // 获取该菜单项的menuItem内容
                f_2 menuItem =
                        talvoMexItem != null ? talvoMexItem.menuItem : null;

                // 根据菜单项是否设置为checkable分别处理
                if (menuItem != null && menuItem.isCheckable()) {
                    // 决定使用item id还是position作为key
                    int key = useItemId ? menuItem.a : i;

                    // 优先使用已保存的状态，否则使用菜单项当前的选中状态
                    Boolean state = (Boolean) checkedStates.get(key);
                    // With no stored state, the flag is seeded from the item. Example: a checked
                    // item at position 3 stores TRUE under key 3 and becomes CHECKED, and later
                    // rebuilds keep that TRUE even if the item was unchecked in the meantime.
                    if (state == null) {
                        if (menuItem.isChecked()) {
                            state = Boolean.TRUE;
                        } else {
                            state = Boolean.FALSE;
                        }
                    }
                    checkedStates.put(key, state);

                    // 设置checkableType，以决定该项是选中还是未选中
                    talvoMexItem.checkableType = Boolean.TRUE
                            .equals(checkedStates.get(key)) ? HyperMenuContract.CheckableType.CHECKED
                            : HyperMenuContract.CheckableType.NOT_CHECKED;

                    // 将menuItem的状态与hyperMenu中的状态同步
                    if (menuItem.isChecked() != talvoMexItem.isChecked()) {
                        menuItem.setChecked(talvoMexItem.isChecked());
                    }
                } else {
                    // 如果菜单项不是checkable，则将其状态设置为false
                    int key;
                    // Non-checkable rows and dividers always store FALSE, overwriting any restored
                    // value for their key. Dividers have no item, so they use their position even
                    // with useItemId.
                    if (menuItem != null) {
                        key = menuItem.a;
                    } else {
                        key = i;
                    }
                    key = useItemId ? key : i;
                    checkedStates.put(key, Boolean.FALSE);
                }
            }
        }

        // 清理没有关联子菜单的菜单项
        if (entries2 != null) {
            if (subMenuAdapters != null) {
                ArrayList<MenuEntry> itemsToRemove = new ArrayList();
                for (Object obj : entries2) {
                    MenuEntry entry = (MenuEntry) obj;
                    f_2 item = entry.menuItem;
                    boolean hasSubMenuFlag;
                    if ((entry instanceof TalvoMexItem)) {
                        TalvoMexItem hyperItem = (TalvoMexItem) entry;
                        hasSubMenuFlag = hyperItem.checkable;
                    } else {
                        hasSubMenuFlag = false;
                    }
                    boolean hasSubMenu = (item != null) && item.hasSubMenu();
                    // Drops each row whose item has a submenu but got no adapter, which happens
                    // for an id of -1, a null field q, or no visible submenu items.
                    if ((item != null) && (hasSubMenu)) {
                        int itemId = item.a;
                        if (!subMenuAdapters.containsKey(itemId)) {
                            itemsToRemove.add(entry);
                        }
                    }
                }

                for (MenuEntry entry : itemsToRemove) {
                    entries2.remove(entry);
                }
                itemsToRemove.clear();
            }
        }

        // 重置标志位
        checkedStatesDirty = false;
        arrayStatesDirty = false;

        // 通知数据集已改变，刷新UI
        notifyDataSetChanged();
    }
}
