/*
 * Shows one month's transactions for a single category in a list that can be sorted by time or by
 * amount, and lets the user delete records in an edit mode. onCreate sets up the list, the sort
 * tabs and the action bar from the intent's date and category. Each onResume queries the
 * repository on an IO thread and passes the sorted result to MonthRecordListAdapter on the main
 * thread. A long press starts an edit action mode. Its callback and the adapter's menu updates
 * share mEditActionMode, mDeleteMenuItem and mIsAllChecked. Confirmed deletions go back to the
 * repository and then trigger a reload.
 */
package com.miui.personalassistant.payment.ui.monthly;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.payment.data.TransactionItem;
import com.miui.personalassistant.payment.data.source.TransactionRepository;
import com.miui.personalassistant.payment.rx.RxUtil;
import com.miui.personalassistant.payment.ui.dialog.BaseDialogFragment;
import com.miui.personalassistant.payment.ui.recordlist.ItemVH;
import com.miui.personalassistant.payment.ui.recordlist.RecordsAdapter;
import com.miui.personalassistant.payment.utils.CategoryHelper;
import com.miui.personalassistant.payment.utils.SortUtils;
import com.miui.personalassistant.ui.BaseActivity;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import miui.app.ActionBar;
import miui.view.EditActionMode;
import miui.widget.FilterSortView;

/**
 * @Description: display the monthly records by category.
 */
