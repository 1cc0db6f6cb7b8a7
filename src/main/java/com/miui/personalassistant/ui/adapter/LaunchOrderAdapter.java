/*
 * Lists FunctionLaunch entries in a DynamicListView, where each row shows a name, a parent label
 * and an icon. A mode flag decides each row's control: in ordering mode a drag handle starts a
 * drag when touched, and otherwise a change button reports the row position to a listener. Row ids
 * come from a map from each entry to its index at the time the entries were set. Icons that have
 * been resolved are cached by entry id and space flag across binds.
 */
package com.miui.personalassistant.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.model.FunctionLaunch;
import com.miui.personalassistant.util.ImageUtil;
import com.miui.personalassistant.util.StringUtil;
import com.miui.personalassistant.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miui.widget.DynamicListView;

public class LaunchOrderAdapter extends BaseAdapter{
    private static final int ID_NONE = -1;
    private Context mContext;
    /**
     * Keyed by the entry id joined to its space flag, for example "abc" plus false gives
     * "abcfalse".
     */
    private Map<String, Drawable> mDrawableMap;
    private List<FunctionLaunch> mEntries;
    private LayoutInflater mInflater;
    private boolean mIsChargeOrdering;
    private DynamicListView mListView;
    private OnChangeClickListener mChangeClickListener;
    /**
     * Lookups rely on the entries' equals and hashCode; when entries are equal, the map keeps the
     * last index.
     */
    private Map<Object, Integer> mIdMap;
    /**
     * Controls both whether rows are enabled and whether the change button is clickable; it starts
     * false.
     */
    private boolean mEnable = false;

