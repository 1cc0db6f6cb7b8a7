/*
 * Lets the user pick up to five shortcut functions for a five-column grid, choosing them from a
 * grouped list of all functions or from a separate app picker. onCreate loads the saved user list
 * on a background thread and posts it to a main-looper handler. The handler builds the grid
 * adapter and only then starts the background load of the full grouped list, which becomes the
 * list adapter plus an appended "other app" row. Each add or remove changes mEntries in place,
 * hands it back to the grid adapter, saves it and sends an update broadcast. Package broadcasts
 * refresh the list, and resume and pause send start and stay-time statistics.
 */
package com.miui.personalassistant.ui;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.home.launcher.assistant.util.InstallUtil;
import com.miui.home.launcher.assistant.util.ResourceHelper;
import com.miui.personalassistant.Application;
import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.interfaces.ItemDragHelperCallback;
import com.miui.personalassistant.model.FunctionLaunch;
import com.miui.personalassistant.model.QuickStartFunctionGroup;
import com.miui.personalassistant.ui.adapter.LaunchGridAdapter;
import com.miui.personalassistant.ui.adapter.PaListViewAdapter;
import com.miui.personalassistant.ui.widget.PaListView;
import com.miui.personalassistant.ui.widget.SpaceItemDecoration;
import com.miui.personalassistant.util.MiStatUtil;
import com.miui.personalassistant.util.ShortCutsHelper;
import com.miui.personalassistant.util.StatusBarUtil;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.ToastUtil;
import com.miui.personalassistant.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import miui.app.AlertDialog;

