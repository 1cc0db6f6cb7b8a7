/*
 * Shows the stored history of parcel-tracking lookups as a list and lets the user open one entry
 * or delete several at once. On every resume, or when the adapter asks for a reload,
 * loadExpressList queries the cache content provider on an IO thread, drops duplicate entries,
 * sorts them, and hands the result to showExpressList on the main thread. A long press starts an
 * action mode whose callback sets mIsEditMode and shares mCheckedItemSet, a set of list positions,
 * with the click handler, the select-all button and the delete dialog. Deletion runs on a
 * background executor and then reloads the list, and the scroll position is kept in the saved
 * instance state.
 */
package com.miui.personalassistant.service.express.fragment;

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

import com.miui.personalassistant.utils.ThemeUtils;

import com.miui.personalassistant.utils.JsonUtils;
import common.app.base.util.Logger;
import executor.WorkExecutor;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.express.ActionModeListener;
import com.miui.personalassistant.service.express.Constants;
import com.miui.personalassistant.service.express.ExpressIntentUtils;
import com.miui.personalassistant.service.express.ExpressRepository;
import com.miui.personalassistant.service.express.adapter.ExpressItemAdapter;
import com.miui.personalassistant.service.express.bean.ExpressEntry;
import com.miui.personalassistant.service.express.db.Cache;
import com.miui.personalassistant.service.express.util.DateUtil;
import com.miui.personalassistant.service.express.util.ExpressProviderUtil;
import com.miui.personalassistant.service.express.util.ExpressUtils;
import com.miui.personalassistant.service.express.view.DisclaimerManager;
import com.miui.personalassistant.ui.widget.FloatingBarItemDecoration;
import com.miui.personalassistant.service.express.widget.ExpressWidgetManager;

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

import miui.view.EditActionMode;

import miuix.androidbasewidget.widget.ProgressBar;
import miuix.appcompat.app.AlertDialog;

/**
 * Implements OnReloadListener so the adapter can call onReload, which re-runs the same query as
 * onResume.
 */
