/*
 * Lists the express inquiry history held in cache rows of a content provider, and reloads it on
 * every resume and on every reload request from the adapter. A load runs a cursor query on an
 * RxJava IO thread, drops duplicate entries and sorts them, then on the main thread binds them to
 * the adapter, switches between list and empty view, and scrolls to the position restored from
 * saved state. A long press starts an action mode; mIsEditMode and mCheckedItemSet, which holds
 * positions into mSortedEntryList, then steer taps and the delete flow, which maps positions back
 * to entries, deletes them in the background and reloads. Outside edit mode, a tap shows a
 * disclaimer first and opens the detail page only after the user agrees.
 */
package com.miui.personalassistant.express.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.miui.personalassistant.service.express.view.DisclaimerManager;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.express.ActionModeListener;
import com.miui.personalassistant.express.Constants;
import com.miui.personalassistant.express.ExpressIntentUtils;
import com.miui.personalassistant.express.ExpressRepository;
import com.miui.personalassistant.express.adapter.ExpressItemAdapter;
import com.miui.personalassistant.express.bean.ExpressEntry;
import com.miui.personalassistant.express.db.Cache;
import com.miui.personalassistant.express.util.DateUtil;
import com.miui.personalassistant.express.util.ExpressProviderUtil;
import com.miui.personalassistant.express.util.ExpressStatUtil;
import com.miui.personalassistant.express.util.PersonalAssistantUtil;
import com.miui.personalassistant.ui.widget.FloatingBarItemDecoration;
import com.miui.personalassistant.util.DisplayUtil;
import com.miui.personalassistant.util.ThreadDispatcher;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import miui.app.AlertDialog;
import miui.view.EditActionMode;
import miui.widget.ProgressBar;

public class ExpressHistoryFragment extends Fragment implements ExpressItemAdapter.OnReloadListener {
    public static final String TAG = "Express:HistoryFragment";

    /**
     * Bundle key for the first fully visible row position.
     */
    private static final String STATE_POS = "express_history_pos";

    protected Activity mActivity;

    // loading view
    protected ProgressBar mProgressBar;

    private TextView mEmptyView;

    private RecyclerView mListView;

    /**
     * Entries currently bound to the adapter, in display order; click positions and checked
     * positions index into this list. It stays null until the first non-empty load.
     */
    private List<ExpressEntry> mSortedEntryList;

    /**
     * Assigned in onCreateActionMode; updateActionModeMenu does nothing while this is null.
     */
    private ActionMode mActionMode;

    /**
     * True from onCreateActionMode until onDestroyActionMode; decides whether a tap toggles a
     * check or opens the detail page.
     */
    private boolean mIsEditMode;

    /**
     * Adapter positions of the checked rows, created on the first long press and passed to the
     * adapter through enterEditMode.
     */
    private Set<Integer> mCheckedItemSet;

    private AlertDialog mDeleteDialog;

    private ActionModeListener mModeListener;

    private ExpressItemAdapter mAdapter;

    /**
     * Position scrolled to after every successful load; 0 unless a saved state supplied another
     * value.
     */
    private int mExpressHistoryPos = 0;

    /**
     * Kept so the previous day-header decoration can be removed before a new one is added.
     */
    private FloatingBarItemDecoration mFloatingBarItemDecoration;

    /**
     * Collects load subscriptions; disposing it in onDestroy stops pending results from reaching
     * views that no longer exist.
     */
    private CompositeDisposable mDisposable;

    /**
     * 空构造函数
     */
    public ExpressHistoryFragment() {
    }

