/*
 * Hosts the shopping list screen. It builds an action bar with search and settings buttons, places
 * a MyShoppingFragment in the container and acts as that fragment's listener. The fragment starts
 * the bar's action mode through startActionBarActionMode. The ActionModeCallback then stores the
 * mode in mActionMode, inflates the delete and modify items and passes the trigger item to the
 * fragment. updateActionModeUI keeps the title, the select-all button and the menu enabled state
 * in step with the checked count. mActionMode is the shared marker for an active mode: the back
 * key, touch dispatch and stopActionMode all check it, and onDestroyActionMode clears it.
 */
package com.miui.personalassistant.shopping.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miui.internal.R;
import com.miui.personalassistant.shopping.bean.ShoppingRecord;
import com.miui.personalassistant.ui.BaseActivity;
import com.miui.personalassistant.ui.CommonSettingDetailActivity;
import com.miui.personalassistant.util.MiStatUtil;
import com.miui.personalassistant.util.Util;

import miui.app.ActionBar;
import miui.view.EditActionMode;

public class ShoppingMainActivity extends BaseActivity implements MyShoppingFragment.OnFragmentInteractionListener {

    /**
     * True only between onStart and onStop; the fragment reads it through isActivityVisible.
     */
    protected boolean mIsActivityVisible;
    private static final String TAG = "ShoppingMainActivity";