public class ExpressHistoryFragment extends Fragment implements
        ExpressItemAdapter.OnReloadListener {
    public static final String TAG = "Express:HistoryFragment";

    /**
     * Bundle key for the scroll position written in onSaveInstanceState and read back in
     * onViewStateRestored.
     */
    public static final String STATE_POS = "express_history_pos";
    /**
     * The list last bound to the adapter. Every position in mCheckedItemSet indexes into it, and
     * it stays null until the first non-empty load.
     */
    public List<ExpressEntry> mSortedEntryList;
    public FloatingBarItemDecoration mFloatingBarItemDecoration;

    public TextView mEmptyView;
    public RecyclerView mListView;
    public ProgressBar mProgressBar;
    public Activity mActivity;
    public ActionMode mActionMode;
    /**
     * True from onCreateActionMode until onDestroyActionMode. It decides whether a tap toggles a
     * row's selection or opens the detail page.
     */
    public boolean mIsEditMode;

    /**
     * Created lazily on the first load and disposed in onDestroy, so a query still running does
     * not deliver results to a destroyed fragment.
     */
    public CompositeDisposable mDisposable;

    public ExpressItemAdapter mAdapter;
    public int mExpressHistoryPos = 0;

    /**
     * Holds adapter positions, not entries. It is created on the first long press, so a change to
     * the list makes these positions stale.
     */
    public Set<Integer> mCheckedItemSet;
    public AlertDialog mDeleteDialog;
    public ActionModeListener mModeListener;

    /**
     * With this constructor mModeListener stays null, which is why every call on it is
     * null-checked.
     */
    public ExpressHistoryFragment(){}

    public ExpressHistoryFragment(ActionModeListener listener) {
        mModeListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is cached here because later callbacks and the background delete use it.
        mActivity = getActivity();
        View rootView = inflater.inflate(R.layout.pa_express_fragment_history_list, container, false);
        mProgressBar = (ProgressBar)rootView.findViewById(R.id.loading_view);
        mEmptyView = (TextView) rootView.findViewById(R.id.tv_empty_list);
        mListView = (RecyclerView) rootView.findViewById(R.id.rv_express_list);
        initListView();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a delete dialog that is still showing so it does not outlive the fragment.
        if (mDeleteDialog != null) {
            mDeleteDialog.dismiss();
        }

        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes every disclaimer that was shown with this class name as its location, matching
        // the name passed in onItemClick.
        DisclaimerManager.getInstance().destroyAllByLocation(ExpressHistoryFragment.class.getName());
        if (mListView != null) {
            mListView.setAdapter(null);
        }
    }

    private void initListView() {
        // Returns early if the layout has no list view, which leaves mAdapter null.
        if(mListView == null) {
            return;
        }
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ExpressItemAdapter(getActivity());
        mAdapter.setOnReloadListener(this);
        mAdapter.setOnItemClickListener(new ExpressItemAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // In edit mode a tap toggles the row in or out of the selection, redraws only that
                // row and refreshes the delete button and the title count.
                if (mIsEditMode) {
                    if (mCheckedItemSet.contains(position)) {
                        mCheckedItemSet.remove(position);
                    } else {
                        mCheckedItemSet.add(position);
                    }
                    mAdapter.notifyItemChanged(position);
                    ExpressWidgetManager.INSTANCE.notifyMiuiWidgetUpdate(getActivity());
                    updateActionModeMenu();
                } else {
                    // Outside edit mode the entry comes from the sorted list at the same position.
                    // The detail page opens only from onAgreeClick, after the disclaimer for the
                    // entry's company has been accepted.
                    final ExpressEntry entry = mSortedEntryList.get(position);
                    if(entry !=null){
                        DisclaimerManager.getInstance().showDisclaimer(getActivity(), false, ExpressHistoryFragment.class.getName(),
                                ExpressProviderUtil.getPref(entry.getCompanyCode()),true,
                                getActivity().getString(R.string.pa_disclaimer_title),
                                getActivity().getString(R.string.pa_disclaimer_content,
                                        ExpressProviderUtil.getProviderCompanyName(getActivity(), entry.getProvider(),
                                                entry.getCompanyCode())), new DisclaimerManager.OnAgreeClickListener() {
                                    @Override
                                    public void onAgreeClick() {
                                        gotoDetailPage(entry, position);
                                    }
                                });
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // Only the first long press starts the action mode. Its onCreateActionMode sets
                // mActionMode and mIsEditMode, which updateActionModeMenu below relies on.
                if (!mIsEditMode) {
                    mActivity.startActionMode(new ActionModeCallBack());
                }
                if (mCheckedItemSet == null) {
                    mCheckedItemSet = new HashSet<Integer>();
                }
                // The long-pressed row is added even when edit mode is already on, so a long press
                // never deselects a row.
                mCheckedItemSet.add(position);
                mAdapter.enterEditMode(mCheckedItemSet);
                updateActionModeMenu();
            }
        });
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made elsewhere, such as on the detail page, appear
        // when the user returns.
        loadExpressList();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mExpressHistoryPos = ((LinearLayoutManager) mListView.getLayoutManager()).F();
        // Saved under STATE_POS so onViewStateRestored can read it back after the fragment is
        // recreated.
        outState.putInt(STATE_POS, mExpressHistoryPos);
        Logger.debug(TAG, "onSaveInstanceState " + mExpressHistoryPos);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Resets to 0 first, so a view created without saved state starts at the top.
        mExpressHistoryPos = 0;
        if (savedInstanceState != null) {
            mExpressHistoryPos = savedInstanceState.getInt(STATE_POS);
        }
        Logger.debug(TAG, "onViewStateRestored " + mExpressHistoryPos);
    }

    @Override
    public void onReload() {
        Logger.debug(TAG, "onReload: ");
        loadExpressList();
    }

    private void loadExpressList() {
        if (mDisposable == null) {
            mDisposable = new CompositeDisposable();
        }
        // The method reference selects the emitter overload below. The query runs on an IO thread
        // and the result is bound on the main thread, and an error is only logged, so the list on
        // screen stays as it was.
        Disposable d = Observable.create(this::loadExpressList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showExpressList,
                        throwable -> Logger.error(TAG, "loadExpressList: ", throwable));
        mDisposable.add(d);
    }

    private void loadExpressList(ObservableEmitter<List<ExpressEntry>> e) {
        Cursor cursor = null;
        try {
            List<ExpressEntry> entryList;
            // Selects only rows whose cache_key starts with inquiry_history_item, ordered by etag
            // with the highest first.
            cursor = mActivity.getContentResolver().query(Constants.Cache.CONTENT_URI,
                    Constants.Cache.ALL_COLUMNS, "cache_key LIKE 'inquiry_history_item%'", null,
                            "etag DESC");
            entryList = new ArrayList<ExpressEntry>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Rows that map to an entry equal to one already collected are skipped, so
                    // duplicate cache rows appear only once. getEntry is called a second time to
                    // build the entry that is added.
                    if (!entryList.contains(mAdapter.getEntry(cursor))) {
                        entryList.add(mAdapter.getEntry(cursor));
                    }
                }
                // A null cursor skips sorting and emits an empty list, which makes showExpressList
                // show the empty view.
                ExpressUtils.sortExpressEntries(entryList);
            }
            e.onNext(entryList);
            e.onComplete();
        } catch (Exception ex) {
            Logger.error(TAG, "subscribe: ", ex);
            e.onError(ex);
        } finally {
            // The cursor is closed on the success path and on the error path alike.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private class ActionModeCallBack implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.setTitle(R.string.pa_express_main_select);
            mActionMode = mode;
            mIsEditMode = true;
            mActivity.getMenuInflater().inflate(R.menu.pa_express_history_edit, menu);
            if (mModeListener != null) {
                mModeListener.onEnterActionMode();
            }
            // Assumes the platform passes an EditActionMode. This local variable hides the
            // mActionMode field, which was already set above.
            EditActionMode mActionMode = (EditActionMode) mode;
            mActionMode.setButton(android.R.id.button1, null,
                    R.drawable.miuix_appcompat_action_mode_title_button_cancel_light);
            mActionMode.setButton(android.R.id.button2, null,
                    R.drawable.miuix_appcompat_action_mode_title_button_select_all_light);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int itemId = item.getItemId();
            if (itemId == R.id.delete) {
                showDeleteDialog();
            } else if(itemId == android.R.id.button1) {
                // Cancel ends the action mode, and onDestroyActionMode then clears the selection.
                mode.finish();
            } else if(itemId == android.R.id.button2) {
                // Toggles the select-all button. With 5 entries and 5 rows checked it clears them
                // all; otherwise it adds positions 0 to 4, and the set ignores positions already
                // present.
                if (isCheckedAll()) {
                    mCheckedItemSet.clear();
                    ((EditActionMode) mode).setButton(
                        android.R.id.button2,
                        "",
                        R.drawable.miuix_appcompat_action_mode_title_button_select_all_light);
                } else {
                    for (int i = 0; i < mSortedEntryList.size(); i++) {
                        mCheckedItemSet.add(i);
                    }
                    ((EditActionMode) mode).setButton(
                        android.R.id.button2,
                        "",
                        R.drawable.miuix_appcompat_action_mode_title_button_deselect_all_light);
                }
                mAdapter.notifyDataSetChanged();
                updateActionModeMenu();
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Leaves edit mode, clears the selection and resets the select-all icon, so the next
            // action mode starts empty.
            mIsEditMode = false;
            mAdapter.exitEditMode();
            mCheckedItemSet.clear();
            ((EditActionMode) mode).setButton(
                android.R.id.button2,
                "",
                R.drawable.miuix_appcompat_action_mode_title_button_select_all_light);
            if (mModeListener != null) {
                mModeListener.onExitActionMode();
            }
        }
    }

    private boolean isCheckedAll() {
        // Compares counts only. This means all rows are checked because positions are added only
        // as indices of the current list.
        return mCheckedItemSet != null && mSortedEntryList != null && mCheckedItemSet.size() ==
                mSortedEntryList.size();
    }

    private void showDeleteDialog() {
        // The count fills the plural message, for example 3 gives the three-item form.
        int deleteNum = mCheckedItemSet.size();
        String message = getResources().getQuantityString(
                R.plurals.pa_express_history_dialog_delete_message, deleteNum, deleteNum);
        mDeleteDialog = new AlertDialog.a_2(mActivity, R.style.AlertDialog_Theme_DayNight)
                .b(R.string.pa_express_item_menu_delete)
                .a(message)
                .c(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The order matters here: deleteExpress copies the checked entries first,
                        // and finishing the action mode then clears mCheckedItemSet in
                        // onDestroyActionMode.
                        deleteExpress();
                        if (mActionMode != null) {
                            mActionMode.finish();
                        }
                    }
                })
                .b(android.R.string.cancel, (dialog, which) -> {

                }).b();
    }

    private void deleteExpress() {
        // The entries are collected on the main thread before the selection is cleared. The
        // background task works only on this copy.
        final List<ExpressEntry> entryList = new ArrayList<ExpressEntry>();
        for (int position : mCheckedItemSet) {
            entryList.add(mSortedEntryList.get(position));
        }
        Logger.debug(TAG, "delete entry list " + entryList.size());
        // In the background this deletes the cache rows, asks the repository to refresh all
        // parcels and then starts a new list load.
        WorkExecutor.execute(() -> {
            Cache.deleteExpress(mActivity, entryList);
            ExpressRepository.getInstance(mActivity).requestExpressAll();
            loadExpressList();
        });
    }

    private void updateActionModeMenu() {
        if (mActionMode != null) {
            MenuItem item = mActionMode.getMenu().findItem(R.id.delete);
            int checkedCount = mCheckedItemSet.size();
            if (item != null) {
                // Delete is enabled only while at least one row is checked.
                item.setEnabled(checkedCount != 0);
            }
            mActionMode.setTitle(getResources().getQuantityString(
                    R.plurals.pa_express_history_menu_select_num, checkedCount, checkedCount));
            // The icon offers select all unless every row is checked. With 4 entries, 3 checked
            // shows select all and 4 checked shows deselect all.
            if (checkedCount != mSortedEntryList.size()) {
                ((EditActionMode) mActionMode).setButton(android.R.id.button2, null,
                        R.drawable.miuix_appcompat_action_mode_title_button_select_all_light);
            } else {
                ((EditActionMode) mActionMode).setButton(android.R.id.button2, null,
                        R.drawable.miuix_appcompat_action_mode_title_button_deselect_all_light);
            }
        }
    }

    private void showExpressList(List<ExpressEntry> entryList) {
        if (entryList != null && entryList.size() > 0) {
            // Records whether the new result differs from the bound list before the field is
            // replaced.
            boolean listChanged = !entryList.equals(mSortedEntryList);
            mSortedEntryList = entryList;
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mAdapter.bindData(mSortedEntryList);
            // If the content changed while in edit mode, the old positions may point to other
            // entries, so the selection is dropped and the menu is updated.
            if (mIsEditMode && mCheckedItemSet != null && listChanged) {
                mCheckedItemSet.clear();
                mAdapter.notifyDataSetChanged();
                updateActionModeMenu();
            }
            // The position saved or restored for this fragment is passed back to the list view
            // after each non-empty bind.
            mListView.h(mExpressHistoryPos);
        } else {
            // An empty or null result hides the list and shows the empty view, using the dark
            // empty image when the dark theme is active.
            mEmptyView.setVisibility(View.VISIBLE);
            if (ThemeUtils.isDarkMode(mActivity)) {
                mEmptyView.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.pa_list_empty_dark, 0, 0);
            }
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a map from list position to formatted date, with an entry only where the date text
     * changes from the row before. Formatted dates A, A, B give {0: A, 2: B}. getLatestTime must
     * hold a numeric string, or parseLong throws.
     */
    private void updateRecyclerViewDecoration(List<ExpressEntry> entryList) {
        if (entryList == null || entryList.size() == 0) {
            return;
        }

        LinkedHashMap<Integer, String> mHeaders = new LinkedHashMap<>();
        ExpressEntry preEntry = entryList.get(0);
        String latestTime = DateUtil.getFormattedDate(getContext(), Long.parseLong(
                preEntry.getLatestTime()));
        mHeaders.put(0, latestTime);

        for (int i = 1; i < entryList.size(); i++) {
            ExpressEntry entry = entryList.get(i);
            String latestTime2 = DateUtil.getFormattedDate(getContext(), Long.parseLong(
                    entry.getLatestTime()));
            if (!TextUtils.equals(latestTime, latestTime2)) {
                mHeaders.put(i, latestTime2);
                latestTime = latestTime2;
            }
        }
        FloatingBarItemDecoration decor = new FloatingBarItemDecoration(mActivity, mHeaders);
        decor.setFirstDecorationPosition(0);

        if (mFloatingBarItemDecoration != null) {
            mListView.b(mFloatingBarItemDecoration);
        }
        // The field keeps the current decoration so the next call can hand the old one to the list
        // view before the new one.
        mFloatingBarItemDecoration = decor;
        mListView.a(mFloatingBarItemDecoration);
    }

    private void gotoDetailPage(@NonNull ExpressEntry entry, int position) {
        ExpressIntentUtils.gotoExpressDetailPage(mActivity, entry, false, false);
        // Runs after the detail page has been launched, to clear the entry's detail if it is meant
        // to disappear on click.
        checkContentDisappear(entry, position);
    }

    private void checkContentDisappear(ExpressEntry entry, int position) {
        // For click-to-disappear entries the latest detail is cleared, the row is redrawn, the
        // entry is saved again as JSON and listeners on the cache are notified.
        if (entry.isClickDisappear()) {
            entry.setLatestDetail(null);
            mAdapter.notifyItemChanged(position);
            ExpressRepository.getInstance(mActivity).saveExpress(JsonUtils.gson.toJson(entry));
            Cache.notifyDataChanged(mActivity);
        }
    }
}