    /**
     * 构造函数
     */
    public ExpressHistoryFragment(ActionModeListener listener) {
        // The no-arg constructor leaves this null, which is why the action mode callbacks check it
        // before use.
        mModeListener = listener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // initListView installs a LinearLayoutManager, so the cast holds once the view has been
        // created.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mListView.getLayoutManager();
        mExpressHistoryPos = layoutManager.findFirstCompletelyVisibleItemPosition();
        outState.putInt(STATE_POS, mExpressHistoryPos);
        PALog.d(TAG, "onSaveInstanceState " + mExpressHistoryPos);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Reset first, so a view created without saved state starts at the top instead of at a
        // value left from an earlier view.
        mExpressHistoryPos = 0;
        if (savedInstanceState != null) {
            mExpressHistoryPos = savedInstanceState.getInt(STATE_POS);
        }
        PALog.d(TAG, "onViewStateRestored " + mExpressHistoryPos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mActivity = getActivity();
        View view = inflater.inflate(R.layout.app_express_fragment_history_list, container, false);
        mProgressBar = view.findViewById(com.miui.personalassistant.R.id.loading_view);
        mEmptyView = view.findViewById(com.miui.personalassistant.R.id.tv_empty_list);
        mListView = view.findViewById(R.id.rv_express_list);

        initListView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume queries the cache again, so returning from the detail page shows current
        // data.
        loadExpressList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same location name that showDisclaimer receives in the click handler, so only
        // this fragment's disclaimers are destroyed.
        DisclaimerManager.getInstance().destroyAllByLocation(ExpressHistoryFragment.class.getName());

        if (mListView != null) {
            mListView.setAdapter(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDeleteDialog != null) {
            mDeleteDialog.dismiss();
        }

        // Cancels in-flight loads so showExpressList is not called after destroy.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    private void initListView() {
        if (mListView == null) {
            return;
        }

        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mAdapter = new ExpressItemAdapter(getActivity());
        mAdapter.setOnReloadListener(this);
        mAdapter.setOnItemClickListener(new ExpressItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // In edit mode a tap toggles the row in the checked set; the row is redrawn and
                // the title and buttons are recounted.
                if (mIsEditMode) {
                    if (mCheckedItemSet.contains(pos)) {
                        mCheckedItemSet.remove(pos);
                    } else {
                        mCheckedItemSet.add(pos);
                    }
                    mAdapter.notifyItemChanged(pos);
                    updateActionModeMenu();
                } else {
                    // The adapter is bound to mSortedEntryList, so the click position indexes it
                    // directly.
                    final ExpressEntry entry = mSortedEntryList.get(pos);
                    if (entry != null) {
                        DisclaimerManager.getInstance().showDisclaimer(
                                getActivity(),
                                false,
                                ExpressHistoryFragment.class.getName(),
                                ExpressProviderUtil.getPref(entry.getCompanyCode()),
                                true,
                                getActivity().getString(com.miui.personalassistant.R.string.disclaimer_title),
                                getActivity().getString(com.miui.personalassistant.R.string.disclaimer_content,
                                        ExpressProviderUtil.getProviderCompanyName(getActivity(),
                                                entry.getProvider(), entry.getCompanyCode())),
                                new DisclaimerManager.OnAgreeClickListener() {
                                    @Override
                                    public void onAgreeClick() {
                                        // The detail page opens only from the agree callback,
                                        // never straight from the tap.
                                        gotoDetailPage(entry, pos);
                                    }
                                });
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int pos) {
                // startActionMode calls onCreateActionMode, which sets mActionMode and
                // mIsEditMode; a long press made while already in edit mode only adds its row.
                if (!mIsEditMode) {
                    mActivity.startActionMode(new ActionModeCallBack());
                    ExpressStatUtil.recordActionModeClick("action_mode_start");
                }
                if (mCheckedItemSet == null) {
                    mCheckedItemSet = new HashSet<>();
                }
                mCheckedItemSet.add(pos);
                // Called on every long press with the same set, so the adapter shows the newly
                // added check.
                mAdapter.enterEditMode(mCheckedItemSet);
                updateActionModeMenu();
            }
        });

        mListView.setAdapter(mAdapter);
    }

    private void gotoDetailPage(@NonNull ExpressEntry entry, int position) {
        // The returned string is passed on to the statistics call as the pick flag.
        String isPick = ExpressIntentUtils.gotoExpressDetailPage(mActivity, entry, false, false);
        ExpressStatUtil.recordHistoryItemClick(
                ExpressStatUtil.buildClickName(entry), position, isPick);
        checkContentDisappear(entry, position);
    }

    private void checkContentDisappear(ExpressEntry entry, int position) {
        // For entries marked to clear on click, the latest detail is removed, the row redrawn, the
        // entry saved again as JSON, and cache observers told the data changed.
        if (entry.isClickDisappear()) {
            entry.setLatestDetail(null);
            mAdapter.notifyItemChanged(position);
            ExpressRepository.getInstance(mActivity)
                    .saveExpress(JSON.toJSONString(entry));
            Cache.notifyDataChanged(mActivity);
        }
    }

    /**
     * Delete is enabled only when at least one row is checked, and the title shows the plural
     * count. Example: with 3 of 5 rows checked the title counts 3 and button2 shows select-all;
     * with 5 of 5 it shows deselect-all.
     */
    private void updateActionModeMenu() {
        if (mActionMode != null) {
            MenuItem menuItem = mActionMode
                    .getMenu().findItem(com.miui.personalassistant.R.id.delete);
            int checkedNumber = mCheckedItemSet.size();
            if (menuItem != null) {
                menuItem.setEnabled(checkedNumber != 0);
            }
            mActionMode.setTitle(getResources()
                    .getQuantityString(com.miui.personalassistant.R.plurals.express_history_menu_select_num,
                            checkedNumber, checkedNumber));
            if (checkedNumber != mSortedEntryList.size()) {
                ((EditActionMode) mActionMode).setButton(android.R.id.button2, null,
                        miui.R.drawable.action_mode_title_button_select_all_light);
            } else {
                ((EditActionMode) mActionMode).setButton(android.R.id.button2, null,
                        miui.R.drawable.action_mode_title_button_deselect_all_light);
            }
        }
    }

    private void showDeleteDialog() {
        int deleteCount = mCheckedItemSet.size();
        String msg = getResources().
                getQuantityString(com.miui.personalassistant.R.plurals.express_history_dialog_delete_message,
                        deleteCount, deleteCount);
        // The numeric second argument goes to the dialog builder as given.
        mDeleteDialog = new AlertDialog.Builder(mActivity, 8)
                .setTitle(com.miui.personalassistant.R.string.delete)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    ExpressStatUtil.recordActionModeClick("dialog_delete_ok");
                    // Runs before finish() because onDestroyActionMode clears mCheckedItemSet,
                    // which deleteExpress reads to find the rows to delete.
                    deleteExpress();
                    if (mActionMode != null) {
                        mActionMode.finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) ->
                        ExpressStatUtil.recordActionModeClick("dialog_delete_cancel"))
                .show();
    }

    private void deleteExpress() {
        List<ExpressEntry> entryList = new ArrayList<>();
        // Positions are turned into entries here on the main thread, so the background task works
        // on a fixed list even after the checked set is cleared.
        for (int position : mCheckedItemSet) {
            entryList.add(mSortedEntryList.get(position));
        }
        PALog.d(TAG, "delete entry list " + entryList.size());
        // Deletes the rows, asks the repository to request all express data, then reloads;
        // loadExpressList delivers its result on the main thread whichever thread calls it.
        ThreadDispatcher.runInBackground(() -> {
            Cache.deleteExpress(mActivity, entryList);
            ExpressRepository.getInstance(mActivity).requestExpressAll();
            loadExpressList();
        });
    }

    private void updateRecyclerViewDecoration(List<ExpressEntry> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        // Maps the first index of each new day to its formatted date, in ascending index order.
        // Example: if items 0 to 3 fall on days A, A, B, B the map becomes {0: A, 2: B}.
        LinkedHashMap<Integer, String> dayIndexMap = new LinkedHashMap<>();

        String firstItemDate = DateUtil.getFormattedDate(Long.parseLong(list.get(0).getLatestTime()));

        dayIndexMap.put(0, firstItemDate);
        for (int i = 1; i < list.size(); i++) {
            String itemDate = DateUtil.getFormattedDate(Long.parseLong(list.get(i).getLatestTime()));
            if (!TextUtils.equals(firstItemDate, itemDate)) {
                dayIndexMap.put(i, itemDate);
                firstItemDate = itemDate;
            }
        }

        FloatingBarItemDecoration floatingBarItemDecoration = new FloatingBarItemDecoration(mActivity, dayIndexMap);
        floatingBarItemDecoration.setFirstDecorationPosition(0);
        // Removing the old decoration first keeps headers from being drawn twice.
        if (mFloatingBarItemDecoration != null) {
            mListView.removeItemDecoration(mFloatingBarItemDecoration);
        }
        mFloatingBarItemDecoration = floatingBarItemDecoration;
        mListView.addItemDecoration(mFloatingBarItemDecoration);
    }

    /**
     * Null-safe; all rows count as checked when the set size equals the list size.
     */
    private boolean isCheckedAll() {
        return mCheckedItemSet != null
                && mSortedEntryList != null
                && mCheckedItemSet.size() == mSortedEntryList.size();
    }

    @Override
    public void onReload() {
        PALog.d(TAG, "onReload: ");
        loadExpressList();
    }

    private void loadExpressList() {
        if (mDisposable == null) {
            mDisposable = new CompositeDisposable();
        }
        // The emitter overload runs on an IO thread and its result is shown on the main thread;
        // errors are only logged. Each call adds one subscription to mDisposable.
        Disposable disposable = Observable.<List<ExpressEntry>>create(emitter -> loadExpressList(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(expressEntries -> showExpressList(expressEntries),
                        throwable -> PALog.e(TAG, "loadExpressList: ", throwable));

        mDisposable.add(disposable);
    }

    private void loadExpressList(ObservableEmitter<List<ExpressEntry>> emitter) {
        Cursor cursor = null;
        try {
            // Selects the cache rows whose key starts with inquiry_history_item, ordered by etag
            // descending, before the list is sorted again below.
            cursor = mActivity.getContentResolver().query(
                    Constants.Cache.CONTENT_URI, Constants.Cache.ALL_COLUMNS,
                    "cache_key LIKE 'inquiry_history_item%'", null, "etag DESC");

            List<ExpressEntry> list = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // contains relies on ExpressEntry equality, so the first of any equal rows is
                    // kept and later ones are dropped.
                    if (!list.contains(mAdapter.getEntry(cursor))) {
                        list.add(mAdapter.getEntry(cursor));
                    }
                }
                // The final display order comes from this sort, not from the query order.
                PersonalAssistantUtil.sortExpressEntries(list);
            }
            // A null cursor still emits an empty list, which shows the empty view.
            emitter.onNext(list);
            emitter.onComplete();
        } catch (Exception e) {
            PALog.e(TAG, "subscribe: ", e);
            // Errors reach the subscriber's error handler; the cursor is closed in finally either
            // way.
            emitter.onError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void showExpressList(List<ExpressEntry> entryList) {
        // Records the page view with the entry count, using 0 for a null list.
        ExpressStatUtil.recordHomePageView(entryList == null ? 0 : entryList.size());
        if (entryList != null && entryList.size() > 0) {
            // Computed before mSortedEntryList is replaced; List.equals compares the entries one
            // by one and in order.
            boolean listChanged = !entryList.equals(mSortedEntryList);
            mSortedEntryList = entryList;
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);

            mAdapter.bindData(mSortedEntryList);
            // If the list changed while in edit mode, the checked positions may point at other
            // entries, so they are cleared and the menu recounted; an unchanged list keeps the
            // selection.
            if (mIsEditMode && mCheckedItemSet != null && listChanged) {
                mCheckedItemSet.clear();
                updateActionModeMenu();
            }
            // Runs after every non-empty load, so each reload returns to the saved position.
            mListView.scrollToPosition(mExpressHistoryPos);
        } else {
            // mSortedEntryList keeps its previous value in this branch.
            mEmptyView.setVisibility(View.VISIBLE);
            // Uses the dark empty-list drawable when DisplayUtil reports forced dark mode.
            if (DisplayUtil.needForceDark(mActivity)) {
                mEmptyView.setCompoundDrawablesWithIntrinsicBounds(0,
                        com.miui.personalassistant.R.drawable.list_empty_dark, 0, 0);
            }
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * Drives the multi-select mode: creating it publishes mActionMode and turns edit mode on,
     * title buttons handle cancel and select-all, and destroying it resets the adapter and the
     * checked set.
     */
    private class ActionModeCallBack implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.setTitle(com.miui.personalassistant.R.string.main_select);
            // Assigned here so updateActionModeMenu, called right after startActionMode in the
            // long-press handler, can find the menu.
            mActionMode = mode;
            mIsEditMode = true;
            mActivity.getMenuInflater().inflate(R.menu.express_history_edit, menu);
            if (mModeListener != null) {
                mModeListener.onEnterActionMode();
            }
            EditActionMode editMode = (EditActionMode) mode;
            // Title buttons arrive in onActionItemClicked with ids button1 for cancel and button2
            // for select-all.
            editMode.setButton(android.R.id.button1, null,
                    miui.R.drawable.action_mode_title_button_cancel_light);
            editMode.setButton(android.R.id.button2, null,
                    miui.R.drawable.action_mode_title_button_select_all_light);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returns false because the menu never needs updating here.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            EditActionMode editMode = (EditActionMode) mode;
            int id = item.getItemId();
            if (id == com.miui.personalassistant.R.id.delete) {
                ExpressStatUtil.recordActionModeClick("item_delete");
                showDeleteDialog();
            } else if (id == android.R.id.button1) {
                ExpressStatUtil.recordActionModeClick("action_mode_cancel");
                mode.finish();
            } else if (id == android.R.id.button2) {
                ExpressStatUtil.recordActionModeClick("action_mode_all");
                // Toggles between clearing every check and checking positions 0 to size minus 1;
                // the set ignores positions that are already present.
                if (isCheckedAll()) {
                    mCheckedItemSet.clear();
                    editMode.setButton(android.R.id.button2, "",
                            miui.R.drawable.action_mode_title_button_select_all_light);
                } else {
                    for (int i = 0; i < mSortedEntryList.size(); i++) {
                        mCheckedItemSet.add(i);
                    }
                    editMode.setButton(android.R.id.button2, "",
                            miui.R.drawable.action_mode_title_button_deselect_all_light);
                }
                // Refreshes every row, since any number of checks may have changed.
                mAdapter.notifyDataSetChanged();
                updateActionModeMenu();
            }

            // Returns true for every item, marking it handled.
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Leaves edit mode, clears the checks and resets button2 to select-all so the next
            // action mode starts clean.
            mIsEditMode = false;
            mAdapter.exitEditMode();
            mCheckedItemSet.clear();
            ((EditActionMode) mode).setButton(android.R.id.button2, "",
                    miui.R.drawable.action_mode_title_button_select_all_light);
            if (mModeListener != null) {
                mModeListener.onExitActionMode();
            }
        }
    }
}
