/*
 * Lists the phone numbers linked to express tracking by merging numbers activated on the device's
 * SIM slots with the numbers stored as bound in ExpressPreferences. onCreateView creates the list
 * adapter, starts a background task that reads activation info for each slot, and sets the action
 * bar title. The task hands its map back on the main thread to updatePhones, which rebuilds
 * mPhones and pushes it to the adapter. Binding another number opens ExpressPhoneBindingActivity
 * with request code 0, and onActivityResult patches mPhones with the number it returns. The
 * adapter's bind listener refreshes the title whenever a number is bound or unbound.
 */
package com.miui.personalassistant.ui.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.express.ExpressIntentUtils;
import com.miui.personalassistant.express.ExpressPreferences;
import com.miui.personalassistant.express.activity.ExpressPhoneBindingActivity;
import com.miui.personalassistant.express.adapter.ExpressPhoneAdapter;
import com.miui.personalassistant.express.bean.Phone;
import com.miui.personalassistant.express.util.ExpressStatUtil;
import com.miui.personalassistant.util.ToastUtil;
import com.miui.personalassistant.util.XiaomiAccount;
import com.xiaomi.accountsdk.activate.ActivateManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miui.app.AlertDialog;

public class ExpressSettingFragment extends Fragment {

    private static final String TAG = "Express:SettingFragment";

    /**
     * Set in onCreateView and read by the background task and updateActionBar, so neither may run
     * before the view is created.
     */
    private Context mContext;
    private ExpressPhoneAdapter mPhoneAdapter;
    /**
     * Null until the task finishes or a binding result arrives; both paths replace or extend it.
     */
    private List<Phone> mPhones;
    private Button mBindPhoneButton;

