/*
 * Backs an expandable list of quick-start functions: each group is a QuickStartFunctionGroup, each
 * child is one of its FunctionLaunch entries, and the user picks one function with a radio button.
 * Group and child lookups return null or a count of zero for bad positions or missing lists
 * instead of throwing. The chosen function lives in mFunctionSelected, set from outside, and
 * getChildView compares ids against it while binding. Both row kinds reuse recycled views through
 * holder objects kept in the view tag.
 */
package com.miui.personalassistant.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.model.FunctionLaunch;
import com.miui.personalassistant.model.QuickStartFunctionGroup;
import com.miui.personalassistant.util.ImageUtil;
import com.miui.personalassistant.util.StringUtil;
import com.miui.personalassistant.util.Util;

import java.util.ArrayList;

import miui.content.res.IconCustomizer;

public class QuickStartExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Rows pick up a new value only when they are bound again, because setFunctionSelected does
     * not refresh the list itself.
     */
    private FunctionLaunch mFunctionSelected;

    /**
     * Groups in display order; a null list is reported by getGroupCount as zero groups.
     */
    private ArrayList<QuickStartFunctionGroup> data;
    private Context mContext;
    private LayoutInflater mLayoutInflater;


    /**
     * Stored in the group row's tag so a recycled row skips the findViewById lookups.
     */
    class ViewHolderGroup {
        TextView title; //a title of group in expandable list view
        TextView noInstall; //a hint if function is not installed

        ImageView icon; //a icon of group in expandable list view
    }

    /**
     * Same for child rows; arrow and app together show the chosen app's icon beside an app-list
     * entry.
     */
    class ViewHolderChildItem {
        TextView name; //a name of child item in expandable list view
        ImageView icon; //a icon of child item in expandable list view
        RadioButton radioButton;
        RelativeLayout lineHelper; //a horizontal line after a child item in expandable list view
        ImageView arrow;
        ImageView app;
    }


    public QuickStartExpandableListAdapter(Context context, ArrayList<QuickStartFunctionGroup> data) {
        this.mContext = context;
        this.mLayoutInflater = (LayoutInflater) mContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = data;
    }


    public FunctionLaunch getFunctionSelected() {
        return mFunctionSelected;
    }

    public void setFunctionSelected(FunctionLaunch functionSelected) {
        mFunctionSelected = functionSelected;
    }

    @Override
    public int getGroupCount() {
        return null == data ? 0 : data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        QuickStartFunctionGroup group = getGroup(groupPosition);
        // A missing group or array counts as an empty group rather than an error.
        return (null == group || null == group.getArray()) ? 0 : group.getArray().size();
    }

    @Override
    public QuickStartFunctionGroup getGroup(int groupPosition) {
        // With 3 groups, positions -1 and 3 both return null instead of throwing.
        return (groupPosition < 0 || null == data || groupPosition >= data.size()) ? null : data.get(groupPosition);
    }

    @Override
    public FunctionLaunch getChild(int groupPosition, int childPosition) {
        QuickStartFunctionGroup group = getGroup(groupPosition);
        return (null == group || null == group.getArray() || childPosition < 0 || childPosition >= group.getArray().size()) ? null : group.getArray().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so child ids repeat across groups; hasStableIds returning false
        // tells the list not to rely on them after data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {

        ViewHolderGroup holderGroup;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.quick_start_title, viewGroup, false);
            holderGroup = new ViewHolderGroup();
            holderGroup.title = (TextView) view.findViewById(R.id.quick_start_title);
            holderGroup.icon = (ImageView) view.findViewById(R.id.quick_start_title_icon);
            holderGroup.noInstall = (TextView) view.findViewById(R.id.quick_start_title_noinstall);
            view.setTag(holderGroup);
        } else {
            holderGroup = (ViewHolderGroup) view.getTag();
        }

        QuickStartFunctionGroup entity = getGroup(groupPosition);
        ArrayList<FunctionLaunch> array = entity.getArray();
        // Only groups with at least one function are bound; otherwise the view is returned as
        // inflated or recycled, unchanged.
        if (null != array && array.size() >= 1) {
            if (!TextUtils.isEmpty(entity.getTitle())) {
                holderGroup.title.setText(StringUtil.getStringResource(mContext, entity.getTitle()));
            }

            // The hint shows only when the group is neither installed nor an app list, so app-list
            // groups never show it.
            if (!entity.isInstalled() && !entity.isAppList()) {
                holderGroup.noInstall.setVisibility(View.VISIBLE);
            } else {
                holderGroup.noInstall.setVisibility(View.GONE);
            }
            // Hiding the icon when no drawable is found keeps a recycled row from showing another
            // group's icon.
            Drawable drawable = Util.getAppIcon(mContext, entity.getPackageName());
            if (drawable != null) {
                holderGroup.icon.setImageDrawable(drawable);
                holderGroup.icon.setVisibility(View.VISIBLE);
            } else {
                holderGroup.icon.setVisibility(View.GONE);
            }

            // The first group sits flush at the top; every later group gets a 20-pixel top gap,
            // since setPadding takes pixels.
            if (groupPosition == 0) {
                view.setPadding(0, 0, 0, 0);
            } else {
                view.setPadding(0, 20, 0, 0);
            }
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {

        ViewHolderChildItem viewHolderChild;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.quick_start_child, viewGroup, false);
            viewHolderChild = new ViewHolderChildItem();
            viewHolderChild.name = (TextView) view.findViewById(R.id.quick_start_child_name);
            viewHolderChild.icon = (ImageView) view.findViewById(R.id.quick_start_child_icon);
            viewHolderChild.radioButton = (RadioButton) view.findViewById(R.id.checkedView);
            viewHolderChild.lineHelper = (RelativeLayout) view.findViewById(R.id.quick_start_line_helper);
            viewHolderChild.arrow = (ImageView) view.findViewById(R.id.quick_start_child_arrow);
            viewHolderChild.app = (ImageView) view.findViewById(R.id.quick_start_child_app);
            view.setTag(viewHolderChild);
        } else {
            viewHolderChild = (ViewHolderChildItem) view.getTag();
        }

        FunctionLaunch launch = getChild(groupPosition, childPosition);
        // A nonzero drawable id marks an entry with an icon, loaded by name and restyled by
        // IconCustomizer; zero clears the image so a recycled row keeps no old icon.
        if (launch.getDrawableId() != 0) {
            Drawable bitmap = ImageUtil.getDrawableByName(mContext, launch.getDrawableName());
            Drawable bitmapDrawableNew = IconCustomizer.generateIconStyleDrawable(bitmap);
            viewHolderChild.icon.setImageDrawable(bitmapDrawableNew);
        } else {
            viewHolderChild.icon.setImageDrawable(null);
        }
        if (!TextUtils.isEmpty(launch.getName())) {
            viewHolderChild.name.setText(StringUtil.getStringResource(mContext, launch.getName()));
        }
        // Unavailable entries get a disabled name, an icon alpha of 0x4c out of 0xff (about 30%
        // opaque), an unchecked radio button and no app preview.
        if (!launch.isInstalled() && !launch.isAppList()) {
            viewHolderChild.name.setEnabled(false);
            viewHolderChild.icon.setAlpha(0x4c);
            viewHolderChild.radioButton.setChecked(false);
            viewHolderChild.arrow.setVisibility(View.GONE);
            viewHolderChild.app.setVisibility(View.GONE);
        } else {
            viewHolderChild.name.setEnabled(true);
            viewHolderChild.icon.setAlpha(0xff);
            // TextUtils.equals also treats two null ids as equal, so a selection with a null id
            // matches every entry whose id is null.
            if ((null != launch && null != mFunctionSelected && TextUtils.equals(mFunctionSelected.getId(), launch.getId()))) {
                viewHolderChild.radioButton.setChecked(true);
                viewHolderChild.name.setSelected(true);
                viewHolderChild.arrow.setVisibility(View.GONE);
                viewHolderChild.app.setVisibility(View.GONE);
            } else {
                viewHolderChild.radioButton.setChecked(false);
                viewHolderChild.name.setSelected(false);
                viewHolderChild.arrow.setVisibility(View.GONE);
                viewHolderChild.app.setVisibility(View.GONE);

                // When the selection's id is empty or the text "null", the app-list entry shows
                // the selected app's icon, looked up from its package, xspace flag and drawable
                // id; the arrow appears only if that icon resolves.
                if (launch.isAppList() && null != mFunctionSelected && (TextUtils.isEmpty(mFunctionSelected.getId()) || TextUtils.equals(mFunctionSelected.getId(), "null"))) {
                    Drawable drawable = ImageUtil.getLaunchDrawable(mContext, mFunctionSelected.isXspace(), mFunctionSelected.getPackageName(), mFunctionSelected.getDrawableId());

                    if (drawable != null) {
                        viewHolderChild.arrow.setVisibility(View.VISIBLE);
                        viewHolderChild.app.setImageDrawable(drawable);
                        viewHolderChild.app.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // The divider line appears only under the last child of each group.
        if (isLastChild) {
            viewHolderChild.lineHelper.setVisibility(View.VISIBLE);
        } else {
            viewHolderChild.lineHelper.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is clickable, including unavailable ones; the enabled state only changes how
        // the row looks.
        return true;
    }
}
