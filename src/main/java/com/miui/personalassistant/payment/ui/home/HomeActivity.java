/*
 * Main screen of the payment records: it shows today's total, the current month's total and the
 * full record list. All three are requested from a HomePresenterImpl and pushed back through the
 * HomeViewInteraction setters into the layout container. Everything reloads on creation, on each
 * local record-change broadcast and after a successful delete. Long-pressing a record starts a
 * selection action mode whose callbacks keep the title, the select-all toggle and the delete item
 * in step with the adapter's checked items, and deleting those ids goes through a confirmation
 * dialog. It also adds up the time from each onResume to the next onStop and records the total on
 * destroy.
 */
package com.miui.personalassistant.payment.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.payment.data.TransactionItem;
import com.miui.personalassistant.payment.data.TransactionTotal;
import com.miui.personalassistant.payment.ui.dialog.BaseDialogFragment;
import com.miui.personalassistant.payment.ui.recordlist.ItemVH;
import com.miui.personalassistant.payment.ui.recordlist.RecordsAdapter;
import com.miui.personalassistant.payment.utils.StatUtil;
import com.miui.personalassistant.ui.BaseActivity;

import java.util.List;

import miui.app.ActionBar;
import miui.view.EditActionMode;

public class HomeActivity extends BaseActivity implements HomeViewInteraction {
    private static final String TAG = "HomeActivity";

    private HomeLayoutContainer mHomeLayoutContainer;

