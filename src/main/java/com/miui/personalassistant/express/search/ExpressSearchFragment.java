/*
 * Builds the search screen for manually looking up a parcel by its order number, on top of the
 * miuix SearchFragment. The input box is limited to 20 characters, and a clear button appears
 * while it has text. The recommendation pane shows query history through HistoryList, which is
 * backed by ExpressPreferences; tapping an entry opens its detail page. ResultView gathers the
 * order number and courier company into one ExpressEntry. It auto-matches the company once the
 * input is longer than five characters and also lets the user pick one. On search it opens the
 * detail page and saves the query to history.
 */
package com.miui.personalassistant.express.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miui.internal.R;
import com.miui.personalassistant.Application;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.express.ExpressIntentUtils;
import com.miui.personalassistant.express.ExpressPreferences;
import com.miui.personalassistant.express.ExpressRepository;
import com.miui.personalassistant.express.activity.ExpressCompanySelectActivity;
import com.miui.personalassistant.express.bean.ExpressEntry;
import com.miui.personalassistant.service.express.bean.MatchCompany;
import com.miui.personalassistant.service.express.search.sdk.MutableListFragment;
import com.miui.personalassistant.service.express.search.sdk.SimpleList;
import com.miui.personalassistant.express.util.ExpressStatUtil;
import com.miui.personalassistant.util.ToastUtil;

import java.util.List;

import miuix.search.RecommendationFragment;
import miuix.search.ResultFragment;
import miuix.search.SearchFragment;

public class ExpressSearchFragment extends SearchFragment {
    private static final String TAG = "Express:SearchFragment";

    /**
     * Auto-matching runs only when the input is longer than this, so at least 6 characters; at
     * exactly 5 the company view stays hidden.
     */
    public static final int MIN_SEARCHABLE_INPUT_LENGTH = 5;
    /**
     * ResultView uses this code to launch the company selector, and its onActivityResult ignores
     * results for any other code.
     */
    public static final int REQUEST_CODE_COMPANY_SELECT = 1;

    private ImageView mClearButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        // The edit box is looked up in the tree built by super.onCreateView, so initViews must run
        // after that call.
        EditText searchView = root.findViewById(android.R.id.input);
        searchView.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        searchView.setHint(R.string.app_express_manual_query_hint);
        searchView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // The key listener, set last, limits accepted characters to those in the
        // alphabet_and_number string resource.
        searchView.setKeyListener(DigitsKeyListener.getInstance(getString(com.miui.personalassistant.R.string.alphabet_and_number)));
        ViewGroup container = root.findViewById(com.miui.personalassistant.R.id.search_container);
        mClearButton = new ImageView(getContext());

