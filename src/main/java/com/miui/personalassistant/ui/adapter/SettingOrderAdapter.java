/*
 * Feeds SettingItem rows to a DynamicListView in two modes: status mode shows an arrow and a
 * status text, and ordering mode shows a drag handle whose press starts dragging that row. Row ids
 * come from mIdMap, which records each item's index when the list is set, so an item keeps its id
 * when the list is reordered. notifyChange switches mode and redraws; setEntries only swaps the
 * data and leaves the refresh to the caller.
 */
package com.miui.personalassistant.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.model.SettingItem;
import com.miui.personalassistant.util.CardStatusUtil;
import com.miui.personalassistant.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miui.widget.DynamicListView;

public class SettingOrderAdapter extends BaseAdapter {
    /**
     * Returned by getItemId for positions outside the list.
     */
    private static final int ID_NONE = -1;

    private Context mContext;
    private LayoutInflater mInflater;
    private DynamicListView mListView;

    private List<SettingItem> mEntries;
    /**
     * Keys rely on SettingItem's equals and hashCode; equal items share one entry, and the later
     * index wins.
     */
    private Map<Object, Integer> mIdMap;
    /**
     * True shows drag handles in place of arrows and status text.
     */
    private boolean mIsChargeOrdering;

    public SettingOrderAdapter(Context context, List<SettingItem> list, DynamicListView listView) {
        mInflater = LayoutInflater.from(context);
        mContext = context;

        mEntries = list;
        mListView = listView;

        mIdMap = new HashMap<Object, Integer>();
        for (int i = 0; i < mEntries.size(); i++) {
            mIdMap.put(mEntries.get(i), i);
        }
    }

    public void notifyChange(boolean isChargeOrdering) {
        mIsChargeOrdering = isChargeOrdering;
        notifyDataSetChanged();
    }

    /**
     * The map is rebuilt from the new order, but no notifyDataSetChanged is issued here.
     */
    public void setEntries(List<SettingItem> entries) {
        mEntries = entries;
        mIdMap.clear();
        for (int i = 0; i < mEntries.size(); i++) {
            mIdMap.put(mEntries.get(i), i);
        }
    }

    @Override
    public int getCount() {
        return mEntries.size();
    }

    @Override
    public SettingItem getItem(int position) {
        return mEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (position >= 0 && position < mEntries.size()) {
            // An item first placed at index 2 and dragged to position 0 still reports id 2.
            return mIdMap.get(mEntries.get(position));
        }
        return ID_NONE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EntryHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.setting_order_item, parent, false);
            holder = new EntryHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (EntryHolder) convertView.getTag();
        }
        holder.bindEntry(position);
        return convertView;
    }

    /**
     * Ids are reported as stable only below API level 20.
     * @return 是否拥有稳定Id
     */
    @Override
    public boolean hasStableIds() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH;
    }

    /**
     * Matches the title against localized strings, so the result depends on the current locale;
     * empty or unknown titles give null.
     */
    private String getPrefKey(String title) {
        if (!TextUtils.isEmpty(title)) {
            if (title.equals(mContext.getResources().getString(R.string.mi_sport))) {
                return "key_step";
            } else if (title.equals(mContext.getResources().getString(R.string.remain_flow))) {
                return "key_data_usage";
            } else if (title.equals(mContext.getResources().getString(R.string.duokan_reading))){
                return "key_duokan";
            }
        }
        return null;
    }

    /**
     * Keeps one row's views and also listens for touches on that row's drag handle.
     */
    private class EntryHolder implements View.OnTouchListener {
        private TextView mName;
        private TextView mSymbol;
        private View mArrow;
        private View mDragTag;

        /**
         * Reset on every bind, so a recycled row starts a drag for the item it currently shows.
         */
        private int mPosition;

        public EntryHolder(View convertView) {
            mName = (TextView) convertView.findViewById(R.id.name);
            mSymbol = (TextView) convertView.findViewById(R.id.setting_symbol);

            mDragTag = convertView.findViewById(R.id.drag);
            mArrow = convertView.findViewById(R.id.arrow);
            mDragTag.setOnTouchListener(this);
        }

        public void bindEntry(int position) {
            if (mIsChargeOrdering) {
                mDragTag.setVisibility(View.VISIBLE);
                mArrow.setVisibility(View.GONE);
                mSymbol.setVisibility(View.GONE);
            }else {
                mArrow.setVisibility(View.VISIBLE);
                mSymbol.setVisibility(View.VISIBLE);
                mDragTag.setVisibility(View.GONE);
            }
            mPosition = position;
            SettingItem item = mEntries.get(position);

            mName.setText(item.getName());
            String pkgName = item.getPackageName();
            String cardKey = item.getPrefKey();
            // Items without a pref key show a black name and empty status; otherwise a disabled
            // card comes first, then a missing package, then the opened or closed state from
            // CardStatusUtil.
            if (!TextUtils.isEmpty(cardKey)){
                if (Util.isCardDisable(mContext, cardKey)) {
                    // #80000000 is black at alpha 0x80, roughly half transparent, which dims the
                    // name.
                    mName.setTextColor(Color.parseColor("#80000000"));
                    mSymbol.setText(mContext.getResources().getString(R.string.setting_disable));
                    // This is the only branch that marks the item disabled; the branches that set
                    // a status clear the flag.
                    item.setDisable(true);
                } else {
                    if (!TextUtils.isEmpty(pkgName)) {
                        if (!Util.isInstalled(mContext, pkgName)) {
                            mName.setTextColor(Color.parseColor("#80000000"));
                            mSymbol.setText(mContext.getResources().getString(R.string.no_install));
                            item.setDisable(false);
                        } else {
                            boolean isOpened = CardStatusUtil.getCardStatus(mContext, cardKey);
                            if (isOpened) {
                                mName.setTextColor(Color.parseColor("#000000"));
                                mSymbol.setText(mContext.getResources().getString(R.string.opened));
                                item.setDisable(false);
                            } else {
                                mName.setTextColor(Color.parseColor("#000000"));
                                mSymbol.setText(mContext.getResources().getString(R.string.closed));
                                item.setDisable(false);
                            }
                        }
                    } else {
                        // An empty package name is shown as not installed, and the item's disable
                        // flag is left as it was.
                        mName.setTextColor(Color.parseColor("#80000000"));
                        mSymbol.setText(mContext.getResources().getString(R.string.no_install));
                    }
                }
            } else {
                mName.setTextColor(Color.parseColor("#000000"));
                mSymbol.setText("");
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Dragging starts as soon as a finger lands on the handle; returning false lets other
            // handlers still receive the event.
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mListView.startDragging(mPosition);
            }
            return false;
        }
    }
}