public class MonthRecordListActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MonthRecordListActivity";

    // date of the focus month
    public static final String INTENT_EXTRA_DATE = "date";
    public static final String INTENT_EXTRA_CATEGORY = "category";
    public static final String INTENT_EXTRA_EXCLUDE_CATEGORY = "exclude_category";

    /**
     * Month to show, in epoch milliseconds; the value is used as given both for the query and for
     * the subtitle.
     */
    private long mDate;
    /**
     * Category code sent to the repository and shown in the title; a value of -1 makes loadRecords
     * and deleteRecords return without doing anything.
     */
    private int mCategoryCode = 1;
    private List<Integer> mExcludeCategories;

    /**
     * Subscription of the latest load, kept so that a newer load or onDestroy can dispose it.
     */
    private Disposable mRecordsDisposable;

    private RecyclerView mRecyclerView;
    private MonthRecordListAdapter mRecordListAdapter;

    // sort tab view
    private FilterSortView mFilterSortView;
    private FilterSortView.TabView mTabMoney;
    private FilterSortView.TabView mTabTime;

    // is sort by time or sort by money
    private boolean mIsTimeSortFiltered;

    // data
    private List<TransactionItem> mPaymentRecords;

    // editable fields
    private ActionMode mEditActionMode;
    /**
     * Follows the all-checked state the adapter reports through onUpdateMenu, and is flipped
     * locally by the select-all button.
     */
    private boolean mIsAllChecked;

    // menu item
    private MenuItem mDeleteMenuItem;

    /**
     * Subscription of the most recent delete request, disposed in onDestroy.
     */
    private Disposable mDeleteRecordDisposable;

    // listener for long clicking record items and updating the edit menu
    private RecordsAdapter.OnItemLongClickListener mOnItemLongClickListener = new RecordsAdapter.OnItemLongClickListener() {
        @Override
        public void onLongClicked(View v, ItemVH vh) {
            // The callback's onCreateActionMode stores the mode and the delete item that
            // onUpdateMenu relies on later.
            startActionMode(new ActionModeCallBack());
        }

        @Override
        public void onUpdateMenu(int checkedItemCount, boolean isAllItemChecked) {
            // Expects an action mode to be running, because mEditActionMode and mDeleteMenuItem
            // are set in onCreateActionMode. For example, with 3 of 3 items checked, the title
            // uses the plural text for 3, delete is enabled and the second button offers deselect
            // all.
            mIsAllChecked = isAllItemChecked;
            if (checkedItemCount > 0) {
                String title = getResources().getQuantityString(
                        R.plurals.payment_record_menu_select_num,
                        checkedItemCount, checkedItemCount);
                mEditActionMode.setTitle(title);
                mDeleteMenuItem.setEnabled(true);
                // update the button to be select all or deselect all
                ((EditActionMode) mEditActionMode).setButton(android.R.id.button2,
                        isAllItemChecked ? miui.R.string.deselect_all : miui.R.string.select_all);

            } else {
                // With nothing checked, the title falls back to the plain select text, delete is
                // disabled and the second button goes back to select all.
                mEditActionMode.setTitle(R.string.payment_record_menu_select);
                mDeleteMenuItem.setEnabled(false);
                ((EditActionMode) mEditActionMode).setButton(android.R.id.button2,
                        miui.R.string.select_all);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.payment_activity_month_record_list);

        // init the record list layout
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecordListAdapter = new MonthRecordListAdapter();
        mRecordListAdapter.setOnItemLongClickListener(mOnItemLongClickListener);
        mRecyclerView.setAdapter(mRecordListAdapter);

        mFilterSortView = (FilterSortView) findViewById(R.id.filter_sort_view);
        mTabMoney = (FilterSortView.TabView) findViewById(R.id.filter_tab_money);
        mTabTime = (FilterSortView.TabView) findViewById(R.id.filter_tab_time);
        mTabMoney.setOnClickListener(this);
        mTabTime.setOnClickListener(this);

        // Applies a pixel text size from a dimension resource to each tab's first child, which is
        // cast to TextView; if anything throws here, the tabs keep their default text size.
        try{
            ((TextView) mTabTime.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.monthly_records_filter_text_size));
            ((TextView) mTabMoney.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.monthly_records_filter_text_size));
        }catch (Exception e){}

        // set sort style
        mFilterSortView.setFilteredTab(mTabTime);
        // Time is the starting sort. performClick runs only when the time tab is not descending,
        // and because the click listeners are already set above, it also runs this activity's
        // onClick for the time tab.
        mIsTimeSortFiltered = true;
        if (!mTabTime.isDescending()) {
            mTabTime.performClick();
        }

        // fetch intent extra data
        Intent intent = getIntent();
        // Without these extras, the current time and category 1 are used.
        mDate = intent.getLongExtra(INTENT_EXTRA_DATE, System.currentTimeMillis());
        mCategoryCode = intent.getIntExtra(INTENT_EXTRA_CATEGORY, 1);

        // init the actionbar
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.payment_month_record_list_actionbar);
        View actionBackView = actionBar.getCustomView().findViewById(R.id.actionbar_back);
        actionBackView.setOnClickListener(this);
        TextView actionTitleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        actionTitleView.setOnClickListener(this);
        TextView subTitleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_subtitle);
        actionTitleView.setText(getResources().getString(R.string.month_list_activity_label, CategoryHelper.getCategoryString(this, mCategoryCode)));
        // The subtitle shows the abbreviated month and the year, with no day.
        String dateString = DateUtils.formatDateTime(this, mDate, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR);
        subTitleView.setText(dateString);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume refreshes the list whenever the user comes back to this screen.
        loadRecords();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mOnItemLongClickListener = null;
        if (mRecordsDisposable != null) {
            mRecordsDisposable.dispose();
        }
        if (mDeleteRecordDisposable != null) {
            mDeleteRecordDisposable.dispose();
        }
    }

    private void loadRecords() {
        if (mCategoryCode == -1) {
            return;
        }
        // Disposing the previous load first stops an older query from delivering its result after
        // a newer one.
        if (mRecordsDisposable != null) {
            mRecordsDisposable.dispose();
        }
        mRecordsDisposable = TransactionRepository.getInstance().
                queryMonthTransactionsByCategoryWithRx(mDate,
                        new int[]{mCategoryCode})
                .compose(RxUtil.<List<TransactionItem>>subscribeOnIoObserveOnMain())
                .subscribe(new Consumer<List<TransactionItem>>() {
                    @Override
                    public void accept(@NonNull List<TransactionItem> records) throws Exception {
                        // The records are sorted by the current tab before the adapter receives
                        // them.
                        mPaymentRecords = records;
                        sortRecords(mIsTimeSortFiltered);
                        mRecordListAdapter.onNewRecordList(mPaymentRecords);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Errors are only logged, so the list keeps whatever it showed before.
                        PALog.e(TAG, "loadMonthlyRecords failed", throwable);
                    }
                });
    }

    private void deleteRecords(final List<Long> ids) {
        if (mCategoryCode == -1) {
            return;
        }
        mDeleteRecordDisposable = TransactionRepository.getInstance().
                deleteTransactionsWithRx(ids)
                .compose(RxUtil.<Boolean>subscribeOnIoObserveOnMain())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean isDeleted) throws Exception {
                        // A false result leaves edit mode and the list as they are. On success,
                        // multi-choice is turned off, the action mode is finished
                        // (onDestroyActionMode then clears mEditActionMode), and the list is
                        // reloaded.
                        if (isDeleted) {
                            // clear check box
                            mRecordListAdapter.setMultiChoice(false, false);
                            // clear action mode
                            if (null != mEditActionMode) {
                                mEditActionMode.finish();
                            }
                            // update the records
                            loadRecords();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        PALog.e(TAG, "deleteRecord ids = " + ids.toString() + " failed", throwable);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();

        // Either tab re-sorts the loaded records and redraws every row; the sort direction is read
        // from the tab's isDescending at the moment of the click.
        if (id == R.id.filter_tab_money) {
            mIsTimeSortFiltered = false;
            sortRecords(mIsTimeSortFiltered);
            mRecordListAdapter.notifyDataSetChanged();
        } else if (id == R.id.filter_tab_time) {
            mIsTimeSortFiltered = true;
            sortRecords(mIsTimeSortFiltered);
            mRecordListAdapter.notifyDataSetChanged();
        } else if (id == R.id.actionbar_back || id == R.id.actionbar_title) {
            // Both the back arrow and the title close the screen.
            finish();
        }
    }

    /**
     * Sorts mPaymentRecords by time or by amount, in the direction of the matching tab.
     */
    private void sortRecords(boolean isSortByTime) {
        if (isSortByTime) {
            SortUtils.sortRecordsItemModelsByTime(mPaymentRecords, mTabTime.isDescending());
        } else {
            SortUtils.sortRecordsItemModelsByMoney(mPaymentRecords, mTabMoney.isDescending());
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back key press while multi-choice is on leaves multi-choice and consumes the event
        // instead of closing the screen; all other key events get the normal handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mRecordListAdapter.getMultiChoice()) {
                mRecordListAdapter.setMultiChoice(false, true);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Builds the edit mode's menu and handles its two buttons and its delete item.
     */
    private class ActionModeCallBack implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            // Stored so that onUpdateMenu can retitle the mode and deleteRecords can finish it.
            mEditActionMode = actionMode;
            mEditActionMode.setTitle(R.string.payment_record_menu_select);
            getMenuInflater().inflate(R.menu.payment_record_list_menu, menu);
            mDeleteMenuItem = menu.findItem(R.id.payment_record_delete);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            final EditActionMode mode = (EditActionMode) actionMode;
            final int id = menuItem.getItemId();
            // The first button leaves edit mode, clearing the selection before the mode is
            // finished.
            if (id == android.R.id.button1) {
                // quit Edit Mode
                mRecordListAdapter.setMultiChoice(false, true);
                actionMode.finish();
            } else if (id == android.R.id.button2) {
                // select all or deselect all
                mIsAllChecked = !mIsAllChecked;

                // Toggles from the locally kept flag: if the flag was false, a press checks every
                // item and the button then offers deselect all, after which the adapter is asked
                // to refresh the menu.
                mode.setButton(android.R.id.button2, mIsAllChecked ? miui.R.string.deselect_all : miui.R.string.select_all);
                mRecordListAdapter.setAllItemChecked(mIsAllChecked);
                mRecordListAdapter.updateMenu();
            } else if (id == R.id.payment_record_delete) {
                // delete records
                final List<Long> deleteItems = mRecordListAdapter.getCheckedItemIds();
                // No dialog is shown when nothing is checked. The message uses the checked count,
                // so two items pick the plural text for 2, and deletion runs only from the
                // dialog's listener.
                if (null != deleteItems && deleteItems.size() > 0) {
                    final int items = deleteItems.size();
                    final String title = getString(R.string.payment_record_delete);
                    final String message = getResources().getQuantityString(
                            R.plurals.payment_record_dialog_delete_message, items, items);

                    BaseDialogFragment.showSimpleDialog(
                            getFragmentManager(), title, message,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    //delete the item from DB
                                    deleteRecords(deleteItems);
                                }
                            });
                }
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            // Cleared so that deleteRecords does not try to finish a mode that has already ended.
            mEditActionMode = null;
        }
    }
}