        mClearButton.setImageResource(R.drawable.app_stock_icon_delete);
        // Clearing the text fires onTextChanged with empty text, which hides the button again.
        mClearButton.setOnClickListener((v) -> searchView.setText(""));
        // Starts hidden; the watcher shows it whenever the text becomes non-empty.
        mClearButton.setVisibility(View.GONE);
        container.addView(mClearButton);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mClearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);

        if (childFragment instanceof RecommendationFragment) {
            // The cast relies on the recommendation child being the RecommendationView from
            // onCreateRecommendationView, which extends MutableListFragment.
            MutableListFragment recommendationFragment = (MutableListFragment) childFragment;
            recommendationFragment.setGroupTitle(R.string.app_express_query_history);
            recommendationFragment.attachDataSet(new HistoryList());
        }
    }

    @NonNull
    @Override
    public Fragment onCreateRecommendationView() {
        return new RecommendationView();
    }

    @NonNull
    @Override
    public ResultFragment onCreateResultView() {
        return new ResultView();
    }

    /**
     * Holds an in-memory copy of the history, loaded when the list is created. remove and clear
     * write the whole list back to preferences, but add changes only memory until a later remove
     * or clear saves it.
     */
    static class HistoryList implements SimpleList<ExpressEntry> {
        private Context mContext;
        private List<ExpressEntry> mExpressList;

        public HistoryList() {
            mContext = Application.getAppContext();
            mExpressList = ExpressPreferences.getQueryHistoryList(mContext);
        }

        @Override
        public void add(int index, ExpressEntry expressEntry) {
            mExpressList.add(index, expressEntry);
        }

        @Override
        public void remove(int position) {
            mExpressList.remove(position);
            ExpressPreferences.setQueryHistoryList(mContext, mExpressList);
        }

        @Override
        public void clear() {
            mExpressList.clear();
            ExpressPreferences.setQueryHistoryList(mContext, mExpressList);
        }

        @Override
        public CharSequence getPrimaryData(int index) {
            return mExpressList.get(index).getOrderNumber();
        }

        @Override
        public CharSequence getSecondaryData(int index) {
            return mExpressList.get(index).getCompanyName();
        }

        @Override
        public ExpressEntry get(int index) {
            return mExpressList.get(index);
        }

        @Override
        public int size() {
            // Reports 0 when preferences returned a null list.
            return mExpressList == null ? 0 : mExpressList.size();
        }
    }

    public static class ResultView extends ResultFragment {

        /**
         * Builds up the query: the order number comes from each input update, and the company code
         * and name come from auto-match or manual selection. onActionSearch submits this entry.
         */
        private ExpressEntry mQueryExpress;
        private View mCompanyView;
        private TextView mMatchingCompany;
        /**
         * Longest input whose auto-match reply was applied; replies for shorter or outdated inputs
         * are dropped by comparing against it.
         */
        private String mBestMatchInput;

        public ResultView() {
            mQueryExpress = new ExpressEntry();
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
                savedInstanceState) {
            View root = inflater.inflate(R.layout.app_express_fragment_query, container, false);
            // Hidden until onInputUpdate sees input longer than MIN_SEARCHABLE_INPUT_LENGTH.
            root.setVisibility(View.GONE);
            mCompanyView = root;
            mMatchingCompany = root.findViewById(R.id.tv_express_company_matching);
            mMatchingCompany.setOnClickListener(v -> {
                ExpressStatUtil.recordSelectCompanyClick(mMatchingCompany.getText().toString());
                startActivityForResult(new Intent(getContext(), ExpressCompanySelectActivity.class),
                        REQUEST_CODE_COMPANY_SELECT);
            });
            return root;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_CODE_COMPANY_SELECT) {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                if (data == null) {
                    return;
                }
                String companyName = data.getStringExtra("name");
                String companyCode = data.getStringExtra("code");
                PALog.i(TAG, "onActivityResult: " + companyName + "," + companyCode);
                // A manual choice can still be replaced by a later auto-match reply for longer
                // input, because the success callback compares only input lengths.
                mMatchingCompany.setText(companyName);
                // save the query data
                mQueryExpress.setCompanyName(companyName);
                mQueryExpress.setCompanyCode(companyCode);
            }
        }

        @Override
        public void onInputUpdate(CharSequence input, boolean isProcessingInput) {
            String curInput = input.toString();
            // Set before the length check, so the entry always holds the latest text, even when it
            // is too short to match.
            mQueryExpress.setOrderNumber(curInput);
            if (curInput.length() > MIN_SEARCHABLE_INPUT_LENGTH) {
                mCompanyView.setVisibility(View.VISIBLE);
                // A request is sent on every qualifying update, and replies may arrive in any
                // order. Each callback keeps the curInput of its own request.
                ExpressRepository.getInstance(getActivity()).requestAutoMatching(curInput, new ExpressRepository
                        .ResponseListener() {
                                                                                     @Override
                                                                                     public void success(String response) {
                                                                                         JSONObject jsonObject = JSON.parseObject(response);
                                                                                         List<MatchCompany> companies = JSON.parseArray
                                                                                                 (jsonObject.getString
                                                                                                         ("matchCompany"), MatchCompany
                                                                                                         .class);
                                                                                         // Example: requests go out for "123456" and
                                                                                         // "1234567", and the reply for "1234567" arrives
                                                                                         // first and becomes the best match. The later
                                                                                         // "123456" reply fails the length test and is
                                                                                         // dropped. A reply is also dropped if the current
                                                                                         // order number no longer starts with its input.
                                                                                         if ((mBestMatchInput == null || curInput
                                                                                                 .length() > mBestMatchInput.length())
                                                                                                 && mQueryExpress.getOrderNumber().startsWith(curInput)) {
                                                                                             mBestMatchInput = curInput;
                                                                                             PALog.d(TAG, "success: best match = " + mBestMatchInput);
                                                                                             // best match
                                                                                             if (companies != null && companies.size() > 0) {
                                                                                                 mMatchingCompany.setText(companies.get(0).getName());
                                                                                                 mQueryExpress.setCompanyCode(companies.get(0).getCpCode());
                                                                                                 mQueryExpress.setCompanyName(companies.get(0).getName());
                                                                                             } else {
                                                                                                 // no best match
                                                                                                 mQueryExpress.setCompanyCode(null);
                                                                                                 mMatchingCompany.setText(R.string.app_express_manual_select_company);
                                                                                             }
                                                                                         }
                                                                                     }

                                                                                     @Override
                                                                                     public void failed(Throwable throwable) {
                                                                                         PALog.e(TAG, "failed: ", throwable);
                                                                                     }
                                                                                 }
                );
            } else {
                mCompanyView.setVisibility(View.GONE);
                // Dropping below the threshold discards any matched or chosen code, so search is
                // blocked until a new match or selection.
                mQueryExpress.setCompanyCode(null);
            }

            // Example: best match "1234567", then the user edits the text to "1299999". The prefix
            // no longer holds, so the best match is reset and the next reply of any length can
            // apply.
            if (mBestMatchInput != null && !curInput.startsWith(mBestMatchInput)) {
                PALog.i(TAG, "onInputUpdate: reset best match input");
                mBestMatchInput = null;
            }
        }

        @Override
        public void onActionSearch(CharSequence query) {
            PALog.i(TAG, "onActionSearch: " + mQueryExpress.getCompanyName());
            // An empty or null code means neither auto-match nor manual selection supplied a
            // company.
            if (TextUtils.isEmpty(mQueryExpress.getCompanyCode())) {
                ToastUtil.show(getContext(), R.string.app_express_manual_select_company_toast);
            } else {
                mQueryExpress.setSource(String.valueOf(2));
                String result = ExpressIntentUtils.gotoExpressDetailPage(getContext(), mQueryExpress, false, true);
                // The record is saved after the detail page is launched. The result string from
                // that launch goes to the statistics call below.
                ExpressPreferences.addQueryRecord(getContext(), mQueryExpress);

                ExpressStatUtil.recordManualQueryClick(result, mQueryExpress.getCompanyName());
            }
        }
    }

    public static class RecommendationView extends MutableListFragment {

        public RecommendationView() {
            super();
            // The click listener is registered in the constructor, so it is in place before the
            // fragment is attached.
            setItemClickListener(this::onItemClicked);
        }

        private void onItemClicked(Object data) {
            if (data instanceof ExpressEntry) {
                ExpressEntry mExpressEntry = (ExpressEntry) data;
                // A history item opens its detail page directly, without adding a new query
                // record.
                ExpressIntentUtils.gotoExpressDetailPage(getContext(), mExpressEntry, false, true);
            }
        }
    }
}