public class ShortCutsSettingActivity extends BaseSettingActivity implements PaListView.OnClickListener,
        View.OnClickListener, LaunchGridAdapter.OnClickListener {
    private final String TAG = ShortCutsSettingActivity.class.getSimpleName();
    /**
     * Request code for the app picker started from the "other app" row; onActivityResult matches
     * on it.
     */
    private static final int CODE_REQUEST_OTHER_APP = 1;

    /**
     * Message codes for loader results. The grid message arrives first, and handling it starts the
     * list load.
     */
    private static final int WHAT_LOAD_LIST_DATA = 2;
    private static final int WHAT_LOAD_GRID_DATA = 3;
    public static final String KEY_FUNCTION_SELECTED = "key_function_selected";

    /**
     * The user's chosen functions in grid order. The loaded list replaces it, then addFunction and
     * removeFunction change it in place and pass it back to the grid adapter after each change.
     */
    private ArrayList<FunctionLaunch> mEntries = new ArrayList<>();

    private LaunchGridAdapter mGridViewAdapter;
    private RecyclerView mRecyclerView;

    private AlertDialog mKeyguardDialog;
    private AlertDialog mDownloadDialog;
    private PaListView mListContainer;

    private TextView mTvOtherApp;
    private int mSpacingInPixels;
    /**
     * Taken from the launching intent's "hasLightBgForClock" extra. It switches initView to dark
     * text on a transparent header and is passed to both the grid adapter and the list container.
     */
    private boolean mIsLauncherLightBg = false;

    private LinearLayout mHeaderBg;

    private LinearLayout mLlTitleBarContainer;

    /**
     * Set by onActivityResult, which runs before the following onResume and already records a
     * start event with source "app_picker". onResume then skips its intent-source event once and
     * clears the flag.
     */
    private boolean mIsBackFromAppPicker;

    /**
     * Reset on every onResume; recordEnd subtracts it to get the stay time.
     */
    private long mEnterTime;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case WHAT_LOAD_LIST_DATA:
                    @SuppressWarnings ("unchecked")
                    ArrayList<QuickStartFunctionGroup> allFuncList = (ArrayList<QuickStartFunctionGroup>) msg.obj;
                    mListContainer.setAdapter(new PaListViewAdapter(R.layout.launch_list_item_main, allFuncList) {
                        @Override
                        public void onBind(int position, Object data, PaListView.PAViewHolder holder) {
                            QuickStartFunctionGroup quickStartFunctionGroup = (QuickStartFunctionGroup) data;
                            if (!TextUtils.isEmpty(quickStartFunctionGroup.getGroupTitle())) {
                                holder.setText(R.id.quick_start_title, quickStartFunctionGroup.getGroupTitle());
                            } else {
                                ResourceHelper.getInstance().bindResName(ShortCutsSettingActivity.this, 0,
                                        (TextView) holder.getView(R.id.quick_start_title), quickStartFunctionGroup.getTitle());
                            }
                            holder.setItems(R.id.launch_container, R.id.launch_item_empty_tv, quickStartFunctionGroup.getGroupSet());
                        }
                    });

                    // The footer is inflated without a parent and added to the list container
                    // after the adapter is set; its text view routes clicks to this activity's
                    // onClick.
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View appPicker = inflater.inflate(R.layout.setting_launch_select_other_app, null);
                    mTvOtherApp = (TextView) appPicker.findViewById(R.id.setting_launch_tv_other_app);
                    mTvOtherApp.setOnClickListener(ShortCutsSettingActivity.this);
                    mListContainer.addView(appPicker);
                    break;
                case WHAT_LOAD_GRID_DATA:
                    // Starts the background load of all groups. The handler runs one message at a
                    // time, so the list result cannot be handled before this case finishes and the
                    // grid adapter below is in place.
                    loadAllFunc();
                    // Unchecked cast; the user list from loadUserFunc becomes the live mEntries
                    // that the adapter and the add and remove methods share.
                    mEntries = (ArrayList<FunctionLaunch>) msg.obj;
                    mGridViewAdapter = new LaunchGridAdapter(Application.getAppContext(),
                            mEntries, mIsLauncherLightBg);
                    mGridViewAdapter.setOnGridItemClickListener(ShortCutsSettingActivity.this);
                    mRecyclerView.setAdapter(mGridViewAdapter);
                    // Links the grid adapter to the list container, together with the background
                    // flag.
                    mListContainer.setGridAdapter(mGridViewAdapter, mIsLauncherLightBg);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_activity);
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // The flag is read only when the key is present, so a missing extra keeps the default
            // of false.
            if (bundle.containsKey("hasLightBgForClock")) {
                mIsLauncherLightBg = getIntent().getBooleanExtra("hasLightBgForClock", false);
            }
        }
        initView();
        loadUserFunc();
        MiStatUtil.recordCountEvent("settings_set_key_shortcut");
        checkLogin(this);

        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity.
        registerReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The adapter is still null until the first grid message is handled, for example on the
        // resume right after onCreate.
        if (mGridViewAdapter != null) {
            mGridViewAdapter.notifyDataSetChanged();
        }
        mListContainer.notifyDataChanged(0);

        mEnterTime = System.currentTimeMillis();
        // A normal resume records a start event with the intent's "source" extra when one is set.
        // A resume right after the picker only clears the flag.
        if (!mIsBackFromAppPicker) {
            String source = getIntent().getStringExtra("source");
            if (!TextUtils.isEmpty(source)) {
                recordStart(source);
            }
        } else {
            mIsBackFromAppPicker = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the mEnterTime set in onResume, so each pause reports the time since the last
        // resume.
        recordEnd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
        // Drops queued loader results so the handler does not touch views after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver();
    }

    private void initView() {

        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        mLlTitleBarContainer = (LinearLayout) findViewById(R.id.ll_title_bar_container);
        // Adds the status bar height to the existing top padding so the title bar starts below the
        // status bar. Left and right padding are set to 0.
        mLlTitleBarContainer.setPadding(0, mLlTitleBarContainer.getPaddingTop() + statusBarHeight, 0,
                mLlTitleBarContainer.getPaddingBottom());
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecyclerView = (RecyclerView) findView(R.id.setting_launch_recyclerview);
        // Five columns, which matches the five-entry limit checked in addFunction.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mSpacingInPixels = getResources().getDimensionPixelSize(R.dimen.launch_recycle_view_spacing);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(mSpacingInPixels));

        // Enables long-press dragging of grid items; all other drag behaviour comes from
        // ItemDragHelperCallback.
        ItemDragHelperCallback callback = new ItemDragHelperCallback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mRecyclerView);
        initListView();

        // The settings root uses the current wallpaper drawable as its background.
        findViewById(R.id.ll_setting_root).setBackground(WallpaperManager.getInstance(this).getDrawable());
        mHeaderBg = (LinearLayout) findViewById(R.id.ll_setting_brief);
        // Light background: title and tip switch to a dark colour, the back icon changes, and both
        // header bars become transparent. Each branch passes the opposite flag to
        // changeStatusBarColor.
        if (mIsLauncherLightBg) {
            StatusBarUtil.changeStatusBarColor(this, false);
            TextView title = (TextView) findViewById(R.id.title);
            ImageView back = (ImageView) findViewById(R.id.back);
            TextView gridviewTip = (TextView) findViewById(R.id.setting_launch_gridview_tip);
            title.setTextColor(getResources().getColor(R.color.fl_setting_grid_title_black));
            gridviewTip.setTextColor(getResources().getColor(R.color.fl_setting_grid_title_black));
            back.setImageResource(miui.R.drawable.action_bar_back_light);
            mLlTitleBarContainer.setBackgroundColor(
                    getResources().getColor(R.color.tran_bg_color));
            mHeaderBg.setBackgroundColor(getResources().getColor(R.color.tran_bg_color));
        } else {
            StatusBarUtil.changeStatusBarColor(this, true);
        }
    }

    private void initListView() {
        this.mListContainer = (PaListView) findViewById(R.id.ll_launch_container);
        this.mListContainer.setListener(this);
    }

    private void loadUserFunc() {
        // Reads the saved user list off the main thread and hands it to mHandler as
        // WHAT_LOAD_GRID_DATA.
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                ArrayList<FunctionLaunch> list = ShortCutsHelper.getInstance().getUserFuncList(
                        Application.getAppContext());

                Message message = new Message();
                message.what = WHAT_LOAD_GRID_DATA;
                message.obj = list;

                mHandler.sendMessage(message);
            }
        });
    }

    private void loadAllFunc() {

        // Builds the full grouped function list off the main thread and hands it to mHandler as
        // WHAT_LOAD_LIST_DATA.
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                ArrayList<QuickStartFunctionGroup> allFuncList = ShortCutsHelper.getInstance().getAllFuncList(
                        Application.getAppContext(), null, false, false, false);
                Message message = new Message();
                message.what = WHAT_LOAD_LIST_DATA;
                message.obj = allFuncList;

                mHandler.sendMessage(message);
            }
        });

    }

    /**
     * Closes whichever dialog is open. It is called before a new download dialog is shown and
     * again in onDestroy.
     */
    private void dismissDialog() {
        if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
            mDownloadDialog.dismiss();
        }

        if (mKeyguardDialog != null && mKeyguardDialog.isShowing()) {
            mKeyguardDialog.dismiss();
        }
    }

    @Override
    public void onGridFunctionItemClick(int position, int groupId) {
        PALog.i(TAG, "onGridFunctionItemClick...position=" + position + ",groupId=" + groupId);
        // The group id is forwarded so removeFunction can refresh that group in the list after the
        // grid shrinks.
        removeFunction(position, groupId);
    }

    @Override
    public void onListFunctionItemClick(FunctionLaunch fun) {
        if (fun == null) {
            return;
        }
        // For this one package, when the device has no secure keyguard, the keyguard dialog is
        // shown and nothing is added to the grid.
        if ("com.alipay.sdk.formi".equals(fun.getPackageName())
                && !Util.isKeyguardSecure(Application.getAppContext())) {
            mKeyguardDialog = Util.showKeyguardDialog(this);
            if (mKeyguardDialog != null) {
                mKeyguardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Cleared on dismiss so dismissDialog does not act on a dialog that is
                        // already closed.
                        mKeyguardDialog = null;
                    }
                });
            }
        } else {
            Context context = Application.getAppContext();
            // Installed functions go straight to the grid. For an uninstalled one, a package that
            // InstallUtil.isGarbageCleaner accepts is installed from the preloaded copy; any other
            // package gets the download dialog.
            if (fun.isInstalled(context)) {
                addFunction(fun);
            } else {
                String pn = fun.getPackageName();
                if (InstallUtil.isGarbageCleaner(pn)) {
                    InstallUtil.installPreloadedApp(context, pn, ShortCutsSettingActivity.class.getSimpleName());
                } else {
                    showDownloadDialog(ShortCutsSettingActivity.this, fun.getPackageName(),
                            getResources().getString(R.string.not_installed),
                            getResources().getString(R.string.not_install_c1),
                            getResources().getString(R.string.not_install_c3),
                            getResources().getString(R.string.not_install_c4));
                }
            }
        }
    }

    private void showDownloadDialog(final Context context, final String pn, String title, String message,
                                    String positive, String negative) {
        // Any open dialog is closed first, so at most one of the two dialogs is showing at a time.
        dismissDialog();
        mDownloadDialog = new AlertDialog.Builder(context, 8)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button opens the package's page through Util.openInMarket;
                        // the negative button only closes the dialog.
                        Util.openInMarket(context, pn);
                    }
                })
                .setNegativeButton(negative, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        mDownloadDialog = null;
                    }
                }).create();
        mDownloadDialog.show();
    }

    /**
     * fun is not Null or in mEntries, add fun to grid
     */
    private void addFunction(FunctionLaunch fun) {
        // Calls that arrive before the grid has loaded are ignored. The limit check comes before
        // the duplicate check, so with five entries even a function already in the grid gets the
        // limit toast. Example: with 4 entries a new function makes 5 and is saved; the next add
        // shows the toast.
        PALog.i(TAG, "addFunction...fun=" + fun + "\tmEntries=" + mEntries);
        if (fun != null) {
            if (mEntries != null && mGridViewAdapter != null) {
                if (mEntries.size() == 5) {
                    ToastUtil.show(this, getString(R.string.toast_function_add_limit, 5));
                    return;
                }
                if (!mEntries.contains(fun)) {
                    mEntries.add(fun);
                    mGridViewAdapter.setData(mEntries);

                    ShortCutsHelper.getInstance().saveUserFuncList(this, mEntries);
                    ShortCutsHelper.sendUpdateBroadcast(this);
                }
            }
        }
    }

    /**
     * Removes the grid item at position unless it is the last one left.
     */
    private void removeFunction(int position, int groupId) {
        PALog.i(TAG, "removeFunction..." + position);

        // Keeps at least one entry. With 2 entries, removing position 0 leaves 1, and the next
        // removal is refused with a toast. The position indexes mEntries directly, so it must
        // match the adapter's order.
        if (mGridViewAdapter.getItem(position) == null) {
            return;
        }

        if (mEntries != null && mEntries.size() <= 1) {
            ToastUtil.show(this, R.string.toast_function_remove_not_allowed);
            return;
        }
        mEntries.remove(position);
        mGridViewAdapter.setData(mEntries);

        // The removal is saved first, then the affected group in the list is refreshed, then the
        // update broadcast goes out.
        ShortCutsHelper.getInstance().saveUserFuncList(this, mEntries);
        mListContainer.notifyDataChanged(groupId);
        ShortCutsHelper.sendUpdateBroadcast(this);
    }

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        // Package broadcasts carry a package: data URI, so the filter needs this scheme to match
        // them.
        filter.addDataScheme("package");
        registerReceiver(mAppReceiver, filter);
    }

    public void unregisterReceiver() {
        if (mAppReceiver != null) {
            unregisterReceiver(mAppReceiver);
        }
    }

    private BroadcastReceiver mAppReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED) || TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REPLACED)
                    || TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REMOVED)) {

                if (mListContainer != null) {
                    // Posting to the list view runs the full refresh on its UI thread.
                    mListContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            mListContainer.notifyDataAll();
                        }
                    });
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful picker result with data adds a function. addFunction returns without
        // change if the extra is missing.
        if (requestCode == CODE_REQUEST_OTHER_APP && resultCode == RESULT_OK && data != null) {
            FunctionLaunch fun = data.getParcelableExtra(KEY_FUNCTION_SELECTED);
            addFunction(fun);
        } else {
            PALog.w(TAG, "onActivityResult error, requestCode = " + requestCode + " resultCode = " + resultCode + " data = " + data);
        }
        // Set for every result, even a failed one, so the following onResume does not record a
        // second start event.
        mIsBackFromAppPicker = true;
        String source = "app_picker";
        recordStart(source);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_launch_tv_other_app:
                // Only the "other app" footer is routed here. Its result comes back in
                // onActivityResult with CODE_REQUEST_OTHER_APP.
                startActivityForResult(new Intent(this, AppPickerActivity.class), CODE_REQUEST_OTHER_APP);
                break;
            default:
                break;
        }
    }

    private void recordStart(final String source) {
        PALog.d(TAG, "recordStart source = " + source);
        // Statistics are sent off the main thread with the given source as the only parameter.
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("source", source);
                MiStatUtil.recordCountEvent("Settings", "settings_set_key_shortcut_start", params);
            }
        });
    }

    private void recordEnd() {
        // The stay time is computed before the background post, so it ends at the pause. Example:
        // resumed at 10000 ms and paused at 13500 ms gives 3500.
        final long stayMills = System.currentTimeMillis() - mEnterTime;
        PALog.d(TAG, "recordEnd stayMills = " + stayMills);
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("stay_mills", String.valueOf(stayMills));
                MiStatUtil.recordCountEvent("Settings", "settings_set_key_shortcut_end", params);
            }
        });
    }

}
