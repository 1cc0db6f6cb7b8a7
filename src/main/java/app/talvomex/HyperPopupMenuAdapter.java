/*
 * Turns a list of MenuEntry rows into popup menu views. getItemViewType classifies each row, and
 * getView inflates or recycles a layout chosen by the holder class stored in the view's tag.
 * getView then binds the title, subtitle, check mark, icon, arrow and an accessibility delegate
 * from the row's TalvoMexItem flags. The inflater and entries list must be assigned before any
 * count or view is requested, and showIcons and expandedState tune the binding.
 */
package app.talvomex;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.miui.personalassistant.R;

import java.util.ArrayList;

import miuix.appcompat.internal.view.menu.f_2;
import miuix.appcompat.view.menu.HyperMenuContract;

import popupview.PopupItemViews;

/**
 * Three row types: 0 item, 1 divider, 2 group title. Type-0 positions must hold a TalvoMexItem,
 * or the cast in getView fails.
 */
public class HyperPopupMenuAdapter extends BaseAdapter {
    public final class DividerHolder {
    }

    public final class GroupTitleHolder {
        public TextView titleView;
    }

    public final class ItemHolder {
        public ImageView iconView;
        public TextView subtitleView;
        public TextView titleView;
        public ImageView arrowView;
        public ImageView checkView;
    }

    /**
     * Neither constructor sets inflater or entries, so getCount and getView throw
     * NullPointerException until they are assigned.
     */
    public LayoutInflater inflater;
    public ArrayList entries;
    /**
     * When false, getView hides every row icon, even when the item has one.
     */
    public boolean showIcons;
    public boolean multiSelect;
    /**
     * When true, rows acting as submenu parents or submenu headers hide their subtitle.
     */
    public boolean expandedState;

    public HyperPopupMenuAdapter() {
        showIcons = true;
        multiSelect = false;
        expandedState = false;
    }

    /**
     * Unlike the no-argument constructor, this one leaves every flag at Java's default false, so
     * icons stay hidden until showIcons is set.
     */
    public HyperPopupMenuAdapter(int unused) {
    }

    public MenuEntry getEntry(int position) {
        return (MenuEntry) this.entries.get(position);
    }

    public f_2 getItem(int position) {
        return ((MenuEntry) this.entries.get(position)).menuItem;
    }

    public final int getCount() {
        return this.entries.size();
    }

    /**
     * Divider rows report -100 and rows built without a menu item report -200, following
     * MenuEntry's constructors.
     */
    public long getItemId(int position) {
        return ((long) ((MenuEntry) this.entries.get(position)).itemId);
    }

    public final int getViewTypeCount() {
        // Must match the three values getItemViewType returns (0, 1 and 2) so the list recycles
        // views per type.
        return 3;
    }

    /**
     * Example: an item titled Sort whose condensed title is #Sort! returns 2. The same item with
     * condensed title Sort, an item with a null title, or a null entry all return 0.
     */
    public final int getItemViewType(int position) {
        boolean have_action_button = false;
        MenuEntry entry = (MenuEntry) this.entries.get(position);
        if ((entry instanceof DividerEntry)) {
            return 1;
        } else {
            if (entry != null) {
                f_2 temp = entry.menuItem;
                // 标题简称形如 "#标题!" 的菜单项作为分组标题显示
                if ((temp != null) && (temp.e != null)) {
                    if (TextUtils.equals(temp.getTitleCondensed(), "#" + temp.e + "!")) {
                        have_action_button = true;
                    } else {
                        have_action_button = false;
                    }
                }

            }
        }
        return have_action_button ? 2 : 0;
    }

