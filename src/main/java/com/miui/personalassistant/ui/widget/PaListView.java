package com.miui.personalassistant.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.model.FunctionLaunch;
import com.miui.personalassistant.ui.adapter.LaunchGridAdapter;
import com.miui.personalassistant.ui.adapter.PaListViewAdapter;
import com.miui.personalassistant.util.ImageUtil;
import com.miui.personalassistant.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import miui.content.res.IconCustomizer;

/**
 * The shortcut settings page's list of function groups: a vertical layout with one row per adapter
 * item, inflated from the adapter's item layout and bound by it through a PAViewHolder. A row lists
 * its group's functions (the quick-start child rows); a function already in the grid shows checked,
 * and a tap on any function goes to the listener. Views the page adds after the rows stay below them.
 */
public class PaListView extends LinearLayout {

    public interface OnClickListener {
        void onListFunctionItemClick(FunctionLaunch fun);
    }

    private final List<PAViewHolder> mHolders = new ArrayList<>();
    private PaListViewAdapter<?> mAdapter;
    private OnClickListener mListener;
    private LaunchGridAdapter mGridAdapter;
    private boolean mIsLight;

    public PaListView(Context context) {
        this(context, null);
    }

    public PaListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setListener(OnClickListener listener) {
        mListener = listener;
    }

    /** Replaces the rows with one per adapter item, bound at once. */
    public void setAdapter(PaListViewAdapter<?> adapter) {
        for (PAViewHolder holder : mHolders) {
            removeView(holder.itemView);
        }
        mHolders.clear();
        mAdapter = adapter;
        if (adapter == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            PAViewHolder holder = new PAViewHolder(inflater.inflate(adapter.getItemLayoutId(), this, false));
            mHolders.add(holder);
            addView(holder.itemView, i);
            adapter.onBind(i, holder);
        }
    }

    /** The grid of chosen functions, whose entries show checked; isLight picks the dark text colours. */
    public void setGridAdapter(LaunchGridAdapter gridAdapter, boolean isLight) {
        mGridAdapter = gridAdapter;
        mIsLight = isLight;
        notifyDataAll();
    }

    /** Rebinds the row of one group; a function's group id is its group's position in the list. */
    public void notifyDataChanged(int groupId) {
        if (mAdapter != null && groupId >= 0 && groupId < mHolders.size()) {
            mAdapter.onBind(groupId, mHolders.get(groupId));
        }
    }

    public void notifyDataAll() {
        for (int i = 0; mAdapter != null && i < mHolders.size(); i++) {
            mAdapter.onBind(i, mHolders.get(i));
        }
    }

    private boolean isChosen(FunctionLaunch fun) {
        return mGridAdapter != null && mGridAdapter.getData() != null && mGridAdapter.getData().contains(fun);
    }

    public class PAViewHolder {
        public final View itemView;
        private final SparseArray<View> mViews = new SparseArray<>();

        PAViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public View getView(int id) {
            View view = mViews.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                mViews.put(id, view);
            }
            return view;
        }

        public void setText(int id, CharSequence text) {
            ((TextView) getView(id)).setText(text);
        }

        /** Lists the functions in the container; the empty view shows only when there are none. */
        public void setItems(int containerId, int emptyViewId, Collection<FunctionLaunch> functions) {
            ViewGroup container = (ViewGroup) getView(containerId);
            container.removeAllViews();
            boolean empty = functions == null || functions.isEmpty();
            getView(emptyViewId).setVisibility(empty ? View.VISIBLE : View.GONE);
            if (empty) {
                return;
            }
            Context context = getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            for (final FunctionLaunch fun : functions) {
                View row = inflater.inflate(R.layout.quick_start_child, container, false);
                ImageView icon = (ImageView) row.findViewById(R.id.quick_start_child_icon);
                TextView name = (TextView) row.findViewById(R.id.quick_start_child_name);
                if (fun.getDrawableId() != 0) {
                    Drawable drawable = ImageUtil.getDrawableByName(context, fun.getDrawableName());
                    icon.setImageDrawable(IconCustomizer.generateIconStyleDrawable(drawable));
                }
                // A function's own title names it; else its name is a string resource (as the grid shows them).
                if (!TextUtils.isEmpty(fun.getTitle())) {
                    name.setText(fun.getTitle());
                } else if (!TextUtils.isEmpty(fun.getName())) {
                    name.setText(StringUtil.getStringResource(context, fun.getName()));
                }
                name.setTextColor(context.getColor(mIsLight ? R.color.fl_setting_grid_title_black
                        : R.color.fl_setting_item_title));
                boolean chosen = isChosen(fun);
                ((RadioButton) row.findViewById(R.id.checkedView)).setChecked(chosen);
                name.setSelected(chosen);
                row.findViewById(R.id.quick_start_child_arrow).setVisibility(View.GONE);
                row.findViewById(R.id.quick_start_child_app).setVisibility(View.GONE);
                row.findViewById(R.id.quick_start_line_helper).setVisibility(View.GONE);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onListFunctionItemClick(fun);
                        }
                    }
                });
                container.addView(row);
            }
        }
    }
}
