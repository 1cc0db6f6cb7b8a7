/*
 * Search screen where the user types a tracking number and gets its details. The recommendation
 * child lists past queries from ExpressPreferences; tapping one posts its company code to
 * ResultView as a fragment result and passes its number on as input. ResultView keeps the query
 * being built: on each input change it records the number and, for more than five characters, asks
 * ExpressRepository to guess the company, while a company picked on the selection screen arrives
 * through ExpressViewModel. On search it sends the query, saves the reply as history and hands it
 * to ExpressRouter, or asks the user to pick a company first when none is known. A local broadcast
 * clears the input box.
 */
package com.miui.personalassistant.service.express.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentResultListener;
import androidx.navigation.Navigation;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.R;
import com.miui.personalassistant.core.view.FocusRunnable;
import com.miui.personalassistant.service.base.EnterAnimationCallback;
import com.miui.personalassistant.service.express.ExpressPreferences;
import com.miui.personalassistant.service.express.ExpressRepository;
import com.miui.personalassistant.service.express.ExpressViewModel;
import com.miui.personalassistant.service.express.activity.ExpressActivity;
import com.miui.personalassistant.service.express.bean.CompanyMatchInfo;
import com.miui.personalassistant.service.express.bean.ExpressEntry;
import com.miui.personalassistant.service.express.bean.ExpressInfo;
import com.miui.personalassistant.service.express.bean.MatchCompany;
import com.miui.personalassistant.service.express.route.ExpressRouter;
import com.miui.personalassistant.service.express.search.sdk.MutableListFragment;
import com.miui.personalassistant.service.express.search.sdk.SimpleList;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.DisplayUtil;
import com.miui.personalassistant.utils.NavBarHelper;
import com.miui.personalassistant.utils.NetworkUtils;
import com.miui.personalassistant.utils.ToastUtils;
import com.miui.personalassistant.utils.ViewUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import miuix.appcompat.app.AlertDialog;
import miuix.search.RecommendationFragment;
import miuix.search.ResultFragment;
import miuix.search.SearchFragment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ExpressSearchFragment extends SearchFragment {

    /**
     * Input must be longer than this, so six characters or more, before onInputUpdate asks for a
     * company match.
     */
    public static final int MIN_SEARCHABLE_INPUT_LENGTH = 5;
    private static final String TAG = "Express:SearchFragment";
    /**
     * Result key set by RecommendationView and listened for by ResultView on the parent fragment
     * manager; the bundle carries KEY_COMPANY_CODE.
     */
    private static final String FRAGMENT_REQUEST_KEY_CLICK_HISTORY_ITEM = "clickHistoryItem";
    private static final String KEY_COMPANY_CODE = "companyCode";
    /**
     * Local broadcast action that makes ClearInputReceiver empty the input box while the view
     * exists.
     */
    private static final String ACTION_CLEAR_INPUT = "action_clear_input";
    public static final int REQUEST_CODE_COMPANY_SELECT = 1;
    private EditText mEditText;
    private View rootView;
    private ClearInputReceiver mClearInputReceiver;
    /**
     * Copy of the last seen configuration, made in onViewCreated, against which later changes are
     * compared.
     */
    private Configuration mConfiguration;
    /**
     * Bottom padding of the root view as created, read once in initViews.
     */
    private int mBaseBottomPadding;

    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // The RecommendationView that onCreateRecommendationView returns is a MutableListFragment;
        // on each attach it gets the history title and a fresh HistoryList read from preferences.
        if (childFragment instanceof RecommendationFragment) {
            MutableListFragment fragment = (MutableListFragment) childFragment;
            fragment.setGroupTitle(R.string.pa_express_query_history);
            fragment.attachDataSet(new HistoryList());
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //屏幕尺寸发生变化时重新设置边距
        if ((mConfiguration.updateFrom(newConfig) & ActivityInfo.CONFIG_SCREEN_SIZE) != 0) {
            // updateFrom also copied the new values into mConfiguration and returned the changed
            // bits, so padding is redone only for a screen size change and the next change is
            // compared with these values.
            setPaddingHorizontal();
        }
    }

    /**
     * Holds the input box only weakly, so a receiver that is still registered does not keep the
     * view alive; once the box is collected, broadcasts are ignored.
     */
    public static class ClearInputReceiver extends BroadcastReceiver {
        private WeakReference<EditText> mEditTextRef;

        public ClearInputReceiver(EditText text) {
            mEditTextRef = new WeakReference<>(text);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mEditTextRef != null) {
                EditText text = mEditTextRef.get();
                if (text != null) {
                    text.setText("");
                }
            }
        }
    }

    /**
     * Left and right padding are kept as they are. Top comes from a dimension, and 20dp is added
     * to the view's original bottom padding when there is no navigation bar. The method does nothing
     * without a context.
     */
    private void setPaddingHorizontal() {
        //适配小白条
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Starting from the stored base rather than the current padding keeps repeated calls, such
        // as one per screen size change, from adding another 20dp each time.
        int bottom = mBaseBottomPadding;
        if (!NavBarHelper.getInstance(context).mHasNavBar) {
            bottom += DisplayUtil.dpToPx(getContext(), 20.0F);
        }

        rootView.setPadding(rootView.getPaddingLeft(),
                context.getResources().getDimensionPixelOffset(R.dimen.pa_express_search_fragment_padding_top),
                rootView.getPaddingRight(),
                bottom);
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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // With no view from the parent or no activity, null is returned before initViews runs, so
        // mEditText stays null; onResume checks for that.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null || getActivity() == null) {
            return null;
        }
        rootView.setBackground(rootView.getContext().getDrawable(R.drawable.pa_fragment_bg));
        getActivity().getWindow().setNavigationBarColor(getResources().getColor(R.color.pa_miuix_surface_low));
        initViews(rootView);

        return rootView;
    }

    private void initViews(View rootView) {
        // Must be read before setPaddingHorizontal, which rewrites the bottom padding.
        mBaseBottomPadding = rootView.getPaddingBottom();
        setPaddingHorizontal();
        mEditText = rootView.findViewById(android.R.id.input);
        // The box takes a number input type and a key listener limited to the characters in the
        // pa_alphabet_and_number resource; the length filter stops input at 30 characters.
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditText.setHint(R.string.pa_express_manual_query_hint);
        mEditText.setSingleLine();
        mEditText.setEllipsize(TextUtils.TruncateAt.END);
        ViewUtil.setTextSizeRes(mEditText,R.dimen.miuix_appcompat_search_edit_text_size);
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        mEditText.setTypeface(Typeface.SANS_SERIF);
        mEditText.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.pa_alphabet_and_number)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated; the field holds only the most recent
        // receiver.
        if (getContext() != null && mClearInputReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mClearInputReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mEditText != null) {
            // Focus is handled by a FocusRunnable posted on the box 200 ms later instead of at
            // once.
            mEditText.postDelayed(new FocusRunnable(mEditText, 1), 200);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startEnterAnimation(view);
        // Being offline only shows a toast; the rest of the screen is still set up.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            ToastUtils.showToastRes(R.string.pa_net_unavailable, getActivity());
        }
        if (getContext() != null) {
            // Created after onCreateView has set mEditText, so the receiver clears the box of the
            // current view.
            mClearInputReceiver = new ClearInputReceiver(mEditText);
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mClearInputReceiver, new IntentFilter(ACTION_CLEAR_INPUT));

        }
        // Must exist before onConfigurationChanged runs, since that calls updateFrom on it.
        mConfiguration = new Configuration(getResources().getConfiguration());
    }

    private void startEnterAnimation(@NonNull View view) {
        // Only hosts implementing EnterAnimationCallback animate; the view's parent and the view
        // itself are passed in.
        if (getActivity() instanceof EnterAnimationCallback) {
            ((EnterAnimationCallback) getActivity()).performEnterAnimation(((View) view.getParent()), view, null);
        }
    }

    public static class RecommendationView extends MutableListFragment {
        public RecommendationView() {
            // The click handler is set in the constructor, so every instance has it.
            setItemClickListener(this::onItemClicked);
        }

        /**
         * Items that are not ExpressEntry are ignored. The company code goes to ResultView as a
         * fragment result, where onFragmentResult stores it, and the order number is passed on
         * through notifyInputUpdate.
         */
        private void onItemClicked(Object item) {
            if (item instanceof ExpressEntry) {
                ExpressEntry entry = (ExpressEntry) item;
                Bundle result = new Bundle();
                result.putString(KEY_COMPANY_CODE, entry.getCompanyCode());

                getParentFragmentManager().setFragmentResult(FRAGMENT_REQUEST_KEY_CLICK_HISTORY_ITEM, result);
                notifyInputUpdate(entry.getOrderNumber());
            }
        }
    }

    /**
     * Query history kept in ExpressPreferences and loaded once at construction with the
     * application context. add changes only the list in memory, while remove and clear write the
     * whole list back.
     */
    public static class HistoryList implements SimpleList<ExpressEntry> {
        private List<ExpressEntry> mExpressList;
        private Context mContext;

        public HistoryList() {
            mContext = PAApplication.instance.getApplicationContext();
            mExpressList = ExpressPreferences.getQueryHistoryList(mContext);
        }

        @Override
        public int size() {
            // A missing stored list counts as empty here.
            if (mExpressList == null) {
                return 0;
            }
            return mExpressList.size();
        }

        @Override
        public ExpressEntry get(int position) {
            return mExpressList.get(position);
        }

        @Override
        public CharSequence getPrimaryData(int position) {
            return mExpressList.get(position).getOrderNumber();
        }

        @Override
        public CharSequence getSecondaryData(int position) {
            return mExpressList.get(position).getCompanyName();
        }

        @Override
        public void add(int position, ExpressEntry entry) {
            mExpressList.add(position, entry);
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
    }

    /**
     * Holds one ExpressEntry, mQueryExpress, as the query under construction: input updates set
     * its number; auto matching, the selection screen and history clicks set its company;
     * onActionSearch sends it.
     */
    public static class ResultView extends ResultFragment implements FragmentResultListener {
        private TextView mMatchingCompany;
        /**
         * The longest input whose match reply has been applied; replies for shorter or outdated
         * input are dropped against it.
         */
        private String mBestMatchInput;
        private ExpressEntry mQueryExpress = new ExpressEntry();
        private ExpressViewModel mExpressViewModel;
        private AlertDialog mAlertDialog;
        private View mCompanyView;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.pa_express_fragment_query, container, false);
            // The view starts hidden.
            rootView.setVisibility(View.GONE);
            mCompanyView = rootView;
            mMatchingCompany = rootView.findViewById(R.id.tv_express_company_matching);
            mMatchingCompany.setOnClickListener(new CompanySelectClickListener());
            return rootView;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The view model exists only under ExpressActivity; elsewhere mExpressViewModel stays
            // null, no selection is observed and onPageResult never searches.
            if (getActivity() instanceof ExpressActivity) {
                mExpressViewModel = ((ExpressActivity) getActivity()).getViewModel();
                mExpressViewModel.getCompanySelectResult().observe(getViewLifecycleOwner(), this::onPageResult);
            }
            // Bound to the view lifecycle, so history clicks reach this fragment only while its
            // view is started.
            getParentFragmentManager().setFragmentResultListener(FRAGMENT_REQUEST_KEY_CLICK_HISTORY_ITEM, getViewLifecycleOwner(), this);
        }

        /**
         * Applies the company picked on the selection screen, read from the name and code extras,
         * to both the label and the query; null values, including the reset below, are ignored.
         */
        private void onPageResult(Intent data) {
            if (data != null) {
                String matchingName = data.getStringExtra("name");
                String companyCode = data.getStringExtra("code");
                Log.i(TAG, "onActivityResult: " + matchingName + "," + companyCode);
                mMatchingCompany.setText(matchingName);

                mQueryExpress.setCompanyName(matchingName);
                mQueryExpress.setCompanyCode(companyCode);

                if (mExpressViewModel != null) {
                    doSearch();
                    // LiveData gives its latest value to each new observer, so clearing it keeps
                    // the same pick from being applied and searched again when the view is
                    // recreated.
                    mExpressViewModel.getCompanySelectResult().setValue(null);
                }
            }
        }

        public static void navigateToCompanySelect(View view) {
            Navigation.findNavController(view).navigate(R.id.fragment_express_company_select);
        }

        @Override
        public void onActionSearch(CharSequence input) {
            Log.i(TAG, "onActionSearch: " + mQueryExpress.getCompanyName());
            // Empty input does nothing; otherwise the typed text replaces the stored order number
            // before the company is checked.
            if (TextUtils.isEmpty(input)) {
                return;
            }
            mQueryExpress.setOrderNumber(input.toString());
            // An empty code, including the empty string set from a history item without a code,
            // opens the dialog instead of searching.
            if (TextUtils.isEmpty(mQueryExpress.getCompanyCode())) {
                //没有matching到快递公司,弹框提示用户手动填写公司
                showManualDialog();
            } else {
                doSearch();
            }
        }

        private void doSearch() {
            DebugLog.logDebug(TAG, "search express number = " + mQueryExpress.toString());
            // The reply may arrive after the fragment has gone, so the callback checks the view,
            // the activity and the fragment state before using any of them.
            ExpressRepository.getInstance(getContext())
                    .requestExpressSingle(mQueryExpress, null,
                            "2", new ExpressRepository.ResponseListener() {
                                @Override
                                public void success(Object obj) {
                                    FragmentActivity activity = getActivity();
                                    View view = getView();
                                    if (view != null && activity != null && !isRemoving() && !isDetached()) {
                                        // A null reply is dropped silently, with no record and no
                                        // routing.
                                        if (obj == null) {
                                            return;
                                        }
                                        DebugLog.logDebug(TAG, "data = " + obj);

                                        ExpressInfo responseData = (ExpressInfo) obj;
                                        ExpressEntry queryCompleted = new ExpressEntry(responseData);
                                        // If any of company code, company name or order number is
                                        // missing, all three are taken from the query, so the
                                        // values never mix; a reply with a name but no code also
                                        // gets the query's name.
                                        if (TextUtils.isEmpty(queryCompleted.getCompanyCode())
                                                || TextUtils.isEmpty(queryCompleted.getCompanyName())
                                                || TextUtils.isEmpty(queryCompleted.getOrderNumber())) {

                                            //fall back to the values of the query
                                            queryCompleted.setCompanyCode(mQueryExpress.companyCode);
                                            queryCompleted.setCompanyName(mQueryExpress.companyName);
                                            queryCompleted.setOrderNumber(mQueryExpress.orderNumber);
                                        }
                                        // A missing phone is filled from the reply's sender phone
                                        // when that one is present.
                                        if (TextUtils.isEmpty(queryCompleted.getPhone())){
                                            if (!TextUtils.isEmpty(responseData.getSendPhone())) {
                                                Log.w(TAG, "phone is null, use sendPhone as phone");
                                                queryCompleted.setPhone(responseData.getSendPhone());
                                            }
                                        }
                                        // The completed entry is saved to history before it is
                                        // handed to ExpressRouter.
                                        ExpressPreferences.addQueryRecord(activity, queryCompleted);
                                        ExpressRouter.routeWhenFromPage(activity, view,queryCompleted);
                                    } else {
                                        Log.w(TAG, "fragment is detached");
                                    }
                                }

                                @Override
                                public void failed() {
                                    // Failures are only logged; no message reaches the user from
                                    // here.
                                    Log.e(TAG, "request single express failed.");
                                }
                            });
        }

        private AlertDialog createManualDialog(Context context) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.pa_express_query_fail_title);
            builder.setMessage(R.string.pa_express_query_fail_content_manual_select);
            builder.setPositiveButton(R.string.pa_express_manual_select_company,
                    (DialogInterface dialog, int which) -> {
                        if (getView() != null) {
                            Navigation.findNavController(getView()).navigate(R.id.fragment_express_company_select);
                        }
                    });
            builder.setNegativeButton(R.string.pa_cancel, null);
            return builder.create();
        }

        private void showManualDialog() {
            FragmentActivity activity = getActivity();
            if (activity != null && !isRemoving() && !isDetached()) {
                // Built once with the first activity and reused for later searches.
                if (mAlertDialog == null) {
                    mAlertDialog = createManualDialog(activity);
                }
                mAlertDialog.show();
            } else {
                Log.w(TAG, "showManualDialog: fragment is detached");
            }
        }

        @Override
        public void onInputUpdate(CharSequence input, boolean fromHistoryClick) {
            String curInput = input.toString();
            // Strictly more than five characters: 12345 sends no request, 123456 does.
            final boolean canSearch = curInput.length() > MIN_SEARCHABLE_INPUT_LENGTH;
            // Stored even for short input, so onActionSearch and the reply check below see the
            // latest text.
            mQueryExpress.setOrderNumber(curInput);

            if (canSearch) {
                ExpressRepository.getInstance(getActivity())
                        .requestAutoMatching(curInput, new ExpressRepository.ResponseListener() {
                            @Override
                            public void success(Object object) {
                                if (!(object instanceof CompanyMatchInfo)) {
                                    Log.w(TAG, "auto match failure, object is not CompanyMatchInfo, object = " + object);
                                    return;
                                }
                                try {
                                    // update company
                                    CompanyMatchInfo corporation = (CompanyMatchInfo) object;
                                    List<MatchCompany> matchCompany = corporation.getMatchCompany();

                                    // A reply is applied only if its input is longer than the last
                                    // applied one and the current number still begins with it. For
                                    // example, typing 123456 and then 1234567: if the reply for
                                    // 1234567 comes first it is applied, and the later reply for
                                    // 123456 is dropped because 6 is not more than 7.
                                    if ((mBestMatchInput == null || curInput.length() > mBestMatchInput.length())
                                            && mQueryExpress.getOrderNumber().startsWith(curInput)) {
                                        mBestMatchInput = curInput;
                                        DebugLog.logDebug(TAG, "success: best match = " + mBestMatchInput);
                                        // The first company in the list is taken as the match.
                                        if (matchCompany != null && matchCompany.size() > 0) {
                                            mMatchingCompany.setText(matchCompany.get(0).getName());
                                            mQueryExpress.setCompanyCode(matchCompany.get(0).getCpCode());
                                            mQueryExpress.setCompanyName(matchCompany.get(0).getName());
                                        } else if (!fromHistoryClick) {
                                            mQueryExpress.setCompanyCode(null);
                                            mMatchingCompany.setText(R.string.pa_express_manual_select_company);
                                        }
                                    }

                                    // A history click searches at once, whether or not its match
                                    // was applied above.
                                    if (fromHistoryClick) {
                                        onActionSearch(input);
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, "onInputUpdate", e);
                                }
                            }

                            @Override
                            public void failed() {
                                Log.e(TAG, "failed match");
                            }
                        });
            }
            // Runs right after the request is sent, before any reply. Once the input no longer
            // begins with the best match, as when 123456 is cut back to 12345, the mark is cleared
            // so that replies for shorter input can be applied again.
            if (mBestMatchInput != null && !curInput.startsWith(mBestMatchInput)) {
                //匹配过,清除BestMatch数据
                Log.i(TAG, "onInputUpdate: reset best match input");
                mBestMatchInput = null;

            }
        }

        @Override
        public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
            if (FRAGMENT_REQUEST_KEY_CLICK_HISTORY_ITEM.equals(requestKey)) {
                // A bundle without the key sets an empty code, which onActionSearch treats as no
                // company.
                mQueryExpress.setCompanyCode(result.getString(KEY_COMPANY_CODE,""));
            }
        }
    }
}