    /**
     * Only ordinary items of type 0 respond to taps; divider and group-title rows are disabled.
     */
    public final boolean isEnabled(int position) {
        boolean rc = true;
        if (getItemViewType(position) != 0) {
            rc = false;
        }
        return rc;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        int item_type = this.getItemViewType(position);
        int visibility = View.VISIBLE;
        TalvoMexItem item = null;
        f_2 title_item = null;
        if (item_type == 0) {
            item = (TalvoMexItem) this.entries.get(position);
            ItemHolder holder;
            // A recycled view is reused only when its tag is an ItemHolder, because convertView
            // may come from another row type. Otherwise a fresh layout is inflated and its child
            // views are looked up once and cached in the holder.
            if ((convertView != null) && (convertView.getTag().getClass() == ItemHolder.class)) {
                holder = (ItemHolder) convertView.getTag();
            } else {
                convertView = this.inflater.inflate(R.layout.miuix_appcompat_hyper_popup_menu_item, parent,
                        false);
                holder = new ItemHolder();
                holder.titleView = (TextView) convertView.findViewById(android.R.id.text1);
                holder.subtitleView = (TextView) convertView.findViewById(android.R.id.text2);
                holder.iconView = (ImageView) convertView.findViewById(android.R.id.icon);
                holder.checkView = (ImageView) convertView.findViewById(R.id.check_mark);
                holder.arrowView = (ImageView) convertView.findViewById(R.id.arrow);
                convertView.setTag(holder);
                PopupItemViews.setUp(convertView);
            }
            if (item != null) {
                title_item = item.menuItem;
                if (title_item != null) {
                    convertView.setEnabled(title_item.isEnabled());
                    holder.titleView.setText(title_item.e);
                    holder.titleView.setEnabled(title_item.isEnabled());
                }
                // Title selection tracks item.isChecked(), the same value that drives the check
                // mark below.
                holder.titleView.setSelected(item.isChecked());
                if (item.visible) {
                    // In expanded state, submenu parents and header rows skip this block and hide
                    // the subtitle view.
                    if ((!this.expandedState) || ((!item.selected) && (!item.checkable))) {
                        CharSequence subtitle = item.summary;
                        if (!TextUtils.isEmpty(subtitle)) {
                            holder.subtitleView.setText(subtitle);
                            holder.subtitleView.setVisibility(View.VISIBLE);
                            if (title_item != null) {
                                holder.subtitleView.setEnabled(title_item.isEnabled());
                            }
                            holder.subtitleView.setSelected(item.isChecked());
                        } else {
                            holder.subtitleView.setVisibility(View.GONE);
                        }
                    } else {
                        holder.subtitleView.setVisibility(View.GONE);
                    }
                } else {
                    // With visible false, the subtitle is hidden whatever the summary holds.
                    holder.subtitleView.setVisibility(View.GONE);
                }

                // An unchecked checkable row keeps the check mark INVISIBLE rather than GONE, so
                // its space stays reserved and checked and unchecked rows line up. Rows that do
                // not support checking drop the mark entirely.
                if (!HyperMenuContract.CheckableType.NON_SUPPORT.equals(item.checkableType)) {
                    if (item.isChecked()) {
                        visibility = View.VISIBLE;
                    } else {
                        visibility = View.INVISIBLE;
                    }
                    holder.checkView.setVisibility(visibility);
                } else {
                    holder.checkView.setVisibility(View.GONE);
                }
                // An icon is drawn only when showIcons is on and the item has an icon. The icon's
                // selected state mirrors the f_2 item's own isChecked.
                if ((this.showIcons) && (title_item != null) && (title_item.getIcon() != null)) {
                    holder.iconView.setSelected(title_item.isChecked());
                    holder.iconView.setImageDrawable(title_item.getIcon());
                    holder.iconView.setEnabled(title_item.isEnabled());
                    holder.iconView.setVisibility(View.VISIBLE);
                } else {
                    holder.iconView.setVisibility(View.GONE);
                }
                // 8 and 0 are View.GONE and View.VISIBLE. The arrow shows on submenu parents
                // (checkable) and on the header row of an open submenu (selected).
                visibility = (!item.checkable) && (!item.selected) ? 8 : 0;
                holder.arrowView.setVisibility(visibility);
                // Rows without check support announce an expand or collapse state, and checkable
                // rows announce a checked state. A new delegate is set on every bind because the
                // view may have been recycled from another item.
                if (HyperMenuContract.CheckableType.NON_SUPPORT.equals(item.checkableType)) {
                    ViewCompat.setAccessibilityDelegate(convertView, new ExpandStateAccessibilityDelegate(item));
                } else {
                    ViewCompat.setAccessibilityDelegate(convertView, new MenuItemAccessibilityDelegate(item));
                }
            }
            return convertView;
        } else if (item_type == 1) {
            // Divider rows carry no data, so any recycled divider view is returned untouched.
            if ((convertView != null) && (convertView.getTag().getClass() == DividerHolder.class)) {
                return convertView;
            }
            DividerHolder holder1 = new HyperPopupMenuAdapter.DividerHolder();
            View divider_view = this.inflater.inflate(R.layout.miuix_appcompat_popup_menu_divider, parent,
                    false);
            divider_view.setTag(holder1);
            return divider_view;
        } else if (item_type == 2) {
            MenuEntry temp_entry = (MenuEntry) this.entries.get(position);
            TalvoMexItem hyper_item = null;
            // If the entry is not a TalvoMexItem, no text is set and a recycled title view keeps
            // its previous text.
            if ((temp_entry instanceof TalvoMexItem)) {
                hyper_item = (TalvoMexItem) temp_entry;
            }
            title_item = null;
            if (hyper_item != null) {
                title_item = hyper_item.menuItem;
            }
            GroupTitleHolder holder2;
            if ((convertView != null) && (convertView.getTag().getClass() == GroupTitleHolder.class)) {
                holder2 = (GroupTitleHolder) convertView.getTag();
            } else {
                holder2 = new GroupTitleHolder();
                convertView = this.inflater.inflate(
                        R.layout.miuix_appcompat_hyper_popup_menu_group_title_item, parent, false);
                holder2.titleView = (TextView) convertView.findViewById(android.R.id.text1);
                convertView.setTag(holder2);
            }
            if ((holder2.titleView != null) && (title_item != null)) {
                holder2.titleView.setText(title_item.e);
            }
            return convertView;
        }
        // getItemViewType only returns 0, 1 or 2, so this line is not reached.
        return null;
    }

}