    public LaunchOrderAdapter(Context context, List<FunctionLaunch> entries,DynamicListView listView) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(this.mContext);
        this.mEntries = entries;
        this.mListView = listView;
        this.mDrawableMap = new HashMap<>();
        this.mIdMap = new HashMap<>();
        for (int i = 0; i < this.mEntries.size(); i++) {
            this.mIdMap.put(this.mEntries.get(i), Integer.valueOf(i));
        }
    }

    public void setChangeClickListener(OnChangeClickListener changeClickListener) {
        this.mChangeClickListener = changeClickListener;
    }

    /**
     * Switches between drag-handle mode and change-button mode, then redraws every row.
     */
    public void notifyChange(boolean isChargeOrdering) {
        this.mIsChargeOrdering = isChargeOrdering;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the id map but does not notify, so call notifyChange or setEnabled afterwards to
     * redraw.
     */
    public void setEntries(List<FunctionLaunch> entries) {
        this.mEntries = entries;
        this.mIdMap.clear();
        for (int i = 0; i < this.mEntries.size(); i++) {
            this.mIdMap.put(this.mEntries.get(i), Integer.valueOf(i));
        }
    }

    public int getCount() {
        return this.mEntries.size();
    }

    public FunctionLaunch getItem(int position) {
        return this.mEntries.get(position);
    }

    public long getItemId(int position) {
        if (position < 0 || position >= this.mEntries.size()) {
            return -1;
        }
        // Returns the entry's index from when the list was set, not its current position.
        return (long) this.mIdMap.get(this.mEntries.get(position)).intValue();
    }

    public View getView(int position, View view, ViewGroup parent) {
        EntryHolder entryHolder;
        if (view == null) {
            view = this.mInflater.inflate(R.layout.launch_order_item, parent, false);
            // A holder is made once per inflated view and stored as its tag; recycled views reuse
            // it and are rebound to the new position.
            entryHolder = new EntryHolder(view, position);
            view.setTag(entryHolder);
        } else {
            entryHolder = (EntryHolder) view.getTag();
        }
        entryHolder.bindEntry(position);
        return view;
    }

    public boolean hasStableIds() {
        // Stable ids are reported only below KITKAT_WATCH.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            return true;
        }
        return false;
    }

    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * All rows share one flag, so they are enabled or disabled together.
     */
    public boolean isEnabled(int position) {
        return this.mEnable;
    }

    public void setEnabled(boolean enable) {
        this.mEnable = enable;
        notifyDataSetChanged();
    }

    private class EntryHolder implements View.OnTouchListener {
        private View mDragTag;
        private ImageView mIcon;
        private View mItemArea;
        private TextView mName;
        private TextView mParent;
        private int mPosition;
        private TextView mChange;

        public EntryHolder(View view, final int position) {
            this.mIcon = (ImageView) view.findViewById(R.id.icon);
            this.mName = (TextView) view.findViewById(R.id.name);
            this.mParent = (TextView) view.findViewById(R.id.parent);
            this.mDragTag = view.findViewById(R.id.drag_area);
            this.mItemArea = view.findViewById(R.id.area);
            mChange = (TextView) view.findViewById(R.id.tv_change);
            this.mDragTag.setOnTouchListener(this);
            this.mChange.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (LaunchOrderAdapter.this.mChangeClickListener != null) {
                        // Use the currently bound position, since the view may be recycled
                        LaunchOrderAdapter.this.mChangeClickListener.onChangeClick(mPosition);
                    }
                }
            });
        }

        public void bindEntry(int position) {
            Drawable mDrawable = null;
            // Recorded first so the drag and change handlers act on the row currently shown, not
            // the one the view was created for.
            this.mPosition = position;
            if (LaunchOrderAdapter.this.mIsChargeOrdering) {
                this.mDragTag.setVisibility(View.VISIBLE);
                this.mChange.setVisibility(View.GONE);
            } else {
                this.mChange.setVisibility(View.VISIBLE);
                this.mDragTag.setVisibility(View.GONE);
            }
            this.mChange.setClickable(LaunchOrderAdapter.this.mEnable);
            FunctionLaunch fl = LaunchOrderAdapter.this.mEntries.get(position);
            String drawableName = fl.getDrawableName();
            String packageName = fl.getPackageName();
            // A missing or literal "null" drawable name means an app entry, which shows the app's
            // name under the apps label; if the package is also empty, neither text is set here.
            if (TextUtils.isEmpty(drawableName) || "null".equals(drawableName)) {
                if (!TextUtils.isEmpty(packageName)) {
                    String appName = Util.getAppName(LaunchOrderAdapter.this.mContext, packageName);
                    this.mName.setText(appName);
                    this.mParent.setText(LaunchOrderAdapter.this.mContext.getResources().getString(R.string.apps_label));
                }
            } else {
                // Otherwise name and parent are resource names that get resolved to strings.
                this.mName.setText(StringUtil.getStringResource(LaunchOrderAdapter.this.mContext, fl.getName()));
                this.mParent.setText(StringUtil.getStringResource(LaunchOrderAdapter.this.mContext, fl.getParentName()));
            }
            // Runs after both branches, so a package that is not installed always shows the
            // not-installed text in place of the name.
            if (!Util.isInstalled(LaunchOrderAdapter.this.mContext, packageName)) {
                this.mName.setText(LaunchOrderAdapter.this.mContext.getResources().getString(R.string.no_install));
            }
            String idKey = fl.getId();
            // Only entries with a real id use the cache; a hit can return early because the icon
            // is the last thing set.
            if (!TextUtils.isEmpty(idKey) && !"null".equals(idKey)) {
                Drawable drawableCached = LaunchOrderAdapter.this.mDrawableMap.get(idKey + fl.isXspace());
                if (drawableCached != null) {
                    this.mIcon.setImageDrawable(drawableCached);
                    return;
                }
            }
            // On a cache miss the icon is loaded; if it is null, the view keeps its previous
            // image.
            Drawable icon = ImageUtil.getLaunchDrawable(LaunchOrderAdapter.this.mContext, fl.isXspace(), packageName, fl.getDrawableId());
            if (icon != null) {
                this.mIcon.setImageDrawable(icon);
                mDrawable = icon;
            }
            if (!TextUtils.isEmpty(idKey) && !"null".equals(idKey)) {
                // Stores the result even when it is null; a null value reads back as a miss, so
                // the load is tried again on the next bind.
                LaunchOrderAdapter.this.mDrawableMap.put(idKey + fl.isXspace(), mDrawable);
            }
        }

        public boolean onTouch(View v, MotionEvent event) {
            // Starts dragging from the bound position when the masked action is 0; returning false
            // leaves the event unconsumed.
            if (event.getActionMasked() == 0) {
                LaunchOrderAdapter.this.mListView.startDragging(this.mPosition);
            }
            return false;
        }
    }

    /**
     * Receives the adapter position of the row whose change button was clicked.
     */
    public interface OnChangeClickListener {
        void onChangeClick(int i);
    }
}
