/*
 * Lists the phone numbers bound to the express service and lets the user bind more. When the view
 * is created, a background task first syncs the device's bindings and then reads the activated
 * number of SIM slots 0 and 1. updatePhones merges those numbers with the bound numbers stored in
 * ExpressPreferences into mPhones and hands the list to the adapter. The action bar title counts
 * the bound numbers in preferences, so it is refreshed on load, on each bind or unbind the adapter
 * reports, and when the binding screen returns a result, which also patches mPhones in place.
 */
package com.miui.personalassistant.service.express.fragment;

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

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.miui.personalassistant.utils.ToastUtils;
import com.miui.personalassistant.utils.Logger;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.R;
import com.miui.personalassistant.service.express.ExpressIntentUtils;
import com.miui.personalassistant.service.express.ExpressPreferences;
import com.miui.personalassistant.service.express.activity.ExpressPhoneBindingActivity;
import com.miui.personalassistant.service.express.activity.LoginActivity;
import com.miui.personalassistant.service.express.adapter.ExpressPhoneAdapter;
import com.miui.personalassistant.service.express.bean.Phone;
import com.miui.personalassistant.service.express.util.XiaomiAccount;
import com.miui.personalassistant.service.express.widget.model.ExpressRequestManager;
import com.xiaomi.accountsdk.activate.ActivateManager;
import com.xiaomi.accountsdk.activate.ActivateSdkHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.AppCompatActivity;
import miuix.appcompat.internal.app.widget.ActionBarImpl;

public class ExpressSettingFragment extends Fragment {
    public static final String TAG = "Express:SettingFragment";
    public Button mBindPhoneButton;
    public Context mContext;
    public ExpressPhoneAdapter mPhoneAdapter;
    public List<Phone> mPhones;
    /**
     * The adapter reports binds and unbinds here. The title is recomputed because its count comes
     * from preferences, not from mPhones.
     */
    public ExpressPhoneAdapter.PhoneBindListener mPhoneBindListener = new ExpressPhoneAdapter.PhoneBindListener() {
        @Override
        public void onBound() {
            updateActionBar();
        }

        @Override
        public void onUnbinded() {
            updateActionBar();
        }
    };

    /**
     * Holds the fragment only weakly so a pending task does not keep a destroyed fragment alive.
     * Once the fragment is gone, doInBackground returns null and onPostExecute does nothing.
     */
    private static class GetActivatedPhoneTask extends AsyncTask<Void, Void, Map<Integer, String>> {
        public static final int SIM_COUNT = 2;
        public WeakReference<ExpressSettingFragment> mOwner;

        public GetActivatedPhoneTask(ExpressSettingFragment fragment) {
            mOwner = new WeakReference<>(fragment);
        }

        @Override
        public Map<Integer, String> doInBackground(Void... voids) {
            // Runs first and on the worker thread, whether or not the fragment still exists.
            ExpressRequestManager.tryExecuteBoundsInDeviceSync(PAApplication.sContext);
            ExpressSettingFragment fragment = mOwner.get();
            if (fragment == null) {
                return null;
            }
            Map<Integer, String> phones = new HashMap<>(2);
            Context context = fragment.mContext;
            // Without a context the map stays empty rather than null. updatePhones still runs and
            // opens the binding screen if preferences hold no bound numbers either.
            if (context != null) {
                for (int simId = 0; 2 > simId; simId++) {
                    ActivateSdkHelper helper = new ActivateSdkHelper();
                    helper.context = context.getApplicationContext();
                    ActivateManager activateManager = new ActivateManager();
                    activateManager.helper = helper;
                    // This is a blocking call, which is why the lookup runs on the worker thread.
                    // Each slot gets its own helper and manager.
                    Bundle info = activateManager.blockingGetActivateInfo(simId);
                    if (info != null) {
                        String number = info.getString("activate_phone");
                        // Slots with no info or an empty number are left out. A phone where only
                        // slot 1 is activated yields a map with one entry keyed 1.
                        if (!TextUtils.isEmpty(number)) {
                            phones.put(simId, number);
                        }
                    }
                }
            }
            Logger.i(ExpressSettingFragment.TAG, "activated phones size = " + phones.size());
            return phones;
        }

        @Override
        public void onPostExecute(Map<Integer, String> result) {
            ExpressSettingFragment fragment = mOwner.get();
            if (fragment != null && result != null) {
                fragment.updatePhones(result);
            }
        }
    }

    private void initPhoneData() {
        new GetActivatedPhoneTask(this).execute(new Void[0]);
    }

    private void initPhoneView(View view) {
        this.mPhoneAdapter = new ExpressPhoneAdapter(getActivity(), this.mPhoneBindListener);
        ListView phoneList = (ListView) view.findViewById(R.id.lv_phone_list);
        if (phoneList != null) {
            phoneList.setAdapter(this.mPhoneAdapter);
        }
    }

    private void initViews(View view) {
        initPhoneView(view);
        this.mBindPhoneButton = (Button) view.findViewById(R.id.btn_bind_other_phone);
        this.mBindPhoneButton.setOnClickListener(v -> onBindingButtonClicked());
    }

