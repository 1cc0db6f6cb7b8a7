/*
 * Shows a list of picker entries that AssistantPickerAdapter builds from the fragment arguments.
 * Tapping an entry finishes the host activity with RESULT_OK and the entry's backend data and
 * presentation as extras. setupPickerUi runs four overridable steps in a fixed order: read the
 * index flag, build the adapter, find the list, then wire the adapter, the click listener and the
 * fast indexer. While the list scrolls, the fast indexer's thumb shows the upper-cased first
 * letter of a visible item's content.
 */
package com.miui.personalassistant.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.ui.adapter.AssistantPickerAdapter;
import com.miui.personalassistant.ui.model.YellowPagePickerDataEntry;

import java.util.ArrayList;
import java.util.Locale;

import miui.widget.AlphabetFastIndexer;

public class PersonalAssistantPickerFragment extends BaseFragment  {

    public static final String TAG = "YellowPagePickerFragment";

    protected AssistantPickerAdapter mAdapter;
    protected ListView mListView;
    protected View mRoot;
    protected EditText mSearchBox;
    protected ImageView mImageView;
    protected AlphabetFastIndexer mFastIndexer;

    /**
     * Last letter drawn on the indexer thumb, kept so the thumb is redrawn only when the letter
     * changes.
     */
    protected String mPreviousThumb;

    protected ArrayList<String> mBackendDataList;
    protected ArrayList<String> mPresentationList;

    /**
     * A nonzero "picker_index_target" argument turns on the alphabet fast indexer; an absent key
     * reads as 0, which hides it.
     */
    protected int mIndexTarget;

    protected void setupPickerUi(View container, Bundle arguments) {

        // The order matters: setupListView uses mAdapter and mListView from the two steps before
        // it, and mIndexTarget from prepareMiscInfo.
        prepareMiscInfo(container, arguments);
        prepareAdapter(container, arguments);
        prepareListView(container);
        setupListView(container);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRoot = inflater.inflate(R.layout.yellow_page_picker_fragment, container, false);
        // The arguments must be non-null, because prepareMiscInfo reads from them directly.
        setupPickerUi(mRoot, getArguments());
        return mRoot;
    }

    protected void prepareListView(View container) {
        mListView = (ListView) container.findViewById(R.id.list);
    }

    protected YellowPagePickerDataEntry getItem(int adapterPosition) {
        return mAdapter.getItem(adapterPosition);
    }

    protected void prepareAdapter(View container, Bundle arguments) {
        mAdapter = new AssistantPickerAdapter(getActivity(), arguments);
    }

    protected void prepareMiscInfo(View container, Bundle misc) {
        mIndexTarget = misc.getInt("picker_index_target");
    }

    protected void setupListView(final View container) {
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(getListViewItemOnClickListener());
        mFastIndexer = (AlphabetFastIndexer) container.findViewById(R.id.fast_indexer);

        // Only an indexer attached to the list is shown; otherwise it is hidden with GONE so it
        // takes no space.
        if (mIndexTarget != 0) {
            mFastIndexer.attatch(mListView);
            mFastIndexer.setVisibility(View.VISIBLE);
        } else {
            mFastIndexer.setVisibility(View.GONE);
        }

        // The scroll listener is wrapped by decorateScrollListener and installed even when the
        // indexer is hidden.
        mListView.setOnScrollListener(mFastIndexer.decorateScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With two or more visible children the second one is read, otherwise the first.
                // Children that are not YellowPagePickerListItem are skipped.
                View firstChild = view.getChildAt(view.getChildCount() <= 1 ? 0 : 1);
                if (firstChild instanceof YellowPagePickerListItem) {
                    YellowPagePickerListItem town = (YellowPagePickerListItem) firstChild;
                    String currentThumb = getThumb(town);
                    // The thumb is redrawn only when the letter changes. For example, scrolling
                    // through several "B" entries draws "B" once.
                    if (currentThumb != null && !TextUtils.equals(currentThumb, mPreviousThumb)) {
                        mFastIndexer.drawThumb(currentThumb);
                        mPreviousThumb = currentThumb;
                    }
                }
            }
        }));
    }

    private String getThumb(YellowPagePickerListItem view) {
        String content = view.getContent();
        if (!TextUtils.isEmpty(content)) {
            // For example, content "beijing" gives "B". Locale.US keeps the upper-casing
            // independent of the device locale.
            return view.getContent().substring(0, 1).toUpperCase(Locale.US);
        }
        return null;
    }

    protected AdapterView.OnItemClickListener getListViewItemOnClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                YellowPagePickerDataEntry pickerDataEntry = getItem(position);
                Intent resultData = new Intent();
                resultData.putExtra("result_backend_data", pickerDataEntry.getData());
                resultData.putExtra("result_presentation", pickerDataEntry.getPresentation());
                // mActivity is set in onAttach. The caller receives the "result_backend_data" and
                // "result_presentation" extras.
                mActivity.setResult(Activity.RESULT_OK, resultData);
                mActivity.finish();
            }
        };
    }
}
