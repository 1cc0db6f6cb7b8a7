package com.miui.personalassistant.favorite.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.miui.personalassistant.R;
import com.miui.personalassistant.base.widget.adapter.OnCheckedChangeListener;
import com.miui.personalassistant.base.widget.adapter.OnNotifyDataSetChangedListener;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.favorite.adapter.BaseCheckableAdapter;
import com.miui.personalassistant.favorite.module.BaseRecord;
import com.miui.personalassistant.favorite.util.ShareUtil;
import com.miui.personalassistant.ui.BaseActivity;
import com.miui.personalassistant.ui.CommonSettingDetailActivity;
import com.miui.personalassistant.ui.fragment.CommonDialogFragment;
import com.miui.personalassistant.ui.widget.EditDialog;
import com.miui.personalassistant.util.ToastUtil;
import com.miui.personalassistant.util.Util;

import java.util.List;

import miui.app.ActionBar;
import miui.view.EditActionMode;

/**
 * Represents a list activity with action mode.
 *
 * @param <T> {@link BaseRecord}'s subclass, class used by ListView's Adapter as listItem's data entity.
 * @param <K> {@link BaseCheckableAdapter.BaseCheckBoxHolder}'s subclass, holds some ListView's listItem checkbox.
 */
public abstract class BaseActionModeListActivity<T extends BaseRecord, K extends BaseCheckableAdapter.BaseCheckBoxHolder> extends BaseActivity {
    private final static String TAG = "BaseActionModeListActivity";

    protected TextView mEmptyView;
    protected ListView mListView;
    protected BaseCheckableAdapter<T, K> mAdapter; //Adapter to wrap subclass data

    protected MenuItem mDeleteMenuItem;
    protected MenuItem mModifyMenuItem;
    protected MenuItem mShareMenuItem;

    private ActionMode mActionMode;
    private boolean mIsActionModeCreated;
    private ActionBar mActionBar;

    protected ImageView mIvSetting;
    protected ImageView mIvSearch;

    protected long mPageStartTime;

    // Current activity context is visible or not, this flag was updated in onStart and onStop
    protected boolean mIsActivityVisible;
    /**
     * Whether need to refresh Data or not.
     */
    protected boolean mNeedLoad = true;

    /**
     * AsyncTask used to load Data from database.
     */
    private AsyncTask<Void,Void,List<T>> mLoadDataTask;

    private BroadcastReceiver mCatcherAddOpReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must be set before initView, because initView looks up its views by id.
        setContentView(getLayoutResId());

        // This creates mIvSetting and mIvSearch, which the action mode callback later relies on.
        initActionBar();

        initView();

        initData();

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerCatcherAddOpReceiver();

