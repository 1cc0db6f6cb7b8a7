/*
 * Shows a picker of quick-start functions, loaded as groups from a raw JSON resource into an
 * expandable list with every group expanded. The current selection and slot position come in as
 * intent extras. Tapping an installed function returns it to the caller as the result. App-list
 * entries and apps in the second space go through a sub-activity first, and that activity's OK
 * result is passed back unchanged. Uninstalled entries offer to open the market.
 */
package com.miui.personalassistant.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.model.FunctionLaunch;
import com.miui.personalassistant.model.QuickStartFunctionGroup;
import com.miui.personalassistant.ui.adapter.QuickStartExpandableListAdapter;
import com.miui.personalassistant.ui.widget.QuickStartExpandableListView;
import com.miui.personalassistant.util.JsonUtil;
import com.miui.personalassistant.util.Util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import miui.app.Activity;
import miui.app.AlertDialog;
import miui.os.Build;
import miui.securityspace.XSpaceUserHandle;

public class QuickStartPickerActivity extends Activity {

    private static final String TAG = "QuickStartPickerActivity";

    private static final String TSMCLIENT_PACKAGE_NAME = "com.miui.tsmclient";
    private static final String MI_WALLET_PACKAGENAME = "com.mipay.wallet";
    /**
     * Public because callers use this key both to pass the current selection in and to read the
     * chosen function from the result intent.
     */
    public static final String KEY_FUNCTION_SELECTED = "key_function_selected";
    private static final String KEY_POSITION_SELECTED = "key_position_selected";
    /**
     * Both sub-activity launches share this code, so onActivityResult treats their results the
     * same way.
     */
    private static final int CODE_REQUEST = 1;

    private QuickStartExpandableListView mListView;
    private QuickStartExpandableListAdapter mAdapter;
    private FunctionLaunch mFunctionSelected = null;
    /**
     * Stays -1 when the launching intent has no position; it is only passed on, never read here.
     */
    private int mPositionSelected = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_start_layout);
        // initData must run first, because initView hands mFunctionSelected to the adapter.
        initData();
        initView();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(KEY_FUNCTION_SELECTED)) {
                mFunctionSelected = bundle.getParcelable(KEY_FUNCTION_SELECTED);
            }
            if (bundle.containsKey(KEY_POSITION_SELECTED)) {
                mPositionSelected = bundle.getInt(KEY_POSITION_SELECTED);
            }
        }
    }

    private void initView() {
        InputStream is = null;
        try {
            is = getResources().openRawResource(R.raw.quick_start_picker);
        } catch(Resources.NotFoundException e){
            PALog.e(TAG,"NotFoundException",e );
        }
        // If the resource could not be opened, the list gets no adapter and no listeners.
        if (is != null) {
            String jsonString = Util.inputStream2String(is);
            ArrayList<QuickStartFunctionGroup> list = JsonUtil.parseQuickStartFunctionList(jsonString);
            // The wallet filter runs before sorting, which uses the groups' natural ordering.
            list = fliterFunction(list);
            Collections.sort(list);
            mListView = (QuickStartExpandableListView) findViewById(R.id.list_view);
            mAdapter = new QuickStartExpandableListAdapter(this, list);
            mAdapter.setFunctionSelected(mFunctionSelected);
            mListView.setAdapter(mAdapter);
            for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                mListView.expandGroup(i);
            }
            // Returning true consumes every group tap, so tapping a header never collapses it. An
            // uninstalled group that is not the app list offers a download instead.
            mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                        long id) {
                    QuickStartFunctionGroup group = mAdapter.getGroup(groupPosition);
                    if (!group.isInstalled() && !group.isAppList()) {
                        showDownloadDialog(group.getPackageName());
                    }
                    return true;
                }
            });

            mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                        int childPosition, long id) {
                    // The result tells the list whether the click was handled. It is true only
                    // when the app picker is launched, so every other branch reports false even
                    // though it acts.
                    boolean flag = false;
                    FunctionLaunch fun = mAdapter.getChild(groupPosition, childPosition);
                    if (fun != null) {
                        if (fun.isAppList()) {
                            // Forwards the existing selection rather than the tapped entry, so the
                            // app picker starts from what the caller already had.
                            Intent intent = createNewIntent(AppPickerActivity.class,
                                    mFunctionSelected, mPositionSelected);
                            startActivityForResult(intent, CODE_REQUEST);
                            flag = true;
                        } else {
                            if (fun.isInstalled()) {
                                // A package present in the second space goes through a resolver
                                // activity; otherwise the choice is returned at once.
                                if (XSpaceUserHandle.isAppInXSpace(QuickStartPickerActivity.this,
                                        fun.getPackageName())) {
                                    Intent intent = createNewIntent(XspaceResolverActivity.class,
                                            fun, mPositionSelected);
                                    startActivityForResult(intent, CODE_REQUEST);
                                } else {
                                    // A null class gives an intent with no target, used only to
                                    // carry the result extras.
                                    Intent intent = createNewIntent(null,
                                            fun, mPositionSelected);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            } else {
                                showDownloadDialog(fun.getPackageName());
                            }
                        }
                    }
                    return flag;
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled sub-activity leaves this picker open so the user can choose again.
        if (resultCode == RESULT_OK && requestCode == CODE_REQUEST) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows each time the activity returns to the foreground, for example after the
        // download dialog sent the user to the market.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The positive button opens the market page for the package; the negative button has no
     * listener and only closes the dialog.
     */
    private void showDownloadDialog(final String packageName) {
        new AlertDialog.Builder(QuickStartPickerActivity.this)
                        .setTitle(getResources().getString(R.string.not_installed))
                        .setMessage(getResources().getString(R.string.not_install_c1))
                        .setPositiveButton(getResources().getString(R.string.not_install_c3),
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int id) {
                                        Util.openInMarket(QuickStartPickerActivity.this, packageName);
                                    }
                                }).setNegativeButton(getResources().getString(R.string.not_install_c4), null).show();
    }

    // Drops the wallet group on MI 3 or when the TSM client is not installed.
    private ArrayList<QuickStartFunctionGroup> fliterFunction(
            ArrayList<QuickStartFunctionGroup> list) {
        // The model check matches any model name that contains "MI 3" as a substring.
        if (Build.MODEL.contains("MI 3") || !Util.isInstalled(this, TSMCLIENT_PACKAGE_NAME)){
            Iterator<QuickStartFunctionGroup> it = list.iterator();
            // The iterator's remove is used so the list can shrink during the loop without a
            // ConcurrentModificationException.
            while (it.hasNext()) {
                QuickStartFunctionGroup walletFunctionGroup = it.next();
                String walletPackageName = walletFunctionGroup.getPackageName();
                // Calling equals on the constant keeps a group with a null package name from
                // throwing.
                if (MI_WALLET_PACKAGENAME.equals(walletPackageName)) {
                    it.remove();
                }
            }
        }
        return list;
    }

    /**
     * Packs the function and position under the same keys that initData reads. For example, (null,
     * fun, 2) yields a targetless intent carrying fun and position 2.
     */
    private Intent createNewIntent(Class<?> cls, FunctionLaunch func, int pos) {
        Intent intent = null;
        if (cls != null) {
            intent = new Intent(QuickStartPickerActivity.this, cls);
        } else {
            intent = new Intent();
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable(QuickStartPickerActivity.KEY_FUNCTION_SELECTED, func);
        bundle.putInt(KEY_POSITION_SELECTED, pos);
        intent.putExtras(bundle);
        return intent;
    }
}
