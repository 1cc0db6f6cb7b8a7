/*
 * Backs a list of logistics companies parsed from a JSON array, with a fast-scroll indexer that
 * jumps between letter sections. updateData parses the JSON and builds one list: first the entries
 * with a nonzero order, sorted by order, then every entry sorted by the first letter of its name.
 * It then rebuilds the header text and section tables before notifying the list. Header text is
 * keyed by list position, and the section arrays map each distinct first letter, with "!" for the
 * frequent block, to its first position and back.
 */
package com.miui.personalassistant.express.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.alibaba.fastjson.JSON;
import com.miui.personalassistant.R;
import com.miui.personalassistant.service.express.bean.CompanyInfo;
import com.miui.personalassistant.express.view.CompanyPickerListItem;
import com.miui.personalassistant.util.PinyinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class CompanyPickerAdapter extends BaseAdapter implements SectionIndexer {

    private static final String TAG = "Express:CompanyPickerAdapter";

    private List<CompanyInfo> mCompanyList;
    /**
     * Count of frequent entries at the head of mCompanyList, which is also the position where the
     * full alphabetical list starts.
     */
    private int mSeparateIndex;

    /**
     * 是否第一次获取section
     */
    private boolean firstGetSection = true;

    /**
     * Distinct section keys in sorted order; mSectionToPosition holds, at the same index, the
     * first list position of each key.
     */
    private String[] mSections;
    private int[] mSectionToPosition;
    /**
     * Header text keyed by adapter position; positions with no key get null from get and show no
     * header.
     */
    private SparseArray<String> mSectionText;

    private Context mContext;

    public CompanyPickerAdapter(Context context) {
        mContext = context;
        mCompanyList = new ArrayList<>();
    }

    /**
     * A null or empty string leaves the current list as it is but still notifies the list.
     */
    public void updateData(String companyListJson) {
        initData(companyListJson);
        notifyDataSetChanged();
    }

    private void initData(String json) {
        if (json == null) return;
        if(TextUtils.isEmpty(json)) return;
        // Every parsed entry stays in tempList, so an entry with a nonzero order appears twice:
        // once in the frequent block and once in the full list.
        List<CompanyInfo> tempList = JSON.parseArray(json, CompanyInfo.class);
        List<CompanyInfo> tempFrequentlyList = new ArrayList<>();

        for (CompanyInfo info : tempList) {
            if (info.getOrder() != 0){
                tempFrequentlyList.add(info);
            }
        }

        // Sorts only by the first letter PinyinUtil gives for each name, so names sharing a first
        // letter keep their parsed order because Collections.sort is stable; an empty name makes
        // charAt(0) throw.
        Collections.sort(tempList,
                (lhs, rhs) -> PinyinUtil.getFirstLetterIgnoreCase(lhs.getName().charAt(0))
                        .compareTo(PinyinUtil.getFirstLetterIgnoreCase(rhs.getName().charAt(0))));

        // Ascending by order value, e.g. orders 3, 1, 2 become 1, 2, 3.
        Collections.sort(tempFrequentlyList,
                (lhs, rhs) -> lhs.getOrder() - rhs.getOrder());

        // The frequent block goes in first so that positions 0 to mSeparateIndex - 1 hold it,
        // which the header and section code rely on.
        mCompanyList.clear();
        mCompanyList.addAll(tempFrequentlyList);
        mSeparateIndex = tempFrequentlyList.size();

        mCompanyList.addAll(tempList);

        // Both calls read mSeparateIndex and mCompanyList, so they must run after the list is
        // rebuilt.
        initHeadersText();
        initPickerSections();
    }

    private void initHeadersText() {
        String frequentlyUsedCompany = mContext.getResources().getString(
                R.string.express_inquiry_frequently_used_logistics);
        String allCompany = mContext.getResources().getString(
                R.string.express_inquiry_all_logistics);

        mSectionText = new SparseArray<>();

        mSectionText.put(0, frequentlyUsedCompany);
        // With no frequent entries mSeparateIndex is 0, so this put replaces the frequent header
        // and only the all-companies header shows at position 0.
        mSectionText.put(mSeparateIndex, allCompany);
    }

    private void initPickerSections() {
        //排序
        SortedSet<String> set = new TreeSet<>();
        // totalList holds each row's section key at that row's index, while the TreeSet keeps one
        // sorted copy of every key.
        List<String> totalList = new ArrayList<>();

        if (mCompanyList != null) {
            //常用物流公司使用"!"标识
            for (int i = 0; i < mSeparateIndex; i ++) {
                // "!" sorts before letters in String order, so the frequent section is index 0
                // whenever it exists.
                totalList.add("!");
                set.add("!");
            }
            for (int i = mSeparateIndex; i < mCompanyList.size(); i ++) {
                String c = PinyinUtil.getFirstLetterIgnoreCase(
                        mCompanyList.get(i).getName().charAt(0));
                totalList.add(c);
                set.add(c);
            }
        }

        mSections = set.toArray(new String[0]);
        mSectionToPosition = new int[mSections.length];
        for (int i = 0; i < mSections.length; i++) {
            // indexOf finds the first row with that key, e.g. row keys !, !, A, A, B give
            // positions 0, 2 and 4.
            mSectionToPosition[i] = totalList.indexOf(mSections[i]);
        }
    }

    @Override
    public int getCount() {
        return mCompanyList.size();
    }

    @Override
    public CompanyInfo getItem(int position) {
        return mCompanyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompanyPickerListItem itemView;

        // Reuses the recycled row when one is given; otherwise inflates a new row, whose root must
        // be a CompanyPickerListItem for the cast.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            itemView = (CompanyPickerListItem) inflater.inflate(
                    R.layout.express_list_item_picker, parent, false);
        } else {
            itemView = (CompanyPickerListItem) convertView;
        }
        CompanyInfo item = getItem(position);
        String name = item.getName();
        String code = item.getCode();
        // Passes the header for this position, or null for rows that start no block.
        itemView.bind(name, code, mSectionText.get(position));
        return itemView;
    }

    @Override
    public Object[] getSections() {
        return mSections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // No bounds check, so sectionIndex must be a valid index into getSections().
        return mSectionToPosition[sectionIndex];
    }

    /**
     * Counts the sections after the first whose start is at or before the position, which gives
     * the last section starting at or before it; e.g. starts 0, 2, 4 and position 3 give 1.
     */
    @Override
    public int getSectionForPosition(int position) {
        int section = 0;

        for (int i = 1; i < mSectionToPosition.length; i++) {
            if (mSectionToPosition[i] > position) {
                break;
            }
            section = section + 1;
        }

        // The very first call returns -1. The flag then stays false for the adapter's lifetime,
        // including after updateData.
        if (firstGetSection) {
            section = -1;
            firstGetSection = false;
        }

        return section;
    }
}
