/*
 * Shows the user's saved parcel-tracking entries in a list. From it the user can search, scan a
 * tracking number, start a send, open an entry's detail, or long-press to enter a multi-choice
 * mode that deletes the checked entries. The list is loaded through BackgroundLoader on resume, on
 * adapter reload and after a delete, and rendered by showExpressList. mSortedEntryList is the list
 * that row positions and the positions in mCheckedItemSet index into. Edit mode ties an
 * ActionMode, the delete bar and the hidden send button together: enterMulChoiceMode turns it on,
 * exitMulChoiceMode turns it off, and updateMulChoiceMode must follow each change to the checked
 * set. The scroll position, the edit-mode flag and the checked positions are saved in the instance
 * state and reapplied when the view is recreated.
 */
package com.miui.personalassistant.service.express.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.picker.business.imagetext.ListResultConsumer;
import com.miui.personalassistant.picker.business.imagetext.FragmentClickListener;
import com.miui.personalassistant.picker.business.imagetext.LunarCheckedSupplier;
import com.miui.personalassistant.service.zalneza.restrict_driving.page.RestrictDrivingChangeListener;
import com.miui.personalassistant.service.base.ActionModeCallback;
import com.miui.personalassistant.service.express.ExpressRepository;
import com.miui.personalassistant.service.express.ExpressViewModel;
import com.miui.personalassistant.service.express.activity.ExpressActivity;
import com.miui.personalassistant.service.express.adapter.ExpressItemAdapter;
import com.miui.personalassistant.service.express.bean.ExpressEntry;
import com.miui.personalassistant.service.express.db.Cache;
import com.miui.personalassistant.service.express.route.ExpressRouter;
import com.miui.personalassistant.service.express.util.ExpressProviderUtil;
import com.miui.personalassistant.service.express.util.ExpressTracker;
import com.miui.personalassistant.service.express.view.DisclaimerManager;
import com.miui.personalassistant.service.express.widget.ExpressWidgetProvider;
import com.miui.personalassistant.utils.AccessibilityUtils;
import com.miui.personalassistant.utils.BackgroundLoader;
import com.miui.personalassistant.utils.CommonUtils;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.DisplayUtil;
import com.miui.personalassistant.utils.IntentUtils2;
import com.miui.personalassistant.utils.JsonUtils;
import com.miui.personalassistant.utils.MainThreadHandler;
import com.miui.personalassistant.utils.ViewUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.task2.TaskScheduler;
import miuix.androidbasewidget.widget.ProgressBar;
import miuix.appcompat.app.AlertDialog;
import miuix.miuixbasewidget.widget.FloatingActionButton;

