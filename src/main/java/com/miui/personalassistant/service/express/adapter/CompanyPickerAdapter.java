/*
 * Feeds a RecyclerView company picker and its fast-scroll index from a JSON array of companies.
 * updateData parses the JSON, puts companies with a nonzero order first, sorted by order, then
 * appends the whole list sorted by pinyin initial, so favoured companies appear twice.
 * initPickerSections maps each initial to its first row, using "!" for the favoured block, and
 * initHeadersText turns those rows into the header labels that onBindViewHolder passes to each
 * item. The SectionIndexer methods read the same arrays, so they reflect the last successful
 * update.
 */
package com.miui.personalassistant.service.express.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.miui.personalassistant.R;
import com.miui.personalassistant.service.express.bean.CompanyInfo;
import com.miui.personalassistant.service.express.view.CompanyPickerListItem;
import com.miui.personalassistant.utils.JsonUtils;
import com.miui.personalassistant.utils.PinyinUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class CompanyPickerAdapter extends RecyclerView.Adapter<CompanyPickerAdapter.CompanyPickerViewHolder> implements SectionIndexer {
    private static final String TAG = "Express:CompanyPickerAdapter";
    private String[] mSections;
    private CompanyItemOnClickListener mOnItemClickListener;
    private List<CompanyInfo> mCompanyList;
    private Context mContext;
    /**
     * Number of favoured rows at the head of mCompanyList; rows from this index onward belong to
     * the alphabetical list.
     */
    private int mSeparateIndex;
    /**
     * Parallel to mSections: entry i is the first row whose initial equals mSections[i].
     */
    private int[] mSectionToPosition = new int[0];
    /**
     * Maps a row position to the header drawn above it; rows that start no group map to nothing,
     * and get returns null for them.
     */
    private SparseArray<String> mSectionText;
    private boolean firstGetSection = true;

    public interface CompanyItemOnClickListener {
        void onItemClick(int position);
    }

    public CompanyPickerAdapter(Context context) {
        this.mContext = context;
        this.mCompanyList = new ArrayList();
    }

    public void updateData(String companiesStr) {
        initData(companiesStr);
        notifyDataSetChanged();
    }

    private void initData(String companiesStr) {
        // A null or empty string leaves the list and headers as they were, though updateData still
        // notifies the adapter.
        if (companiesStr == null || TextUtils.isEmpty(companiesStr)) {
            return;
        }

        Type type = new TypeToken<List<CompanyInfo>>(){}.getType();
        List<CompanyInfo> companies = JsonUtils.gson.fromJson(companiesStr, type);

        // 选取常用快递 list：取companies列表中order字段不为0的
        List<CompanyInfo> favouredCompanies = new ArrayList<>();
        for (CompanyInfo companyInfo : companies) {
            if (companyInfo.getOrder() != 0) {
                favouredCompanies.add(companyInfo);
            }
        }

        // 按照名字归类排序：按照中文名字首字母排序
        companies.sort(CompanyPickerAdapter::compareByName);

        // 常用快递按照order递增排序，用于展示置顶常用快递
        favouredCompanies.sort(CompanyPickerAdapter::compareByOrder);

        // Clearing first stops rows from an earlier update from piling up on repeated calls.
        mCompanyList.clear();
        mCompanyList.addAll(favouredCompanies);

        // 用于区分mCompanyList中常用快递的item与简码列表item的分割线
        mSeparateIndex = favouredCompanies.size();

        mCompanyList.addAll(companies);

        // initPickerSections must run before initHeadersText, which reads mSections and
        // mSectionToPosition.
        initPickerSections();
        initHeadersText();
    }

    @Override
    @NonNull
    public CompanyPickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The listener is captured when the holder is created, so a listener set later reaches
        // only holders created afterwards.
        return new CompanyPickerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.pa_express_list_item_picker, parent, false), mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull CompanyPickerViewHolder holder, int position) {
        // Only the first row of each group finds a header in mSectionText; other rows get null.
        holder.setData(position, getItem(position), mSectionText.get(position));
    }

    @Override
    public int getItemCount() {
        return mCompanyList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnItemClickListener(CompanyItemOnClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Positions at or past the end give null, which setData skips without binding.
     */
    public CompanyInfo getItem(int position) {
        if (position >= mCompanyList.size()) {
            return null;
        }
        return mCompanyList.get(position);
    }

    private void initHeadersText() {
        mSectionText = new SparseArray<>();
        // Row 0 gets the frequently-used header only when favoured rows exist.
        if (mSeparateIndex > 0) {
            String headerStr = mContext.getResources().getString(R.string.pa_express_inquiry_frequently_used_logistics);
            mSectionText.put(0, headerStr);
        }
        int sectionSize = mSectionToPosition == null ? 0 : mSectionToPosition.length;
        for (int i = 0; i < mSections.length; i++) {
            String sectionTitle = mSections[i];
            // The "!" section is skipped because row 0 already carries the frequently-used header
            // set above.
            if (!sectionTitle.equals("!")) {
                if (i >= sectionSize) {
                    break;
                }
                if (mSectionToPosition[i] > -1) {
                    mSectionText.put(mSectionToPosition[i], sectionTitle);
                }
            }
        }
    }

    /**
     * Example: two favoured rows followed by companies with initials B, B, S give initialList [!,
     * !, B, B, S]; the TreeSet yields sections [!, B, S], whose first occurrences give positions
     * [0, 2, 4].
     */
    private void initPickerSections() {
        Set<String> initialSet = new TreeSet<>();
        List<String> initialList = new ArrayList<>();
        if (mCompanyList != null) {
            for (int i = 0; i < mSeparateIndex; i++) {
                initialList.add("!");
                initialSet.add("!");
            }
            for (int i = mSeparateIndex; i < mCompanyList.size(); i++) {
                // Each row's key is PinyinUtil.getInitial of the name's first character, so every
                // name must be non-empty.
                String initial = PinyinUtil.getInitial(mCompanyList.get(i).getName().charAt(0));
                initialList.add(initial);
                initialSet.add(initial);
            }
        }

        mSections = initialSet.toArray(new String[0]);
        mSectionToPosition = new int[mSections.length];
        for (int i = 0; i < mSections.length; i++) {
            // indexOf returns the first occurrence, which is the first row of that section.
            mSectionToPosition[i] = initialList.indexOf(mSections[i]);
        }
    }

    @Override
    public Object[] getSections() {
        return mSections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // There is no bounds check, so sectionIndex must lie within getSections().
        return mSectionToPosition[sectionIndex];
    }

    /**
     * Counts the section starts after the first that lie at or before position, relying on
     * mSectionToPosition rising in step with the sorted rows. With positions [0, 2, 4], position 3
     * passes i=1 (2 <= 3) and stops at i=2 (4 > 3), giving section 1.
     */
    @Override
    public int getSectionForPosition(int position) {
        int index = 0;
        for (int i = 1; i < mSectionToPosition.length && mSectionToPosition[i] <= position; i++) {
            index++;
        }
        if (firstGetSection) {
            firstGetSection = false;
            return -1; // 第一次调用返回-1即不用第一次的结果
        }
        return index;
    }

    /**
     * Keeps the position last passed to setData so a click reports that row to the listener.
     */
    public static class CompanyPickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CompanyPickerListItem item;
        private int mPosition;
        private CompanyItemOnClickListener mListener;

        public CompanyPickerViewHolder(View itemView, CompanyItemOnClickListener listener) {
            super(itemView);
            // If the inflated root is not a CompanyPickerListItem, the holder neither binds data
            // nor handles clicks.
            if (itemView instanceof CompanyPickerListItem) {
                item = (CompanyPickerListItem) itemView;
            }
            mListener = listener;
            if (item != null) {
                item.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(mPosition);
            }
        }

        public void setData(int position, CompanyInfo companyInfo, String header) {
            mPosition = position;
            if (item != null && companyInfo != null) {
                item.bind(companyInfo.getName(), companyInfo.getCode(), header, position);
            }
        }
    }

    /**
     * Compares only the initial of the first character, so names sharing an initial are not
     * ordered among themselves.
     */
    static int compareByName(CompanyInfo o1, CompanyInfo o2) {
        String char1 = PinyinUtil.getInitial(o1.getName().charAt(0));
        String char2 = PinyinUtil.getInitial(o2.getName().charAt(0));
        return char1.compareTo(char2);
    }

    static int compareByOrder(CompanyInfo o1, CompanyInfo o2) {
        // Gives a negative result when o1 has the smaller order, producing ascending order.
        return o1.getOrder() - o2.getOrder();
    }
}