    private ExpressPhoneAdapter.PhoneBindListener mPhoneBindListener = new ExpressPhoneAdapter.PhoneBindListener() {
        @Override
        public void onBound() {
            updateActionBar();
        }

        @Override
        public void onUnbinded() {
            updateActionBar();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before initPhoneData starts the task, because the task reads mContext from this
        // fragment.
        mContext = getActivity();
        View contentView = inflater.inflate(R.layout.app_express_fragment_settings, container, false);
        // initViews creates mPhoneAdapter, which updatePhones and onActivityResult later call
        // into.
        initViews(contentView);
        initPhoneData();
        updateActionBar();
        return contentView;
    }

    private void updateActionBar() {
        ActionBar actionBar = null;
        if (getActivity() != null) {
            actionBar = getActivity().getActionBar();
        }
        // The count comes from the stored bound numbers, not from mPhones, so SIM numbers that are
        // not bound do not count; with 2 stored numbers, the plural title is formatted with 2.
        int count = ExpressPreferences.getBindedPhones(mContext).size();
        if (actionBar != null) {
            if (count > 0) {
                actionBar.setTitle(mContext.getResources().getQuantityString(R.plurals.app_express_settings_title_2, count, count));
            } else {
                actionBar.setTitle(R.string.app_express_settings_title_1);
            }
            actionBar.setSubtitle(R.string.app_express_settings_subtitle);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the adapter's delete confirmation so it does not outlive the fragment.
        if (mPhoneAdapter != null) {
            AlertDialog deleteDialog = mPhoneAdapter.getDeleteDialog();
            if (deleteDialog != null) {
                deleteDialog.dismiss();
            }
        }
    }

    private void initViews(View contentView) {
        initPhoneView(contentView);
        mBindPhoneButton = contentView.findViewById(R.id.btn_bind_other_phone);
        mBindPhoneButton.setOnClickListener(v -> onBindingButtonClicked());
    }

    private void initPhoneView(View contentView) {
        mPhoneAdapter = new ExpressPhoneAdapter(getActivity(), mPhoneBindListener);
        ListView phoneLayout = contentView.findViewById(R.id.lv_phone_list);
        if (phoneLayout != null) {
            phoneLayout.setAdapter(mPhoneAdapter);
        }
    }

    private void initPhoneData() {
        new GetActivatedPhoneTask(this).execute();
    }

    /**
     * Static and holding only a weak reference, so a pending query does not keep a destroyed
     * fragment reachable.
     */
    private static class GetActivatedPhoneTask extends AsyncTask<Void, Void, Map<Integer, String>> {
        /**
         * The number of SIM slots queried; updatePhones walks the same range of slot indexes.
         */
        public static final int SIM_COUNT = 2;
        private WeakReference<ExpressSettingFragment> mOwner;

        GetActivatedPhoneTask(ExpressSettingFragment thisOwner) {
            mOwner = new WeakReference<>(thisOwner);
        }

        @Override
        protected Map<Integer, String> doInBackground(Void... params) {
            ExpressSettingFragment thisOwner = mOwner.get();
            // If the fragment is already gone, null is returned and onPostExecute does nothing.
            if (thisOwner == null) {
                return null;
            }
            Map<Integer, String> activatedPhones = new HashMap<>(SIM_COUNT);
            Context context = thisOwner.mContext;
            if (context != null) {
                for (int index = 0; index < SIM_COUNT; ++index) {
                    // A blocking call for each slot, which is why this runs off the main thread.
                    Bundle bundle = ActivateManager.get(context).blockingGetActivateInfo(index);
                    if (bundle != null) {
                        String phone = bundle.getString("activate_phone");
                        // Only non-empty numbers are kept, keyed by slot index; if only slot 1 is
                        // activated the map is {1: number}.
                        if (!TextUtils.isEmpty(phone)) {
                            activatedPhones.put(index, phone);
                        }
                    }
                }
            }
            PALog.i(TAG, "activated phones size = " + activatedPhones.size());
            return activatedPhones;
        }

        @Override
        protected void onPostExecute(Map<Integer, String> activatedPhone) {
            ExpressSettingFragment thisOwner = mOwner.get();
            if (thisOwner == null) {
                return;
            }
            if (activatedPhone != null) {
                thisOwner.updatePhones(activatedPhone);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PALog.d(TAG, "onActivityResult: requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Request code 0 is used by both startActivityForResult calls in this fragment, so results
        // from either are handled here.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            updateActionBar();
            // Created empty if the result arrives before the activation task has filled the list.
            if (mPhones == null) {
                mPhones = new ArrayList<>();
            }
            if (data != null) {
                int index = -1;
                String phoneNumber = data.getStringExtra("phone");
                for (int i = 0; i < mPhones.size(); i++) {
                    // Looks for an entry with the returned number whose isDefaulted() is true; if
                    // found it is marked bound, otherwise a new entry is added with the same
                    // arguments updatePhones uses for stored numbers.
                    if (TextUtils.equals(mPhones.get(i).getNumber(), phoneNumber) && mPhones.get(i).isDefaulted()) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    mPhones.get(index).setBound(true);
                } else {
                    mPhones.add(new Phone(phoneNumber, false, 0, true));
                }
            }
            // mPhoneAdapter is created in onCreateView, so a result delivered here relies on the
            // view having been created first.
            mPhoneAdapter.updateData(mPhones);
        }
    }

    /**
     * SIM entries come first in slot order, then the stored numbers not already matched; with slot
     * 0 = A and stored [A, B], A is taken off the list and the entries are (A, true, 0, true) and
     * (B, false, 0, true).
     */
    private void updatePhones(Map<Integer, String> activatedPhones) {
        mPhones = new ArrayList<>();
        List<String> numberList = ExpressPreferences.getBindedPhones(getActivity());
        for (int i = 0; i < GetActivatedPhoneTask.SIM_COUNT; i++) {
            String number = activatedPhones.get(i);
            if (!TextUtils.isEmpty(number)) {
                boolean isBound = numberList.contains(number);
                if (isBound) {
                    // Removing the matched number keeps it from being added a second time by the
                    // loop over stored numbers.
                    numberList.remove(number);
                }
                mPhones.add(new Phone(number, true, i, isBound));
            }
        }
        for (int i = 0; i < numberList.size(); i++) {
            mPhones.add(new Phone(numberList.get(i), false, 0, true));
        }
        updateActionBar();
        mPhoneAdapter.updateData(mPhones);
        // With no SIM numbers and no stored numbers, the binding screen opens at once.
        if (mPhones.size() == 0) {
            Intent intent = new Intent(mContext, ExpressPhoneBindingActivity.class);
            if (getActivity() != null) {
                startActivityForResult(intent, 0);
            }
        }
    }

    private void onBindingButtonClicked() {
        // Counts every entry in mPhones, SIM and stored alike; at 4 or more a toast is shown and
        // nothing else happens, not even the stat record.
        if (mPhones != null && mPhones.size() >= 4) {
            ToastUtil.show(mContext, com.miui.personalassistant.R.string.express_setting_authorized_number_limit);
            return;
        }
        boolean isLogin = XiaomiAccount.hasLogin(mContext);
        if (!isLogin) {
            // Not logged in opens the login page with no result awaited, so the list is not
            // refreshed by this path.
            ExpressIntentUtils.gotoLoginPage(mContext);
        } else {
            Intent intent = new Intent(mContext, ExpressPhoneBindingActivity.class);
            startActivityForResult(intent, 0);
        }
        // Recorded for both the login and the binding path.
        ExpressStatUtil.recordManualBindClick("manual_bind_button");
    }
}