public class ExpressMainFragment extends BasicExpressFragment
        implements ExpressItemAdapter.OnReloadListener,
        ActionModeCallback.ActionModeListener {
    /**
     * Bundle keys: the edit-mode flag and the checked positions are written only while edit mode
     * is on, and STATE_POS holds the first fully visible row.
     */
    private static final String CHECKED_LIST = "checked_list";
    private static final String EDIT_MODE_STATUS = "edit_mode_status";
    private static final int REQUEST_CODE_COMPANY = 1;
    /**
     * Request code that onActivityResult matches to recognise the scanner's result.
     */
    private static final int REQUEST_CODE_SCAN = 0;
    private static final String STATE_POS = "express_history_pos";
    private static final String TAG = "ExpressMainFragment";
    /**
     * Created at the end of onViewCreated; its actionMode field is read to swap the select-all and
     * deselect-all icons.
     */
    private ActionModeCallback mActionModeCallback;
    protected Activity mActivity;
    private ExpressItemAdapter mAdapter;
    private int mAppWidgetId;
    /**
     * Positions in mSortedEntryList checked in edit mode. It is created only on the first long
     * press or when restored from the saved state, so it can be null before either happens.
     */
    private Set<Integer> mCheckedItemSet;
    private LinearLayout mDeleteButton;
    private AlertDialog mDeleteDialog;
    private LinearLayout mDeleteLinearLayout;
    private ActionMode mEditActionMode;
    private TextView mEmptyView;
    private ExpressViewModel mExpressViewModel;
    private boolean mIsEditMode;
    private RecyclerView mListView;
    protected ProgressBar mProgressBar;
    private ExpressEntry mQueryExpress;
    /**
     * Time of the last onResume; trackExpose turns the gap to now into whole seconds on screen.
     */
    private long mResumtTimeMillis;
    private AlertDialog mScanDialog;
    private String mScanOrder;
    private FloatingActionButton mSendingButton;
    /**
     * The list last bound to the adapter, or assigned by callDeleteExpiredAndGetLatest;
     * getExpressCount and all checked-position lookups read it.
     */
    private List<ExpressEntry> mSortedEntryList;
    /**
     * First fully visible row, saved in onSaveInstanceState and scrolled to each time a non-empty
     * list is shown.
     */
    private int mExpressHistoryPos = 0;
    /**
     * Set to false by the send button so the next onResume skips one reload; onResume then sets it
     * back to true.
     */
    private boolean mNeedReload = true;

    /**
     * Applies only to entries flagged to disappear on click. The latest detail is cleared, the row
     * is redrawn, the entry is saved as JSON and cache listeners are told. position must still
     * refer to this entry.
     */
    private void checkContentDisappear(ExpressEntry expressEntry, int position) {
        if (expressEntry.isClickDisappear()) {
            expressEntry.setLatestDetail(null);
            this.mAdapter.notifyItemChanged(position);
            ExpressRepository.getInstance(this.mActivity).saveExpress(JsonUtils.gson.toJson(expressEntry));
            Cache.notifyDataChanged(this.mActivity);
        }
    }

    private void deleteExpress() {
        // The checked entries are copied out synchronously because the confirm handler calls
        // exitMulChoiceMode right after this, which clears mCheckedItemSet. Entries come out in
        // the set's hash order, not list order.
        final ArrayList arrayList = new ArrayList();
        for (Integer intValue : this.mCheckedItemSet) {
            arrayList.add(this.mSortedEntryList.get(intValue.intValue()));
        }
        DebugLog.logDebug(TAG, "delete entry list " + arrayList.size());
        FragmentTaskRunnable dispatchRunnable = new FragmentTaskRunnable(FragmentTaskRunnable.TYPE_DELETE_COMPLETE, this, arrayList);
        Handler mainHandler = MainThreadHandler.handler;
        TaskScheduler.post(dispatchRunnable);
    }

    /**
     * Adopts a restored checked set, falling back to an empty HashSet when the bundle held none,
     * so later size and contains calls do not meet null.
     */
    private void ensureCheckedItemSetNotNull(Set<Integer> set) {
        this.mCheckedItemSet = set;
        if (set == null) {
            this.mCheckedItemSet = new HashSet();
        }
    }

    /**
     * Does not set mIsEditMode itself; both callers set it to true before calling. The delete
     * button gets a FragmentClickListener built with this fragment and 1.
     */
    private void enterMulChoiceMode() {
        this.mEditActionMode = this.mActivity.startActionMode(this.mActionModeCallback);
        this.mDeleteLinearLayout.setVisibility(View.VISIBLE);
        this.mSendingButton.setVisibility(View.GONE);
        this.mDeleteButton.setOnClickListener(new FragmentClickListener(this, 1));
    }

    /**
     * Clearing the checked set here is why deleteExpress must copy the entries first. The send
     * button is shown again only if it was found.
     */
    private void exitMulChoiceMode() {
        this.mIsEditMode = false;
        this.mAdapter.exitEditMode();
        this.mCheckedItemSet.clear();
        this.mDeleteLinearLayout.setVisibility(View.GONE);
        FloatingActionButton floatingActionButton = this.mSendingButton;
        if (floatingActionButton != null) {
            floatingActionButton.setVisibility(View.VISIBLE);
        }
        this.mEditActionMode.finish();
    }

    /**
     * Navigates only when an order number is present. The number is not passed along; onPageResult
     * later reads it from mScanOrder.
     */
    public static void gotoCompanySelectPage(View view, String orderNumber) {
        if (!TextUtils.isEmpty(orderNumber)) {
            Navigation.findNavController(view).navigate(R.id.fragment_express_company_select);
        }
    }

    /**
     * The disappear-on-click rule is applied after routing, so the row at position is refreshed
     * while the detail page opens.
     */
    private void gotoDetailPage(@NonNull ExpressEntry expressEntry, int position) {
        ExpressRouter.routeWhenFromPage(getContext(), getView(), expressEntry);
        checkContentDisappear(expressEntry, position);
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.pa_express_content_title_2);
        }
    }

    /**
     * The query entry made here is refilled by each onPageResult. If the arguments carry no
     * "extra_intent" Intent, or it has no "appWidgetId" extra, mAppWidgetId stays 0. This runs
     * before initViews so the adapter is built with the right widget id.
     */
    private void initData() {
        this.mQueryExpress = new ExpressEntry();
        Bundle arguments = getArguments();
        if (arguments != null) {
            Intent intent = (Intent) arguments.getParcelable("extra_intent");
            if (intent != null) {
                this.mAppWidgetId = intent.getIntExtra("appWidgetId", 0);
            }
        }
    }

    /**
     * Insets handling is skipped in preview mode; otherwise the button's current bottom padding is
     * handed to ViewUtil.
     */
    private void initDeleteBar(View view) {
        this.mDeleteLinearLayout = (LinearLayout) view.findViewById(R.id.delete_item);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.delete_button);
        this.mDeleteButton = linearLayout;
        if (!isPreviewMode()) {
            ViewUtil.setWindowInsetsType(linearLayout.getPaddingBottom(), this.mDeleteButton);
        }
    }

    /**
     * The accessibility class name is set to Button so the floating button is announced as a
     * button.
     */
    private void initFloatingActionButton(View view) {
        this.mSendingButton = (FloatingActionButton) view.findViewById(R.id.fab_express_sending);
        if (!isPreviewMode()) {
            ViewUtil.setWindowInsetsType(this.mSendingButton.getPaddingBottom(), this.mSendingButton);
        }
        AccessibilityUtils.setAccessibilityClassName(this.mSendingButton, Button.class.getName());
        this.mSendingButton.setOnClickListener(this::invokeOnSendClick);
    }

    /** The send button's click: skips the next reload, opens the send page and tracks the click. */
    public void invokeOnSendClick(View view) {
        mNeedReload = false;

        ExpressRouter.gotoSend(view.getContext(), mAppWidgetId, false);
        String string = getString(R.string.pa_express_widget_post);
        ExpressTracker.INSTANCE.clickMain(mAppWidgetId, string, getExpressCount());
    }

    /**
     * mListView must be assigned before initListView, which builds the adapter only when the list
     * view exists.
     */
    private void initHistoryView(View view) {
        this.mProgressBar = (ProgressBar) view.findViewById(R.id.loading_view);
        this.mEmptyView = (TextView) view.findViewById(R.id.tv_empty_list);
        this.mListView = (RecyclerView) view.findViewById(R.id.rv_express_list);
        if (!isPreviewMode()) {
            ViewUtil.setGroupInsetsListener(view, this.mListView);
        }
        initListView();
    }

    /**
     * If the list view is missing, mAdapter stays null, and showExpressList and edit mode depend
     * on it. The adapter gets the current mAppWidgetId, so initData has to run first.
     */
    private void initListView() {
        RecyclerView recyclerView = this.mListView;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            this.mAdapter = new ExpressItemAdapter(getActivity(), this.mAppWidgetId);
            this.mAdapter.setOnReloadListener(this);
            this.mAdapter.setOnItemClickListener(new ExpressItemAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    if (ExpressMainFragment.this.mIsEditMode) {
                        if (ExpressMainFragment.this.mCheckedItemSet.contains(position)) {
                            ExpressMainFragment.this.mCheckedItemSet.remove(position);
                        } else {
                            ExpressMainFragment.this.mCheckedItemSet.add(position);
                        }
                        ExpressMainFragment.this.mAdapter.notifyItemChanged(position);
                        ExpressWidgetProvider.notifyMiuiWidgetUpdate(ExpressMainFragment.this.getActivity());
                        ExpressMainFragment.this.updateMulChoiceMode();
                    } else {
                        ExpressEntry entry = ExpressMainFragment.this
                                .mSortedEntryList.get(position);
                        if (entry != null) {
                            // The disclaimer is keyed by this class name as its location, which
                            // lets onDestroyView destroy every disclaimer opened here. The
                            // preference comes from the entry's company code and the message names
                            // that company's provider.
                            DisclaimerManager.getInstance().showDisclaimer(
                                    ExpressMainFragment.this.getActivity(), false,
                                    ExpressMainFragment.class
                                    .getName(),
                                    ExpressProviderUtil.getPref(entry.getCompanyCode()), true,
                                    ExpressMainFragment.this.getActivity()
                                    .getString(R.string.pa_disclaimer_title),
                                    ExpressMainFragment.this.getActivity().getString(
                                            R.string.pa_disclaimer_content,
                                            ExpressProviderUtil.getProviderCompanyName(
                                                    ExpressMainFragment.this.getActivity(),
                                                    entry.getProvider(),
                                                    entry.getCompanyCode())),
                                    new DisclaimerManager.OnAgreeClickListener() {

                                        @Override
                                        public void onAgreeClick() {
                                            ExpressMainFragment.this.gotoDetailPage(entry, position);
                                        }
                                    });
                        }
                    }
                    ExpressTracker.INSTANCE.clickMain(ExpressMainFragment.this.mAppWidgetId, "快递",
                            ExpressMainFragment.this.getExpressCount());
                }

                @Override // com.miui.personalassistant.service.express.adapter
                // .ExpressItemAdapter.OnItemClickListener
                public void onItemLongClick(View view, int position) {
                    if (!ExpressMainFragment.this.mIsEditMode) {
                        ExpressMainFragment.this.mIsEditMode = true;
                        ExpressMainFragment.this.enterMulChoiceMode();
                    }
                    if (ExpressMainFragment.this.mCheckedItemSet == null) {
                        ExpressMainFragment.this.mCheckedItemSet = new HashSet();
                    }
                    ExpressMainFragment.this.mCheckedItemSet.add(position);
                    ExpressMainFragment.this.mAdapter
                            .enterEditMode(ExpressMainFragment.this.mCheckedItemSet);
                    ExpressMainFragment.this.updateMulChoiceMode();
                }
            });
            this.mListView.setAdapter(this.mAdapter);
        }
    }

    private void initManualQueryView(View view) {
        // Navigation happens only while the fragment still has a view; the click is tracked
        // regardless.
        view.findViewById(R.id.search_view).setOnClickListener(v -> {
            if (getView() != null) {
                Navigation.findNavController(getView()).navigate(R.id
                        .fragment_express_search);
            }
            String string = getString(R.string.pa_express_manual_query_hint);
            ExpressTracker.INSTANCE.clickMain(mAppWidgetId, string, getExpressCount());
        });

        TextView textView = (TextView) view.findViewById(android.R.id.input);
        textView.setHint(R.string.pa_express_manual_query_hint);
        ((LinearLayout.LayoutParams) textView.getLayoutParams()).setMarginEnd(
                getResources().getDimensionPixelSize(R.dimen.dp_54));
        ((ImageView) view.findViewById(R.id.iv_express_scan))
                .setOnClickListener(new WidgetPreviewClickListener(this, 0));
    }

    /**
     * initHistoryView creates mAdapter, which showExpressList and all edit-mode code rely on.
     */
    private void initViews(View view) {
        initManualQueryView(view);
        initFloatingActionButton(view);
        initHistoryView(view);
        initDeleteBar(view);
    }

    /**
     * Works because the set holds distinct positions within the list. For example, 3 entries with
     * {0,1,2} give true, while {0,2} gives false.
     */
    private boolean isCheckedAll() {
        Set<Integer> set = this.mCheckedItemSet;
        return set != null && this.mSortedEntryList != null && set.size() == this.mSortedEntryList.size();
    }

    /**
     * Called from onResume, onReload and callDeleteExpressAndReload. The supplier and consumer are
     * built with this fragment and 1, and null is passed as deliver's second argument.
     */
    private void loadExpressList() {
        BackgroundLoader.load(new LunarCheckedSupplier(this, 1))
                .deliver(new ListResultConsumer(this, 1), null);
    }

    /**
     * A null intent does nothing. Otherwise the chosen company's code and name plus the scanned
     * number fill the reused query entry. The view model's company-select result is reset to null
     * so no stale selection remains, and then the entry is routed.
     */
    private void onPageResult(Intent intent) {
        if (intent != null) {
            String stringExtra = intent.getStringExtra("code");
            String stringExtra2 = intent.getStringExtra("name");
            this.mQueryExpress.setCompanyCode(stringExtra);
            this.mQueryExpress.setCompanyName(stringExtra2);
            this.mQueryExpress.setOrderNumber(this.mScanOrder);
            ExpressViewModel expressViewModel = this.mExpressViewModel;
            if (expressViewModel != null) {
                expressViewModel.getCompanySelectResult().setValue(null);
            }

            ExpressRouter.routeWhenFromPage(getContext(), getView(), this.mQueryExpress);
        }
    }

    /**
     * Drops a null result, so the current display stays as it is. showExpressList itself would
     * show the empty state for null.
     */
    public static void callShowExpressList(ExpressMainFragment expressMainFragment, List list) {
        if (list == null) {
            return;
        }
        expressMainFragment.showExpressList(list);
    }

    public static void onDeleteMenuClick(ExpressMainFragment expressMainFragment, View view) {
        expressMainFragment.trackClick(R.string.pa_express_item_menu_delete);
        expressMainFragment.showDeleteDialog();
    }

    /**
     * Expired entries are removed in Cache first, and the remaining list becomes mSortedEntryList
     * before it is returned, so getExpressCount reflects it at once.
     */
    public static List callDeleteExpiredAndGetLatest(ExpressMainFragment expressMainFragment) {
        List<ExpressEntry> deleteExpiredAndGetLatest = Cache.deleteExpiredAndGetLatest(expressMainFragment.getContext());
        expressMainFragment.mSortedEntryList = deleteExpiredAndGetLatest;
        return deleteExpiredAndGetLatest;
    }

    private void showAlertDialog() {
        // The dialog is kept in mScanDialog so onDestroy can dismiss it if it is still showing.
        AlertDialog.a_2 builder = new AlertDialog.a_2(getActivity(), R.style.AlertDialog_Theme_DayNight);
        builder.y(R.string.pa_scan_app);
        builder.j(R.string.pa_express_install_scan_toast);
        builder.u(R.string.pa_express_i_known, null);
        this.mScanDialog = builder.C();
    }

    private void showDeleteDialog() {
        Object[] objArr = new Object[1];
        // The checked count both picks the plural form and fills its placeholder.
        int size = this.mCheckedItemSet.size();
        Resources resources = getResources();
        objArr[0] = size;
        String quantityString = resources.getQuantityString(R.plurals.pa_express_history_dialog_delete_message, size, objArr);
        AlertDialog.a_2 builder = new AlertDialog.a_2(mActivity, R.style.AlertDialog_Theme_DayNight);
        builder.y(R.string.pa_express_item_menu_delete);
        builder.k(quantityString);
        builder.u(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                trackClick(android.R.string.ok);
                deleteExpress();
                exitMulChoiceMode();
            }
        });
        // Cancel only records the click; edit mode and the checked set stay as they were.
        builder.m(android.R.string.cancel, (dialogInterface, which) -> {
            trackClick(android.R.string.cancel);
        });
        this.mDeleteDialog = builder.C();
    }

    private void showExpressList(List<ExpressEntry> list) {
        // A null or empty list shows the empty view and hides the list, without touching
        // mSortedEntryList or the adapter. The empty-content icon is added only when force dark is
        // allowed.
        if (list == null || list.size() <= 0) {
            this.mEmptyView.setVisibility(View.VISIBLE);
            if (DisplayUtil.isForceDarkAllowed(mActivity)) {
                this.mEmptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pa_ic_empty_content, 0, 0);
            }
            this.mListView.setVisibility(View.GONE);
            return;
        }
        this.mSortedEntryList = list;
        this.mEmptyView.setVisibility(View.GONE);
        this.mListView.setVisibility(View.VISIBLE);
        this.mAdapter.bindData(this.mSortedEntryList);
        // Reuses the saved or restored row on every load, not just the first.
        this.mListView.scrollToPosition(this.mExpressHistoryPos);
        // Covers an edit mode restored from saved state: the action mode is started again and the
        // adapter gets the restored positions.
        if (this.mIsEditMode) {
            enterMulChoiceMode();
            this.mAdapter.enterEditMode(this.mCheckedItemSet);
            updateMulChoiceMode();
        }
    }

    private void trackClick(int resId) {
        String string = getContext().getResources().getString(resId);
        ExpressTracker.INSTANCE.clickMain(this.mAppWidgetId, string, getExpressCount());
    }

    private void trackExpose() {
        // Integer division drops fractions: a resume 2,500 ms ago reports 2 seconds.
        ExpressTracker.INSTANCE.exposeMain(this.mAppWidgetId, getExpressCount(), (System.currentTimeMillis() - this.mResumtTimeMillis) / 1000);
    }

    /**
     * Removes the entries from Cache, asks the repository to request all entries again, and then
     * reloads the list.
     */
    public static void callDeleteExpressAndReload(ExpressMainFragment expressMainFragment, ArrayList arrayList) {
        Cache.deleteExpress(expressMainFragment.mActivity, arrayList);
        ExpressRepository.getInstance(expressMainFragment.mActivity).requestExpressAll();
        expressMainFragment.loadExpressList();
    }

    private void updateMulChoiceMode() {
        // Needs mEditActionMode and mSortedEntryList to be set. The delete button is enabled only
        // with at least one checked item, and the title uses the plural for the count, e.g. 3
        // fills the form chosen for 3.
        int size = this.mCheckedItemSet.size();
        LinearLayout linearLayout = this.mDeleteButton;
        if (linearLayout != null) {
            linearLayout.setEnabled(size != 0);
        }
        this.mEditActionMode.setTitle(String.format(this.mActivity.getResources().getQuantityString(R.plurals.pa_express_main_mul_choice_title, size), Integer.valueOf(size)));
        // Fewer checked than listed shows the select-all icon; all checked shows the deselect-all
        // icon. Nothing changes if the callback has no action mode yet.
        if (size != this.mSortedEntryList.size()) {
            miuix.view.e_2 actionMode = this.mActionModeCallback.actionMode;
            if (actionMode != null) {
                actionMode.h(android.R.id.button2, null, R.drawable.pa_action_mode_title_button_select_all);
                return;
            }
            return;
        }
        miuix.view.e_2 actionMode2 = this.mActionModeCallback.actionMode;
        if (actionMode2 != null) {
            actionMode2.h(android.R.id.button2, null, R.drawable.miuix_action_icon_deselect_all_light);
        }
    }

    public static void callOnScanClick(ExpressMainFragment expressMainFragment, View view) {
        // The scanner is started for a result only when some activity resolves the intent;
        // otherwise the install hint dialog is shown. The click is tracked even when the fragment
        // has no activity.
        Intent intent = new Intent("miui.intent.action.scanbarcode");
        intent.putExtra("isBackToThirdApp", true);
        intent.putExtra("miref", "PersonalAssistant");
        if (expressMainFragment.getActivity() != null) {
            if (IntentUtils2.canIntentBeResolved(expressMainFragment.getActivity(), intent)) {
                expressMainFragment.startActivityForResult(intent, REQUEST_CODE_SCAN);
            } else {
                expressMainFragment.showAlertDialog();
            }
        }

        String string = expressMainFragment.getString(R.string.pa_scan_app);
        ExpressTracker.INSTANCE.clickMain(expressMainFragment.mAppWidgetId, string, expressMainFragment.getExpressCount());
    }

    public static void callOnPageResult(ExpressMainFragment expressMainFragment, Intent intent) {
        expressMainFragment.onPageResult(intent);
    }

    @Override
    public void exitActionMode() {
        exitMulChoiceMode();
    }

    /**
     * Returns 0 for a null or empty list.
     */
    public int getExpressCount() {
        if (!CommonUtils.isListEmpty(this.mSortedEntryList)) {
            return this.mSortedEntryList.size();
        }
        return 0;
    }

    @Override
    // androidx.fragment.app.Fragment
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK, so only a successful scan is handled. The scanned number
        // arrives in the "result" extra, and an empty one leads nowhere.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == -1) {
            this.mScanOrder = intent.getStringExtra("result");
            String tag = TAG;
            StringBuilder sb = new StringBuilder();
            sb.append("scan order number is ");
            sb.append(this.mScanOrder);
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.i(tag, sb.toString());
            if (!TextUtils.isEmpty(this.mScanOrder)) {
                gotoCompanySelectPage(getView(), this.mScanOrder);
            }
        }
    }

    /**
     * With edit mode on, back only leaves edit mode; a second back finishes the activity.
     */
    public void onBackPressed() {
        if (this.mIsEditMode) {
            exitMulChoiceMode();
        } else {
            this.mActivity.finish();
        }
    }

    @Override
    // androidx.fragment.app.Fragment
    public void onDestroy() {
        String tag = TAG;
        boolean debugEnabled = DebugLog.debugEnabled;
        Log.i(tag, "ExpressMainFragment onDestroy");
        super.onDestroy();
        // The scan dialog is dismissed only while showing, the delete dialog whenever one exists,
        // and any open edit action mode is finished.
        Dialog dialog = this.mScanDialog;
        if (dialog != null && dialog.isShowing()) {
            this.mScanDialog.dismiss();
        }
        AlertDialog alertDialog = this.mDeleteDialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        ActionMode actionMode = this.mEditActionMode;
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    @Override
    // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        DisclaimerManager.getInstance().destroyAllByLocation(ExpressMainFragment.class.getName());
        RecyclerView recyclerView = this.mListView;
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
    }

    @Override
    public View onInflateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.pa_express_activity_main, viewGroup, false);
    }

    @Override
    // androidx.fragment.app.Fragment
    public void onPause() {
        // Each pause reports the time since the matching onResume.
        super.onPause();
        trackExpose();
    }

    @Override
    // com.miui.personalassistant.service.express.adapter.ExpressItemAdapter.OnReloadListener
    public void onReload() {
        DebugLog.logDebug(TAG, "onReload: ");
        loadExpressList();
    }

    @Override
    // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        if (mNeedReload) {
            loadExpressList();
        } else {
            mNeedReload = true;
        }
        this.mResumtTimeMillis = System.currentTimeMillis();
    }

    @Override
    // androidx.fragment.app.Fragment
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        RecyclerView recyclerView = this.mListView;
        if (recyclerView != null) {
            // LinearLayoutManager returns RecyclerView.NO_POSITION (-1) when no row is fully
            // visible.
            this.mExpressHistoryPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            bundle.putInt(STATE_POS, this.mExpressHistoryPos);
            DebugLog.logDebug(TAG, "onSaveInstanceState " + this.mExpressHistoryPos);
        }
        // Edit state is saved only with edit mode on and a set present. The cast holds for the
        // HashSet this fragment creates or restores.
        if (this.mCheckedItemSet != null && this.mIsEditMode) {
            bundle.putBoolean(EDIT_MODE_STATUS, this.mIsEditMode);
            bundle.putSerializable(CHECKED_LIST, (Serializable) this.mCheckedItemSet);
        }
    }

    @Override
    // androidx.fragment.app.Fragment
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.mActivity = getActivity();
        initActionBar();
        initData();
        initViews(view);
        if (bundle != null) {
            boolean editMode = bundle.getBoolean(EDIT_MODE_STATUS, false);
            this.mIsEditMode = editMode;
            if (editMode) {
                ensureCheckedItemSetNotNull((Set) bundle.getSerializable(CHECKED_LIST));
            }
        }
        Activity activity = this.mActivity;
        if (activity instanceof ExpressActivity) {
            this.mExpressViewModel = ((ExpressActivity) activity).getViewModel();
            this.mExpressViewModel.getCompanySelectResult().observe(getViewLifecycleOwner(), new RestrictDrivingChangeListener(this, 1));
        }
        this.mActionModeCallback = new ActionModeCallback(this);
    }

    @Override
    // androidx.fragment.app.Fragment
    public void onViewStateRestored(@Nullable Bundle bundle) {
        // A missing bundle or key leaves position 0, since getInt defaults to 0.
        super.onViewStateRestored(bundle);
        this.mExpressHistoryPos = 0;
        if (bundle != null) {
            this.mExpressHistoryPos = bundle.getInt(STATE_POS);
        }
        DebugLog.logDebug(TAG, "onViewStateRestored " + this.mExpressHistoryPos);
    }

    @SuppressLint({"NotifyDataSetChanged"})
    @Override // com.miui.personalassistant.service.base.ActionModeCallback.ActionModeListener
    public void selectAll() {
        if (isCheckedAll()) {
            this.mCheckedItemSet.clear();
            miuix.view.e_2 actionMode = this.mActionModeCallback.actionMode;
            if (actionMode != null) {
                actionMode.h(android.R.id.button2, null, R.drawable.pa_action_mode_title_button_select_all);
            }
            trackClick(android.R.string.cancel);
        } else {
            for (int i = 0; i < this.mSortedEntryList.size(); i++) {
                this.mCheckedItemSet.add(Integer.valueOf(i));
            }
            miuix.view.e_2 actionMode2 = this.mActionModeCallback.actionMode;
            if (actionMode2 != null) {
                actionMode2.h(android.R.id.button2, null, R.drawable.miuix_action_icon_deselect_all_light);
            }
            trackClick(android.R.string.selectAll);
        }
        this.mAdapter.notifyDataSetChanged();
        updateMulChoiceMode();
    }

    @Override
    public void setupOnNormalMode() {
        super.setupOnNormalMode();
        if (this.mIsEditMode) {
            updateMulChoiceMode();
        }
    }

    @Override
    public void setupOnPreviewMode() {
        super.setupOnPreviewMode();
        if (this.mIsEditMode) {
            updateMulChoiceMode();
        }
    }


}