    private HomePresenter mHomePresenter;
    /**
     * Current selection action mode; set in onCreateActionMode and cleared in onDestroyActionMode,
     * so it is null whenever no selection is active.
     */
    private ActionMode mEditActionMode;
    /**
     * Delete item of the action-mode menu; assigned only once an action mode has been created.
     */
    private MenuItem mDeleteMenuItem;
    /**
     * Whether every item is checked; updated from the adapter through onUpdateMenu and flipped by
     * the select-all button.
     */
    private boolean mIsAllChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PALog.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_activity_home);

        setupActionBar();

        // Registered before the presenter is created; loadRecords returns early while the
        // presenter is null.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRecordChangeReceiver,
                new IntentFilter("payment.RECORD_CHANGE"));

        mHomePresenter = new HomePresenterImpl();

        mHomeLayoutContainer = findViewById(R.id.layout_container);
        mHomeLayoutContainer.setup(mOnItemLongClickListener);

        // Subscribing before loadRecords gives the presenter a view to deliver the first results
        // to.
        mHomePresenter.subscribe(this);
        loadRecords();
        PALog.d(TAG, "onCreate end");

        StatUtil.recordCountEvent("finance_user");
    }


    /**
     * Reset in each onResume as the start of a foreground span.
     */
    private long mStartTime;
    /**
     * Sum of the spans in milliseconds, e.g. visits of 30 s and 45 s give 75000.
     */
    private long mStayTime;

    @Override
    protected void onResume() {
        super.onResume();
        mStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mStayTime += System.currentTimeMillis() - mStartTime;
    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.payment_app_name);
        }
    }

    private void loadRecords() {
        if (mHomePresenter == null) {
            PALog.w(TAG, "presenter is null");
            return;
        }

        mHomePresenter.loadTodayTotal();
        mHomePresenter.loadCurrentMonthTotal();
        mHomePresenter.loadAllRecords();
    }

    /**
     * Any record-change broadcast triggers a full reload, whatever the intent carries.
     */
    private BroadcastReceiver mRecordChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadRecords();
        }
    };

    @Override
    protected void onDestroy() {
        PALog.d(TAG, "onDestroy");
        if (mHomePresenter != null) {
            mHomePresenter.unsubscribe();
        }
        mOnItemLongClickListener = null;

        // The accumulated foreground time is reported once, when the screen is destroyed.
        StatUtil.recordTimeEvent(mStayTime);
        // Matches the registration made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRecordChangeReceiver);

        super.onDestroy();
    }

    @Override
    public void setRecords(List<TransactionItem> list) {

        if (mHomeLayoutContainer != null) {
            mHomeLayoutContainer.setRecords(list);
        }

    }

    @Override
    public void setTodayTotal(TransactionTotal total) {

        if (mHomeLayoutContainer != null) {
            mHomeLayoutContainer.setTodayTotal(total);
        }

    }

    @Override
    public void setCurrentMonthTotal(TransactionTotal total) {
        if (mHomeLayoutContainer != null) {
            mHomeLayoutContainer.setCurrentMonthTotal(total);
        }
    }

    @Override
    public void onDeleteResult(boolean isSuccess) {
        if (isSuccess) {
            // After a successful delete, multi-choice ends without animation and the action mode
            // closes before the data reloads; a failed delete leaves the selection as it was.
            mHomeLayoutContainer.setMultiChoice(false, false);
            if (mEditActionMode != null) {
                mEditActionMode.finish();
            }
            loadRecords();
        }
    }

    /**
     * Adapter callbacks: a long press opens the selection mode, and each selection change updates
     * that mode's title and buttons.
     */
    private RecordsAdapter.OnItemLongClickListener mOnItemLongClickListener = new RecordsAdapter.OnItemLongClickListener() {
        @Override
        public void onLongClicked(View view, ItemVH holder) {
            startActionMode(new ActionModeCallBack());
        }

        @Override
        public void onUpdateMenu(int size, boolean allChecked) {
            mIsAllChecked = allChecked;
            String title;
            if (size > 0) {
                // The quantity string picks the plural form for size and also inserts the number,
                // e.g. size 3 uses the form for 3 with 3 filled in.
                title = getResources().getQuantityString(R.plurals.payment_record_menu_select_num, size, size);
                // mDeleteMenuItem has no null check here, so this callback relies on an action
                // mode having been created first.
                mDeleteMenuItem.setEnabled(true);
                if (mEditActionMode != null) {
                    mEditActionMode.setTitle(title);
                    ((EditActionMode) mEditActionMode).setButton(android.R.id.button2, allChecked ? miui.R.string.deselect_all : miui.R.string.select_all);
                }
            } else {
                // With nothing selected, delete is disabled and the toggle always offers select
                // all.
                mDeleteMenuItem.setEnabled(false);
                if (mEditActionMode != null) {
                    mEditActionMode.setTitle(R.string.payment_record_menu_select);
                    ((EditActionMode) mEditActionMode).setButton(android.R.id.button2, miui.R.string.select_all);
                }
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back, on key down while in multi-choice, only leaves selection mode with animation and
        // consumes the event; otherwise the key is handled as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mHomeLayoutContainer.getMultiChoice()) {
                mHomeLayoutContainer.setMultiChoice(false, true);
                if (mEditActionMode != null) {
                    mEditActionMode.finish();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Drives the selection action mode: button1 cancels, button2 toggles select all, and the
     * delete item asks for confirmation, then deletes the checked ids.
     */
    private class ActionModeCallBack implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mEditActionMode = mode;
            mEditActionMode.setTitle(R.string.payment_record_menu_select);
            getMenuInflater().inflate(R.menu.payment_record_list_menu, menu);
            mDeleteMenuItem = menu.findItem(R.id.payment_record_delete);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            EditActionMode editActionMode = (EditActionMode) mode;
            int itemId = item.getItemId();
            // button1 leaves multi-choice with animation and closes the mode.
            if (itemId == android.R.id.button1) {
                mHomeLayoutContainer.setMultiChoice(false, true);
                mode.finish();
            } else if (itemId == android.R.id.button2) {
                // The stored flag is flipped first, then the button is relabelled from it, the new
                // state is applied to every item, and the adapter is asked to refresh the menu.
                mIsAllChecked = !mIsAllChecked;
                editActionMode.setButton(android.R.id.button2, mIsAllChecked ? miui.R.string.deselect_all : miui.R.string.select_all);
                mHomeLayoutContainer.setAllItemChecked(mIsAllChecked);
                mHomeLayoutContainer.updateMenu();
            } else if (itemId == R.id.payment_record_delete) {
                // Nothing happens when the container returns null or no ids are checked.
                final List<Long> deleteItems = mHomeLayoutContainer.getCheckedItemIds();
                if (deleteItems != null && deleteItems.size() > 0) {
                    int selectedNumber = deleteItems.size();
                    String title = getString(R.string.payment_record_delete);
                    String message = getResources().getQuantityString(R.plurals.payment_record_dialog_delete_message, selectedNumber, selectedNumber);
                    BaseDialogFragment.showSimpleDialog(getFragmentManager(),
                            title, message, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mHomePresenter != null) {
                                        // Deletion runs only after the dialog click; success comes
                                        // back through onDeleteResult.
                                        mHomePresenter.deleteRecords(deleteItems);
                                    }
                                }
                            });
                }
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing the field keeps onUpdateMenu and onDeleteResult from touching a finished
            // mode.
            mEditActionMode = null;
        }
    }
}