    private void onBindingButtonClicked() {
        // The limit counts every entry in mPhones, including activated but unbound ones, so four
        // entries block a fifth. Before the task finishes, mPhones is null and no limit applies.
        if (this.mPhones != null && this.mPhones.size() >= 4) {
            ToastUtils.showToastRes(R.string.pa_express_setting_authorized_number_limit, this.mContext);
        } else if (!XiaomiAccount.hasLogin(this.mContext)) {
            // Started without a request code, so onActivityResult is not called when login
            // finishes.
            startActivity(new Intent(this.mContext, LoginActivity.class));
        } else {
            // Request code 0 is the one onActivityResult checks.
            startActivityForResult(new Intent(this.mContext, ExpressPhoneBindingActivity.class), 0);
        }
    }

    private void updateActionBar() {
        ActionBar actionBar = null;
        if (getActivity() instanceof AppCompatActivity) {
            actionBar = ((AppCompatActivity) getActivity()).getAppCompatActionBar();
        }
        // Counts only numbers stored as bound, so an activated SIM number that is not bound does
        // not add to the title.
        int bindedPhonesSize = ExpressPreferences.getBindedPhones(this.mContext).size();
        if (actionBar != null) {
            // With bound numbers, the plural title is formatted with their count: 3 bound numbers
            // selects the quantity form for 3 and fills in 3. With none, the plain title is used.
            if (bindedPhonesSize > 0) {
                ((ActionBarImpl) actionBar).f.setTitle(this.mContext.getResources().getQuantityString(R.plurals.pa_express_settings_title_2, bindedPhonesSize, new Object[]{Integer.valueOf(bindedPhonesSize)}));
            } else {
                actionBar.setTitle(R.string.pa_express_settings_title_1);
            }
            actionBar.setSubtitle(R.string.pa_express_settings_subtitle);
        }
    }

    /**
     * Builds mPhones with activated SIM numbers first, in slot order, each marked bound if
     * preferences list it. Matched numbers are removed from the preference list, so the numbers
     * left in it are appended as entries with no SIM. Example: slot 0 activated with A and
     * preferences holding [A, B] give Phone(A, true, 0, true) then Phone(B, false, 0, true).
     */
    private void updatePhones(Map<Integer, String> activatedPhones) {
        this.mPhones = new ArrayList<>();
        List<String> bindedPhoneList = ExpressPreferences.getBindedPhones(getActivity());
        for (int simId = 0; 2 > simId; simId++) {
            String number = activatedPhones.get(Integer.valueOf(simId));
            if (!TextUtils.isEmpty(number)) {
                boolean bound = bindedPhoneList.contains(number);
                if (bound) {
                    bindedPhoneList.remove(number);
                }
                this.mPhones.add(new Phone(number, true, simId, bound));
            }
        }
        for (int i = 0; i < bindedPhoneList.size(); i++) {
            this.mPhones.add(new Phone(bindedPhoneList.get(i), false, 0, true));
        }
        updateActionBar();
        this.mPhoneAdapter.updateData(this.mPhones);
        // With nothing activated and nothing bound, the binding screen opens at once. The
        // getActivity check skips this when the fragment is detached.
        if (this.mPhones.size() == 0) {
            Intent intent = new Intent(this.mContext, ExpressPhoneBindingActivity.class);
            if (getActivity() != null) {
                startActivityForResult(intent, 0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "onActivityResult: requestCode = " + requestCode + ", resultCode = " + resultCode);
        // -1 is Activity.RESULT_OK; any other result, such as a cancelled binding, changes
        // nothing.
        if (requestCode == 0 && resultCode == -1) {
            updateActionBar();
            // The result can arrive before the load task has filled mPhones.
            if (this.mPhones == null) {
                this.mPhones = new ArrayList<>();
            }
            boolean isDefaulted = false;
            if (data != null) {
                String phone = data.getStringExtra("phone");
                int indexOfPhone = -1;
                // A returned number that matches an activated SIM entry is marked bound in place.
                // Any other number, including a missing extra, is appended as a bound entry with
                // no SIM.
                for (int i = 0; i < this.mPhones.size(); i++) {
                    Phone phoneInList = this.mPhones.get(i);
                    if (TextUtils.equals(phoneInList.getNumber(), phone) && phoneInList.isDefaulted()) {
                        isDefaulted = true;
                        indexOfPhone = i;
                        break;
                    }
                }
                if (isDefaulted) {
                    this.mPhones.get(indexOfPhone).setBound(true);
                } else {
                    this.mPhones.add(new Phone(phone, false, 0, true));
                }
            }
            this.mPhoneAdapter.updateData(this.mPhones);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before initViews and the task start, both of which read mContext.
        this.mContext = getActivity();
        View contentView = inflater.inflate(R.layout.pa_express_fragment_settings, container, false);
        initViews(contentView);
        initPhoneData();
        // Sets the title from preferences straight away, before the task delivers the merged list.
        updateActionBar();
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter's delete dialog is dismissed so it does not outlive the screen.
        if (this.mPhoneAdapter != null) {
            AlertDialog dialog = this.mPhoneAdapter.getDeleteDialog();
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
