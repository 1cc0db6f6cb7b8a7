/*
 * Shows a searchable, alphabetically indexed list of cities plus a row for the current located
 * city, and returns the chosen city name to the hosting activity as a result. The views are built
 * first, then a CityPickerPresenter is created with this fragment and started. The presenter feeds
 * data back through showListView, showLocatedCity and showLocatedFailed, and answers search text
 * through getMatchedItem. A click on the located row or on a list item puts the name under the
 * extra key result_backend_data, sets RESULT_OK and finishes the activity. The presenter is
 * stopped in onDestroy.
 */
package com.miui.personalassistant.commute;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.ui.adapter.AlphabetPickerAdapter;
import com.miui.personalassistant.ui.adapter.AlphabetPickerItem;
import com.miui.personalassistant.ui.adapter.AlphabetPickerItemView;

import java.util.List;

import miui.widget.AlphabetFastIndexer;
import miui.widget.ProgressBar;

public class CityPickerFragment extends Fragment {
    public static final String TAG = "CA_CityPickerFragment";

    protected EditText mSearchBox;
    protected ImageView mClearView;
    protected ListView mListView;
    protected AlphabetPickerAdapter mAdapter;
    protected AlphabetFastIndexer mFastIndexer;
    /**
     * Last index letter drawn on the fast indexer, kept so the thumb is redrawn only when the
     * letter changes.
     */
    protected String mPreviousThumb;

    private CityPickerPresenter mPresenter;
    private Context mContext;
    private String mLocatedCityName;
    private View mLocatedCityView;
    private TextView mLocatedCityNameTextView;
    private ProgressBar mProgress;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the application context, which outlives the activity, for string lookups.
        mContext = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.city_picker_fragment, container, false);

        // The view fields are set here before the presenter is created and started, because the
        // show methods below dereference them.
        initViews(view);
        mPresenter = new CityPickerPresenter(this);

        mPresenter.start();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.stop();
        }
    }

    public void initViews(View root) {
        initSearchView(root);
        initLocatedCityView(root);
        initListView(root);
    }

    private void initSearchView(View root) {
        mSearchBox = (EditText) root.findViewById(R.id.search_box);
        mSearchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The list is made visible first and is hidden again below only when the query has
                // no matches.
                mListView.setVisibility(View.VISIBLE);
                mClearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);

                // A non-empty query hides the located-city row and the letter indexer; clearing
                // the text restores both.
                if (s.toString().length() > 0) {
                    hideLocatedCityView();
                    mFastIndexer.setVisibility(View.GONE);
                } else {
                    showLocatedCityView();
                    mFastIndexer.setVisibility(View.VISIBLE);
                }

                // Example: typing a query that matches nothing hides the list and leaves the
                // adapter's previous data in place until the next match.
                List<AlphabetPickerItem> matchedItem = mPresenter.getMatchedItem(s.toString());
                if (matchedItem != null && matchedItem.size() > 0) {
                    mAdapter.updateData(matchedItem);
                } else {
                    mListView.setVisibility(View.GONE);
                }
            }
        });

        mClearView = (ImageView) root.findViewById(R.id.clear);
        mClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text triggers afterTextChanged, which restores the full-view
                // state.
                mSearchBox.setText("");
            }
        });
    }

    private void initLocatedCityView(View root) {
        mLocatedCityView = root.findViewById(R.id.rl_current_city);

        mLocatedCityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before a city has been located the name is null, so returnActivityResult ignores
                // the click.
                returnActivityResult(mLocatedCityName);
            }
        });
        mLocatedCityNameTextView = (TextView) mLocatedCityView.findViewById(R.id.city_name);
        mProgress = (ProgressBar) mLocatedCityView.findViewById(R.id.progress);
    }

    private void initListView(View root) {
        mListView = (ListView) root.findViewById(R.id.list);
        mAdapter = new AlphabetPickerAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(getListViewItemOnClickListener());

        mFastIndexer = (AlphabetFastIndexer) root.findViewById(R.id.fast_indexer);
        mListView.setOnScrollListener(mFastIndexer.decorateScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Samples the middle visible row: with 5 children index 2 is read, and with one
                // child index 0; an empty list yields null, which the instanceof check skips.
                View child = view.getChildAt(view.getChildCount() > 1 ? view.getChildCount() / 2 : 0);
                if (child instanceof AlphabetPickerItemView) {
                    String thumb = ((AlphabetPickerItemView) child).getIndexLetter();
                    if (thumb != null && (!TextUtils.equals(thumb, mPreviousThumb))) {
                        mFastIndexer.drawThumb(thumb);
                        mPreviousThumb = thumb;
                    }
                }
            }
        }));
    }

    public void showLocatedCity(String cityName) {
        PALog.v(TAG,"showLocatedCity: ");
        showLocatedCityView();
        mProgress.setVisibility(View.GONE);
        mLocatedCityName = cityName;
        // The label is the current-city prefix string followed directly by the name.
        String cityNameMessage = mContext.getString(R.string.navigation_search_current_city) + mLocatedCityName;
        mLocatedCityNameTextView.setText(cityNameMessage);
        // The row becomes clickable only after a successful location; the failure path leaves
        // clickability and the stored name unchanged.
        mLocatedCityView.setClickable(true);
    }

    public void showLocatedFailed() {
        PALog.v(TAG,"showLocatedFailed: ");
        showLocatedCityView();
        mProgress.setVisibility(View.GONE);
        mLocatedCityNameTextView.setText(R.string.navigation_search_positioning_failed);
    }

    public void hideLocatedCityView() {
        if (mLocatedCityView != null) {
            mLocatedCityView.setVisibility(View.GONE);
        }
    }

    public void showLocatedCityView() {
        if (mLocatedCityView != null) {
            mLocatedCityView.setVisibility(View.VISIBLE);
        }
    }

    public void showListView(List<AlphabetPickerItem> items) {
        if (mAdapter != null) {
            mAdapter.updateData(items);
            // The indexer is attached only here, after data arrives, and not when the list is
            // first created.
            mFastIndexer.attatch(mListView);
        }
    }

    private void returnActivityResult(String data) {
        // Null or empty names end here without setting a result or finishing.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("result_backend_data", data);

        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    protected AdapterView.OnItemClickListener getListViewItemOnClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is never returned as a choice.
                if (position > 0 && position <= mAdapter.getCount()) {
                    AlphabetPickerItem item = mAdapter.getItem(position);
                    // Example: an item whose code and name are the same string is skipped, so
                    // tapping it leaves the picker open.
                    if (TextUtils.equals(item.getCode(), item.getName())) {
                        // Ignore the item which code equals to name .
                        return;
                    }
                    returnActivityResult(item.getName());
                }
            }
        };
    }
}