    private ActionBar mActionBar;
    private ImageView mIvSearch;
    private ImageView mIvSetting;
    private MyShoppingFragment mMyShoppingFragment;
    private ActionMode mActionMode;
    private MenuItem mModifyMenuItem;
    private MenuItem mDeleteMenuItem;
    /**
     * Set once the first ACTION_MOVE of a gesture in action mode has asked the fragment's view to
     * block parent interception, so the request is made only once per gesture.
     */
    private boolean mHasRequestDisallow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_shopping_main);
        initView();
        doStatistics();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mIsActivityVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsActivityVisible = false;
    }

    protected void initView() {
        mActionBar = getActionBar();
        // Every button and the title below are placed on the action bar, so without one the screen
        // cannot be built and the activity closes.
        if (mActionBar == null) {
            finish();
            return;
        }
        mIvSetting = new ImageView(this);
        mIvSetting.setImageResource(com.miui.personalassistant.R.drawable.action_button_setting);
        mIvSetting.setContentDescription(getString(com.miui.personalassistant.R.string.setting_btn_setting));
        mIvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShoppingMainActivity.this, CommonSettingDetailActivity.class);
                intent.putExtra("setting_type", "shopping");
                // Request code 101 is matched in onActivityResult, which closes this screen when
                // the settings screen answers with result code 101.
                startActivityForResult(intent, 101);
            }
        });
        mActionBar.setEndView(mIvSetting);

        mIvSearch = new ImageView(this);
        mIvSearch.setImageResource(com.miui.personalassistant.R.drawable.action_button_search);
        mIvSearch.setContentDescription(getResources().getString(com.miui.personalassistant.R.string.search));
        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearchActivity();
            }
        });
        mActionBar.setStartView(mIvSearch);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setTitle(R.string.app_shopping_card_title);
        mMyShoppingFragment = new MyShoppingFragment();
        Bundle bundle = new Bundle();
        // Forwards the launch intent's shopping_home_view extra to the fragment as its argument;
        // getStringExtra gives null when the extra is absent.
        bundle.putString("shopping_home_view", getIntent().getStringExtra("shopping_home_view"));
        mMyShoppingFragment.setArguments(bundle);
        // replace swaps out any fragment already in the container instead of stacking a second one
        // on top.
        getFragmentManager().beginTransaction().replace(com.miui.personalassistant.R.id.container, mMyShoppingFragment).commit();
    }

    private void doStatistics() {
        recordDAU();
    }

    @Override
    public void updateActionModeUI(int checkedCount, int totalCount) {
        // The menu item fields are assigned in onCreateActionMode together with mActionMode, so
        // this guard also keeps updateMenu from touching items that were never inflated.
        if (mActionMode == null) {
            return;
        }
        // With checkedCount 3 the plural resource is formatted with 3; with 0 the plain
        // main_select title is shown.
        String title = checkedCount > 0 ? getResources().getQuantityString(com.miui.personalassistant.R.plurals.main_mark_select_num, checkedCount, checkedCount)
                : getString(com.miui.personalassistant.R.string.main_select);
        mActionMode.setTitle(title);
        updateButton(checkedCount, totalCount);
        updateMenu(checkedCount, totalCount);
    }

    private void updateButton(int checkedCount, int totalCount) {
        // Needs at least one item, so an empty list (0 of 0) keeps the select-all icon, while 5 of
        // 5 switches button2 to the deselect-all icon.
        boolean isSelectAll = checkedCount > 0 && checkedCount == totalCount;
        if (isSelectAll) {
            ((EditActionMode) mActionMode).setButton(android.R.id.button2, "",
                    miui.R.drawable.action_mode_title_button_deselect_all_light);
        } else {
            ((EditActionMode) mActionMode).setButton(android.R.id.button2, "",
                    miui.R.drawable.action_mode_title_button_select_all_light);
        }
    }

    /**
     * Delete needs at least one checked item and modify needs exactly one: 1 checked enables both,
     * 3 checked enables only delete, and 0 disables both.
     */
    private void updateMenu(int checkedCount, int totalCount) {
        if (checkedCount > 0) {
            mDeleteMenuItem.setEnabled(true);
            if (checkedCount == 1) {
                mModifyMenuItem.setEnabled(true);
            } else {
                mModifyMenuItem.setEnabled(false);
            }
        } else {
            mModifyMenuItem.setEnabled(false);
            mDeleteMenuItem.setEnabled(false);
        }
    }

    @Override
    public boolean isActivityVisible() {
        return mIsActivityVisible;
    }

    @Override
    public void startActionBarActionMode(ShoppingRecord triggerItem, final int position, final boolean isAllSelected) {
        // The callback carries the fragment's trigger item, position and selection state into
        // onCreateActionMode; mActionMode is assigned there, not here.
        mActionBar.startActionMode(new ActionModeCallback(triggerItem, position, isAllSelected));
    }

    @Override
    public void stopActionMode() {
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pressing back in action mode only closes the mode, which runs onDestroyActionMode,
        // instead of leaving the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mActionMode != null) {
            mActionMode.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and the result code must be 101; any other result, including a
        // cancelled settings screen, leaves this activity open.
        if (requestCode == 101 && resultCode == 101) {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent mv) {
        if (mActionMode != null) {
            //during the ActionMode, the first ACTION_MOVE stops the fragment's parents from intercepting touches
            int action = mv.getActionMasked();
            // If the fragment's view is still null, the flag stays false and the next ACTION_MOVE
            // tries again.
            if (!mHasRequestDisallow && action == MotionEvent.ACTION_MOVE) {
                ViewGroup container = (ViewGroup) mMyShoppingFragment.getView();
                if (container != null) {
                    container.requestDisallowInterceptTouchEvent(true);
                    mHasRequestDisallow = true;
                }
            } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                // Cleared at the end of each gesture so that the first move of the next gesture
                // asks again.
                mHasRequestDisallow = false;
            }
        }
        return super.dispatchTouchEvent(mv);
    }

    protected void startSearchActivity() {
        Util.startActivity(this, new Intent(ShoppingMainActivity.this, ShoppingSearchActivity.class));
        MiStatUtil.recordShoppingCountEvent("shopping_main_search_access");
    }

    private void recordDAU() {
        MiStatUtil.recordShoppingCountEvent("shopping_dau");
    }

    /**
     * Callback for the edit action mode; its three fields hold the values from the moment the mode
     * was requested and are only read in onCreateActionMode.
     */
    private class ActionModeCallback implements ActionMode.Callback {
        ShoppingRecord triggerData;
        int pos;
        boolean isAllSelected;

        public ActionModeCallback(ShoppingRecord triggerItem, int pos, boolean isAllSelected) {
            triggerData = triggerItem;
            this.pos = pos;
            this.isAllSelected = isAllSelected;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Storing the mode here is what marks action mode as active for updateActionModeUI,
            // onKeyDown, stopActionMode and dispatchTouchEvent.
            mActionMode = mode;
            mActionMode.setTitle(com.miui.personalassistant.R.string.main_select);
            getMenuInflater().inflate(com.miui.personalassistant.R.menu.my_shopping_menu, menu);
            mDeleteMenuItem = menu.findItem(com.miui.personalassistant.R.id.delete);
            mModifyMenuItem = menu.findItem(com.miui.personalassistant.R.id.modify);
            // Runs after mActionMode and both menu items are assigned, so updateActionModeUI
            // already works if it is invoked from this step.
            mMyShoppingFragment.enterActionMode(triggerData, pos);
            // The cancel and select-all buttons are set only on an EditActionMode; button2's first
            // icon follows the isAllSelected value passed in.
            if (mode instanceof EditActionMode) {
                EditActionMode editActionMode = (EditActionMode) mode;
                editActionMode.setButton(android.R.id.button1, "",
                        miui.R.drawable.action_mode_title_button_cancel_light);
                editActionMode.setButton(android.R.id.button2, "",
                        this.isAllSelected ? miui.R.drawable.action_mode_title_button_deselect_all_light
                                : miui.R.drawable.action_mode_title_button_select_all_light);
            }
            // The search and settings buttons are hidden from accessibility while the mode covers
            // the bar, and onDestroyActionMode restores them.
            mIvSetting.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            mIvSearch.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed; enabled states are set
            // directly through updateMenu instead.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Unknown item ids fall through and are still reported as handled.
            switch (item.getItemId()) {
                case android.R.id.button1:
                    // Finishing leads to onDestroyActionMode, which does the cleanup.
                    mode.finish();
                    break;
                case android.R.id.button2:
                    mMyShoppingFragment.onSelectAllClick();
                    break;
                case com.miui.personalassistant.R.id.delete:
                    mMyShoppingFragment.onDeleteClick();
                    break;
                case com.miui.personalassistant.R.id.modify:
                    mMyShoppingFragment.onModifyTitleClick();
                    break;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mIvSetting.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            mIvSearch.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            mMyShoppingFragment.quitActionMode();
            // Clearing mActionMode last ends action mode for every check in the activity; a later
            // mode gets a fresh callback.
            mActionMode = null;
        }
    }
}