        doStatistics();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent marks the data stale, so the following onResume reloads it.
        mNeedLoad = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mIsActivityVisible = true;
        // onStop measures stay time from this value, so every visible period is timed separately.
        mPageStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This only loads when mNeedLoad is set. Because mNeedLoad defaults to true, the first
        // resume always loads.
        updateData(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 101 is used by the setting button. When the settings screen returns the
        // same code, this list closes as well.
        if (resultCode == requestCode && requestCode == 101) {
            // If resultCode = requestCode and requestCode = 101, this is a callback from CommonSettingDetailActivity.
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsActivityVisible = false;
        recordStayTime(mPageStartTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending onPostExecute from touching the adapter after destroy.
        if (mLoadDataTask != null) {
            mLoadDataTask.cancel(true);
            mLoadDataTask = null;
        }
        unregisterCatcherAppOpReceiver();
    }

    /**
     * Init action bar, including start view(search button) and end view(setting button)
     * Subclass could override this.
     */
    @SuppressWarnings("RedundantCast")
    protected void initActionBar() {
        mActionBar = getActionBar();
        // Setting search and setting views as start and end views replaces the default action bar
        // content.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
        mActionBar.setTabsMode(false);
        ImageView ivSetting = (mIvSetting = new ImageView(this));
        ivSetting.setImageResource(R.drawable.action_button_setting);
        ivSetting.setContentDescription(getString(R.string.setting_btn_setting));
        ivSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseActionModeListActivity.this,
                        CommonSettingDetailActivity.class);
                intent.putExtra("setting_type", getSettingActivityType());
                startActivityForResult(intent, 101);
            }
        });
        mActionBar.setEndView((View) ivSetting);
        ImageView ivSearch = (mIvSearch = new ImageView(this));
        ivSearch.setImageResource(R.drawable.action_button_search);
        ivSearch.setContentDescription(getResources().getString(R.string.search));
        ivSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startSearchActivity();
            }
        });
        mActionBar.setStartView((View) ivSearch);
    }

    /**
     * Init content view.
     * Subclass could override this.
     */
    protected void initView() {
        mEmptyView = (TextView) findViewById(R.id.tip_panel);
        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setEmptyView(mEmptyView);

        //Set Adapter
        mAdapter = createAdapter();
        mListView.setAdapter(mAdapter);
        //Set click listener and long click listener
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(view, position);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemLongClick(view, position);
                // Returning true consumes the long press, so the plain item click does not fire as
                // well.
                return true;
            }
        });

        //if some item's CompactButton is checked or canceled, we should know it.
        mAdapter.setOnCheckedChangeListener(new OnCheckedChangeListener<T>() {
            @Override
            public void onCheckedChanged(boolean isChecked, T data, int position) {
                BaseActionModeListActivity.this.onCheckedChange(isChecked, data, position);
            }
        });
        mAdapter.setNotifyDataSetChangedListener(new OnNotifyDataSetChangedListener<T>() {
            @Override
            public void onNotifyDataSetChanged(List<T> newData) {
                // The selection belongs to the old data. While a reload is pending, any data
                // change ends the action mode instead of keeping stale selections.
                if (mNeedLoad) {
                    finishActionModeIfCreated();
                }
            }
        });
    }

    /**
     * Subclass should override this.
     *
     * @return Subclass's content view.
     */
    protected abstract int getLayoutResId();

    /**
     * Subclass should override this.
     *
     * @return Subclass's Adapter, a direct subclass of {@link BaseCheckableAdapter}.
     */
    protected abstract BaseCheckableAdapter<T, K> createAdapter();

    /**
     * Subclass should override this.
     *
     * @return Subclass's settings' type.
     */
    protected abstract String getSettingActivityType();

    /**
     * Subclass should override this to record browse data needed.
     */
    protected abstract void recordDataTotalCount(List<T> data);

    /**
     * Subclass should override this to record browser's stay time needed.
     */
    protected abstract void recordStayTime(long pageStartTime);

    /**
     * Subclass should override this to start a different search activity according to the Subclass.
     */
    protected abstract void startSearchActivity();

    /**
     * Subclass should override this to record the first entry time in Subclass each day.
     */
    protected abstract void recordDAU();

    /**
     * Subclass should override this to record the count of click the button to enter Subclass.
     */
    protected abstract void recordPageOpenCountAndSource();

    /**
     * Subclass should override this.
     */
    protected abstract void initData();

    /**
     * Subclass should override this to get Data Record from different database table.
     */
    protected abstract List<T> loadDataFromDBInBackground();

    /**
     * Subclass should override this to know the deleting Data Record whether in database or not.
     */
    protected abstract boolean isDeletingRecordFromDB();

    /**
     * Subclass should override this to modify the title of data in database.
     */
    protected abstract boolean updateDataInDB(T data, String newTitle);

    /**
     * Create action bar, including share button, modify title button, delete button.
     *
     * @param alidData the data selected when the action mode starts.
     */
    public void startActionBarActionMode(T alidData) {
        mActionBar.startActionMode(new ActionModeCallback(alidData));
    }

    /**
     * Finish current action mode if created.
     */
    public void finishActionModeIfCreated() {
        // mActionMode is assigned in onCreateActionMode before that method has finished. Both
        // checks together mean only a fully created mode is finished. Any failure is only logged.
        if (mActionMode != null && mIsActionModeCreated) {
            try {
                mActionMode.finish();
            } catch (Exception e) {
                PALog.e(TAG, "finishActionModeIfCreated failed: " + e.getMessage());
            }
        }
    }

    private void registerCatcherAddOpReceiver() {
        // Each catcher "add" broadcast marks the data stale. LocalBroadcastManager only delivers
        // broadcasts sent within this process.
        mCatcherAddOpReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mNeedLoad = true;
                // Reload only while visible; otherwise onResume reloads because mNeedLoad is set.
                if(mIsActivityVisible) {
                    updateData(false);
                }
            }
        };
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mCatcherAddOpReceiver, new IntentFilter("com.miui.personalassistant.catcher_add_operation"));
    }

    private void unregisterCatcherAppOpReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCatcherAddOpReceiver);
    }

    private void doStatistics() {
        recordDAU();
        recordPageOpenCountAndSource();
    }

    @SuppressLint("all")
    public void updateData(boolean force) {
        // Unless forced, loading is skipped while a delete is still running in the database or
        // when nothing is stale.
        if (!force && (isDeletingRecordFromDB() || !mNeedLoad)) {
            return;
        }
        if (mLoadDataTask != null) {
            // Cancelling the previous task makes sure only the newest load writes into the
            // adapter. Once cancelled, its onPostExecute is not called.
            mLoadDataTask.cancel(true);
        }
        mLoadDataTask = new AsyncTask<Void, Void, List<T>>() {
            @Override
            protected List<T> doInBackground(Void... params) {
                // A task cancelled before it starts skips the database query.
                if(isCancelled()) {
                    return null;
                }
                List<T> data = loadDataFromDBInBackground();
                // Runs on the background thread together with the load.
                recordDataTotalCount(data);
                return data;
            }

            @Override
            protected void onPostExecute(List<T> data) {
                mAdapter.setData(data);
                mAdapter.notifyDataSetChanged();
                // The flag is cleared only after setData and notifyDataSetChanged. Any adapter
                // data-change callback raised by those calls still sees mNeedLoad as true and ends
                // the action mode.
                mNeedLoad = false;
            }
        };
        mLoadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * This callback is called when ListView's item is clicked.
     * If {@link BaseCheckableAdapter#isSelectable()} is true, we update ListView's item's CheckBox state.
     * Otherwise, start the data's DetailActivity.
     *
     * @param view     ListView's item's content view.
     * @param position ListView's item's position.
     */
    @SuppressWarnings("unchecked")
    private void onListItemClick(View view, int position) {
        // While selectable, both taps and long presses toggle the item's checkbox. The checkbox
        // change reaches onCheckedChange through the adapter listener.
        if (mAdapter.isSelectable()) {
            updateItemCheckBoxState(view);
        } else {
            startDetailActivity(mAdapter.getItem(position));
        }
    }

    /**
     * This callback is called when ListView's item is long clicked.
     * If {@link BaseCheckableAdapter#isSelectable()} is true, we update ListView's item's CheckBox state.
     * Otherwise, start action mode.
     *
     * @param view     ListView's item's content view.
     * @param position ListView's item's position.
     */
    @SuppressWarnings("unchecked")
    private void onListItemLongClick(View view, int position) {
        if (mAdapter.isSelectable()) {
            updateItemCheckBoxState(view);
        } else {
            startActionBarActionMode(mAdapter.getItem(position));
        }
    }

    /**
     * Start the parameter data's DetailActivity.
     * Subclass should override this.
     *
     * @param data ListView's data entity corresponded to user clicked item.
     */
    protected abstract void startDetailActivity(T data);

    /**
     * When ListView's item's CompactButton is checked or canceled,
     * we update the item's select state and update Action mode's View,
     * such as menu's status and count of selected items.
     *
     * @param isChecked isChecked or not.
     * @param data      ListView's data entity corresponded to user clicked item.
     * @param position  ListView's item's position.
     */
    private void onCheckedChange(boolean isChecked, T data, int position) {
        updateItemSelectState(data, isChecked, position);
        updateActionModeUI(mAdapter.getSelectedCount(), mAdapter.getCount());
    }

    private void updateItemCheckBoxState(View view) {
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_choose);
        checkBox.setChecked(!checkBox.isChecked());
    }

    private void updateItemSelectState(T data, boolean isSelected, int position) {
        if (isSelected) {
            mAdapter.addSelected(position);
        } else {
            mAdapter.removeSelected(position);
        }
    }

    /**
     * Update Action mode's Views: menu's status and count of selected items
     * Subclass could override this to change Views' behaviour.
     * If subclass's Views have been changed, parameter may be not applicable to its views,
     * then the subclass should override this.
     *
     * @param selectItemCount the count of selected items
     * @param totalItemCount  the count of ListView's total item count
     */
    public void updateActionModeUI(int selectItemCount, int totalItemCount) {
        if (mActionMode == null) {
            return;
        }

        // With zero items selected, the title falls back to the plain "select" text rather than a
        // count.
        mActionMode.setTitle(selectItemCount > 0
                ? getResources().getQuantityString(R.plurals.main_mark_select_num, selectItemCount, selectItemCount)
                : getString(R.string.main_select));
        updateButton(selectItemCount, totalItemCount);
        updateMenu(selectItemCount, totalItemCount);
    }

    private void updateButton(int selectItemCount, int totalItemCount) {
        // The count must be above zero, so an empty list (0 == 0) still shows "select all".
        // Example: 5 of 5 selected shows "deselect all".
        boolean isSelectAll = (selectItemCount > 0 && selectItemCount == totalItemCount);
        // This assumes the mode from mActionBar.startActionMode is an EditActionMode; any other
        // ActionMode throws ClassCastException here.
        EditActionMode editActionMode = (EditActionMode) mActionMode;
        editActionMode.setButton(android.R.id.button2, isSelectAll ? miui.R.string.deselect_all : miui.R.string.select_all);
    }

    private void updateMenu(int selectItemCount, int totalItemCount) {
        // Delete needs at least one item, while modify and share need exactly one. Example: with 3
        // selected, only delete is enabled.
        if (selectItemCount > 0) {
            mDeleteMenuItem.setEnabled(true);
            if (selectItemCount == 1) {
                mModifyMenuItem.setEnabled(true);
                mShareMenuItem.setEnabled(true);
            } else {
                mModifyMenuItem.setEnabled(false);
                mShareMenuItem.setEnabled(false);
            }
        } else {
            mModifyMenuItem.setEnabled(false);
            mShareMenuItem.setEnabled(false);
            mDeleteMenuItem.setEnabled(false);
        }
    }

    /**
     * Toggle between selecting all items and clearing the selection.
     */
    private void onSelectAllClick() {
        if (mAdapter.isAllSelected()) {
            mAdapter.clearSelected();
        } else {
            mAdapter.selectAll();
        }
        // The whole list is rebound so every checkbox reflects the new selection.
        mAdapter.notifyDataSetChanged();
        updateActionModeUI(mAdapter.getSelectedCount(), mAdapter.getCount());
    }

    /**
     * When user want to modify the title of selected data,
     * show a Dialog in which user could modify the title;
     * the dialog's submit button saves the new title.
     */
    private void onModifyTitleClick() {
        // Renaming applies only to a single selection. The title is trimmed before it is saved.
        if (mAdapter.getSelectedCount() != 1)
            return;
        List<T> selectedItems = mAdapter.getSelectedData();
        final T toBeModify = selectedItems.iterator().next();
        if (toBeModify == null) {
            return;
        }
        final CommonDialogFragment editDialog = new CommonDialogFragment();
        editDialog.setEditText(toBeModify.getTitle());
        editDialog.setOnClickListener(new CommonDialogFragment.SampleOnClickListener() {
            @Override
            public void onPositiveBtnClick() {
                if (editDialog.getDialog() instanceof EditDialog) {
                    String newTitle = ((EditDialog) editDialog.getDialog()).getEditText().trim();
                    modifyData(toBeModify, newTitle);
                }
            }
        });
        editDialog.show(getFragmentManager(), "edit_dialog_tag");
    }

    private void modifyData(T toBeModify, String newTitle) {
        // The in-memory title changes only after the database update succeeds. The action mode
        // ends whether or not it succeeds.
        if (updateDataInDB(toBeModify, newTitle)) {
            toBeModify.setTitle(newTitle);
            // The ListView's Adapter has loaded the Data from DB ,
            // thus we don't need to update Data from the mDB again,
            // and just only to rebind ListView.
            mAdapter.notifyDataSetChanged();
            ToastUtil.show(BaseActionModeListActivity.this, getString(R.string.favorite_title_modify_success));
            Util.sendUpdateScreenBroadcast(this);
        } else {
            ToastUtil.show(BaseActionModeListActivity.this, getString(R.string.favorite_title_modify_failed));
        }
        finishActionModeIfCreated();
    }

    /**
     * Share the title and url of the single selected record.
     */
    private void onShareClick() {
        if (mAdapter.getSelectedCount() != 1)
            return;
        BaseRecord info = mAdapter.getSelectedData().iterator().next();
        if (info == null) {
            return;
        }
        ShareUtil.shareText(BaseActionModeListActivity.this, info.getTitle(),
                info.getUrl());
    }

    /**
     * Show delete Dialog for the selected items.
     */
    private void onDeleteClick() {
        if (mAdapter.getSelectedCount() <= 0)
            return;

        final CommonDialogFragment simpleDialogFragment = new CommonDialogFragment();
        simpleDialogFragment.setTitle(getResources().getString(R.string.dialog_delete_title));
        simpleDialogFragment.setMessage(getResources().getQuantityString(R.plurals.main_delete_desc, mAdapter.getSelectedCount(), mAdapter.getSelectedCount()));
        simpleDialogFragment.setPositiveResId(R.string.dialog_delete_delete);
        simpleDialogFragment.setNegativeResId(R.string.dialog_delete_cancel);
        simpleDialogFragment.setOnClickListener(new CommonDialogFragment.SampleOnClickListener() {
            @Override
            public void onPositiveBtnClick() {
                // The count is checked again on confirm because the dialog may outlive the
                // selection it was opened for. The action mode ends after confirming even when
                // nothing is deleted.
                if (mAdapter.getSelectedCount() > 0)
                    deleteItems();
                finishActionModeIfCreated();
            }
        });
        simpleDialogFragment.show(getFragmentManager(), "simple_dialog_tag");
    }

    /**
     * delete user selected items from mAdapter, mData, and database.
     */
    protected void deleteItems() {
        // The count and selected items are read before deleteMemoryItems, which removes the
        // selected items from the adapter.
        final int deleteCount = mAdapter.getSelectedCount();
        // Get user selected items.
        final List<T> selectedItems = mAdapter.getSelectedData();
        //Delete items from mAdapter and mData.
        deleteMemoryItems();
        // Delete items in database
        deleteDiskItems(selectedItems);
        recordBatchDelete(deleteCount);
    }

    /**
     * Subclass should override this to record batch delete action.
     */
    protected abstract void recordBatchDelete(int i);

    /**
     * Subclass should override this to give a real implement, to delete items in database.
     */
    protected abstract void deleteDiskItems(List<T> selectedItems);

    private void deleteMemoryItems() {
        // When every item is selected, the adapter is cleared in one call instead of removing
        // items one by one.
        if (mAdapter.getSelectedCount() == mAdapter.getCount()) {
            mAdapter.clearData();
        } else {
            mAdapter.delAllSelectedData();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press only leaves the action mode and is consumed; the next back press
        // reaches the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mActionMode != null) {
            finishActionModeIfCreated();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Subclass should override this.
     */
    protected abstract String getTag();

    /**
     * ActionMode's CallBack.
     */
    private class ActionModeCallback implements ActionMode.Callback {
        T triggerData;

        public ActionModeCallback(T alidData) {
            triggerData = alidData;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mActionMode = mode;
            mActionMode.setTitle(R.string.main_select);
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.main_bottom_menu, menu);

            mDeleteMenuItem = menu.findItem(R.id.delete);
            mModifyMenuItem = menu.findItem(R.id.modify);
            mShareMenuItem = menu.findItem(R.id.share);

            // Entering the mode turns on checkboxes and pre-selects the long-pressed item, so the
            // mode starts with one item selected.
            mAdapter.setSelectable(true);
            mAdapter.addSelected(triggerData);
            mAdapter.notifyDataSetChanged();

            updateActionModeUI(mAdapter.getSelectedCount(), mAdapter.getCount());

            // The setting and search buttons are hidden from accessibility while the mode covers
            // the action bar; onDestroyActionMode restores them.
            mIvSetting.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            mIvSearch.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            mIsActionModeCreated = true;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false means the menu is not changed after creation; menu item states are
            // updated through updateMenu instead.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int itemId = item.getItemId();
            // button1 closes the mode. button2 is the select-all toggle whose label updateButton
            // keeps in step.
            if (itemId == android.R.id.button1) {
                mode.finish();
            } else if (itemId == android.R.id.button2) {
                onSelectAllClick();
            } else if (itemId == R.id.modify) {
                onModifyTitleClick();
            } else if (itemId == R.id.share) {
                onShareClick();
            } else if (itemId == R.id.delete) {
                onDeleteClick();
            }

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mIvSetting.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            mIvSearch.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            mAdapter.setSelectable(false);
            mAdapter.notifyDataSetChanged();
            // Clearing both fields makes finishActionModeIfCreated and updateActionModeUI do
            // nothing until the next mode is created.
            mActionMode = null;
            mIsActionModeCreated = false;
        }
    }

}
