package com.miui.personalassistant.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.miui.personalassistant.R;
import com.miui.personalassistant.ui.YellowPagePickerListItem;
import com.miui.personalassistant.ui.model.YellowPagePickerDataEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the picker, built from the page's arguments: "picker_presentation" (what is shown),
 * "picker_backend_data" (what is returned) and "picker_index_target" (1 indexes rows by the shown
 * text, 2 by the returned data, 0 not at all). An indexed list shows a section header above the
 * first row of each initial letter. A search keeps every row but shows only those whose text is in
 * the presentation list set by the page; while searching no section headers are shown.
 */
public class AssistantPickerAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<YellowPagePickerDataEntry> mEntries;
    private final int mIndexTarget;
    private ArrayList<String> mPresentationList;
    private boolean mPositionAddOne;

    public AssistantPickerAdapter(Context context, Bundle arguments) {
        mContext = context;
        mEntries = YellowPagePickerDataEntry.buildEntries(
                arguments.getStringArrayList("picker_presentation"),
                arguments.getStringArrayList("picker_backend_data"));
        mIndexTarget = arguments.getInt("picker_index_target");
    }

    public void setPresentationList(ArrayList<String> presentationList) {
        mPresentationList = presentationList;
    }

    public void setmPositionAddOne(boolean positionAddOne) {
        mPositionAddOne = positionAddOne;
    }

    public boolean getmPositionAddOne() {
        return mPositionAddOne;
    }

    @Override
    public int getCount() {
        return mEntries.size();
    }

    @Override
    public YellowPagePickerDataEntry getItem(int position) {
        return mEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        YellowPagePickerListItem item = convertView instanceof YellowPagePickerListItem
                ? (YellowPagePickerListItem) convertView
                : (YellowPagePickerListItem) LayoutInflater.from(mContext)
                        .inflate(R.layout.yellow_page_picker_list_item, parent, false);
        YellowPagePickerDataEntry entry = getItem(position);
        String presentation = entry.getPresentation();
        String letter = indexLetter(position);
        String sectionHeader = null;
        boolean isLast = position == getCount() - 1;
        if (letter != null && !mPositionAddOne) {
            if (position == 0 || !letter.equals(indexLetter(position - 1))) {
                sectionHeader = letter;
            }
            isLast = isLast || !letter.equals(indexLetter(position + 1));
        }
        String presentationSearch = mPresentationList == null || mPresentationList.contains(presentation)
                ? presentation : "";
        item.bind(presentation, entry.getData(), mIndexTarget, sectionHeader, presentationSearch, isLast);
        return item;
    }

    /** The row's index letter: the first character of its indexed text, upper-cased; null unindexed. */
    private String indexLetter(int position) {
        if (position < 0 || position >= getCount()) {
            return null;
        }
        YellowPagePickerDataEntry entry = getItem(position);
        String content = mIndexTarget == 1 ? entry.getPresentation()
                : (mIndexTarget == 2 ? entry.getData() : null);
        return TextUtils.isEmpty(content) ? null : content.substring(0, 1).toUpperCase(Locale.US);
    }
}
