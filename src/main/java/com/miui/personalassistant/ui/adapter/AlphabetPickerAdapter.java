/*
 * Turns a list of coded items into an alphabetically grouped list for a list view, with a letter
 * index entry inserted before each group's first item. updateData builds the row list and the two
 * section tables that the SectionIndexer methods then read. getView fills recycled or inflated
 * AlphabetPickerItemView rows.
 */
package com.miui.personalassistant.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class AlphabetPickerAdapter extends BaseAdapter implements SectionIndexer {

    private static final String TAG = "AlphabetPickerAdapter";

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Row list holding both the index entries and the caller's items, in display order.
     */
    private List<AlphabetPickerItem> mList;

    private String[] mSections;
    /**
     * Row position of each section's index entry, parallel to mSections.
     */
    private int[] mPositionForSection;

    public AlphabetPickerAdapter(Context context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void updateData(List<AlphabetPickerItem> list) {
        // A null input leaves an empty row list, so getCount returns 0.
        mList = new ArrayList<AlphabetPickerItem>();
        if (list == null) {
            notifyDataSetChanged();
            return;
        }
        // 先排序
        Collections.sort(list, new Comparator<AlphabetPickerItem>() {
            @Override
            public int compare(AlphabetPickerItem o1, AlphabetPickerItem o2) {
                int c = String.valueOf(o1.getCode().toUpperCase().charAt(0))
                        .compareTo(String.valueOf(o2.getCode().toUpperCase().charAt(0)));
                return c != 0 ? c : o1.getCode().compareTo(o2.getCode());
            }
        });

        // index letter of every entry in mList, used to find the first position of each section
        List<String> pos = new ArrayList<String>();
        // sorted alphabet (mSections)
        Set<String> sections = new TreeSet<String>();
        // Starting from "" makes the first item always open a new section.
        String lastItemLetter = "";
        for(int i = 0; i < list.size(); i++) {
            AlphabetPickerItem item = list.get(i);
            String itemLetter = String.valueOf(item.getCode().toUpperCase().charAt(0));
            // This works only because the list is sorted by the same letter key, so each letter
            // forms one unbroken run.
            if(!lastItemLetter.equals(itemLetter)) {
                // index entry for a new letter
                mList.add(new AlphabetPickerItem(itemLetter, itemLetter));
                // pos gets one letter per row, so its indexes line up with mList.
                pos.add(itemLetter);
                sections.add(itemLetter);
                lastItemLetter = itemLetter;
            }
            mList.add(item);
            pos.add(itemLetter);
        }

        // The TreeSet gives the letters in sorted order, which is the same order as their runs in
        // mList.
        this.mSections = sections.toArray(new String[0]);
        this.mPositionForSection = new int[this.mSections.length];

        for (int k = 0; k < mSections.length; k++) {
            // The first row with a given letter is that letter's index entry. For "Avocado",
            // "apple", "banana", the rows are [A, Avocado, apple, B, banana] and the result is [0,
            // 3].
            mPositionForSection[k] = pos.indexOf(mSections[k]);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return  (mList == null) ? 0 : mList.size();
    }

    @Override
    public AlphabetPickerItem getItem(int index) {
        return  (mList == null) ? null : mList.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        // Inflater lookup is retried here in case the constructor got none.
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        AlphabetPickerItemView itemView;
        if (view == null) {
            // The row layout's root must be an AlphabetPickerItemView, or this cast fails.
            itemView = (AlphabetPickerItemView) mLayoutInflater.inflate(R.layout.alphabet_picker_item_view,
                        parent, false);
        } else {
            itemView = (AlphabetPickerItemView) view;
        }
        itemView.bind(this.mList.get(index));
        return itemView;
    }

    @Override
    public Object[] getSections() {
        return mSections;
    }

    /**
     * For List View Index
     */
    @Override
    public int getPositionForSection(int section) {
        int pos = mPositionForSection[section];
        PALog.v(TAG, "getPositionForSection: " + section + ",pos = " + pos);
        return pos;
    }

    /**
     * For List View Index
     */
    @Override
    public int getSectionForPosition(int position) {
        int sec = 0;
        // Counts the later sections whose start is at or before the position. With starts [0, 3],
        // position 2 gives 0 and position 4 gives 1.
        for (int i = 1; i < mPositionForSection.length; i++) {
            if(position < mPositionForSection[i]) {
                break;
            }
            sec++;
        }
        PALog.v(TAG, "getSectionForPosition: " + position + ",sec = " + sec);
        return sec;
    }
}
