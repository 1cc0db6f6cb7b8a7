/*
 * Lets the user pick an installed app and returns it as the chosen function. The activity reads
 * the current selection and slot position from its launching intent, then loads all apps
 * asynchronously. It sorts them by display label and gives them to a list adapter. The adapter
 * checks the row matching the current choice and reports row taps through a callback. That
 * callback builds a FunctionLaunch from the tapped app and returns it as the activity result
 * before finishing. initData runs before the load starts, so the selection fields are already set
 * when onResult builds the adapter.
 */
package com.miui.personalassistant.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.model.FunctionLaunch;
import com.miui.personalassistant.util.Callback;
import com.miui.personalassistant.util.ThumbnailTask;
import com.miui.personalassistant.util.Util;

import java.util.Collections;
import java.util.List;

import miui.app.ListActivity;
import miui.securityspace.XSpaceUserHandle;
import miui.util.async.TaskManager;

public class AppPickerActivity extends ListActivity implements Callback<List<ResolveInfo>> {
    /**
     * Stays -1 when the intent carries no position extra; it is passed back unchanged in the
     * result.
     */
    private int mPositionSelected = -1;
    private FunctionLaunch mFunctionLaunchSelected;
    private AppPickerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_picker);

        initData();

        // The activity serves as both the context and the callback, so the loaded list arrives in
        // onResult below.
        Util.asyncLoadAllApps(this, this);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("key_function_selected")) {
                mFunctionLaunchSelected = bundle.getParcelable("key_function_selected");
            }
            if (bundle.containsKey("key_position_selected")) {
                mPositionSelected = bundle.getInt("key_position_selected");
            }
        }
    }

    @Override
    public void onResult(List<ResolveInfo> result) {
        // Sorts in place, so the list the adapter holds, and therefore every row position, follows
        // label order.
        Collections.sort(result, new ResolveInfo.DisplayNameComparator(getPackageManager()));

        mAdapter = new AppPickerAdapter(this, result, mFunctionLaunchSelected, new Callback<ResolveInfo>() {
            @Override
            public void onResult(ResolveInfo result) {
                setResult(RESULT_OK, createResultIntent(result));

                finish();
            }
        });

        getListView().setAdapter(mAdapter);
    }

    private Intent createResultIntent(ResolveInfo result) {
        // The launching intent is reused, so any other extras it carried stay in the result, while
        // putExtras overwrites the two keys set here.
        Intent intent = getIntent();

        Bundle bundle = new Bundle();
        bundle.putParcelable("key_function_selected", createFunctionLaunch(result));
        // The position is echoed as received so the caller can tell which slot the picked app
        // belongs to.
        bundle.putInt("key_position_selected", mPositionSelected);

        intent.putExtras(bundle);

        return intent;
    }

    private FunctionLaunch createFunctionLaunch(ResolveInfo resolveInfo) {
        // A null entry yields a null function in the result bundle.
        if (resolveInfo == null) {
            return null;
        }

        String packageName = resolveInfo.activityInfo.packageName;

        FunctionLaunch fl = new FunctionLaunch();
        fl.setClassName(resolveInfo.activityInfo.name);
        fl.setDrawableId(-1);
        fl.setName(Util.getAppName(AppPickerActivity.this, packageName));
        fl.setPackageName(packageName);
        fl.setParentName(getResources().getString(R.string.apps_label));
        // The space flag comes from the app's uid, the same test the adapter uses when deciding
        // which row is checked.
        fl.setXspace(XSpaceUserHandle.isUidBelongtoXSpace(resolveInfo.activityInfo.applicationInfo.uid));

        return fl;
    }

    /**
     * Binds one row per ResolveInfo, in list order, and keeps no selection state of its own beyond
     * the function passed at construction.
     */
    private static class AppPickerAdapter extends BaseAdapter {
        private Context mContext;

        private List<ResolveInfo> mResolveInfos;
        private FunctionLaunch mFunctionSelected;

        private Callback<ResolveInfo> mClickCallback;

        public AppPickerAdapter(Context context,
                                List<ResolveInfo> resolveInfos,
                                FunctionLaunch functionSelected,
                                Callback<ResolveInfo> callback) {
            mContext = context;

            mResolveInfos = resolveInfos;
            mFunctionSelected = functionSelected;

            mClickCallback = callback;
        }

        @Override
        public int getCount() {
            return mResolveInfos.size();
        }

        @Override
        public ResolveInfo getItem(int position) {
            return mResolveInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates and caches child views only for new rows; recycled rows reuse the holder
            // stored in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.app_item, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
                viewHolder.name = (TextView) convertView.findViewById(R.id.label);
                viewHolder.check = (RadioButton) convertView.findViewById(R.id.checkedView);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final ResolveInfo item = getItem(position);

            CharSequence appName = item.loadLabel(mContext.getPackageManager());
            viewHolder.name.setText(appName);

            boolean isInXspace = XSpaceUserHandle.isUidBelongtoXSpace(item.activityInfo.applicationInfo.uid);

            boolean selected = false;

            // A row is checked only when the stored function has no id (empty or the literal
            // "null"), its name equals this row's label, and its space flag matches. For example,
            // if the same app appears once in each space with the same label, only the row whose
            // uid flag matches is checked.
            if (mFunctionSelected != null &&
                    (TextUtils.isEmpty(mFunctionSelected.getId()) || TextUtils.equals(mFunctionSelected.getId(), "null")) &&
                    TextUtils.equals(mFunctionSelected.getName(), appName) &&
                    mFunctionSelected.isXspace() == isInXspace) {
                selected = true;
            }

            viewHolder.name.setSelected(selected);
            viewHolder.check.setChecked(selected);

            // Clears the recycled image before the asynchronous thumbnail task fills it, so a
            // reused row does not briefly show the previous app's icon.
            viewHolder.icon.setImageDrawable(null);
            TaskManager.getDefault().add(new ThumbnailTask(mContext, item, viewHolder.icon));

            // A fresh listener per bind captures this row's item, so a recycled view reports the
            // app it now shows, not the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickCallback.onResult(item);
                }
            });

            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView name;
            RadioButton check;
        }
    }
}
