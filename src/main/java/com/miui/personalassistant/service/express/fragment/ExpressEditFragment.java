/*
 * Lists the phone numbers used for parcel tracking and lets the user add more. On view creation it
 * reads the launch arguments and restores a saved phone list or seeds one preset phone; otherwise
 * GetActivatedPhoneTask queries two SIM slots off the main thread and hands the numbers to
 * updatePhones, which merges them with the numbers stored in ExpressPreferences. mPhones is the
 * shared state: it is passed to ExpressPhoneAdapter, saved across recreation and counted for the
 * action bar title. Results from the binding screen arrive through the activity's ExpressViewModel
 * and are merged by onPageResult.
 */
package com.miui.personalassistant.service.express.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.R;
import com.miui.personalassistant.service.express.ExpressPreferences;
import com.miui.personalassistant.service.express.ExpressViewModel;
import com.miui.personalassistant.service.express.activity.ExpressActivity;
import com.miui.personalassistant.service.express.adapter.ExpressPhoneAdapter;
import com.miui.personalassistant.service.express.bean.Phone;
import com.miui.personalassistant.service.express.widget.model.ExpressRequestManager;
import com.miui.personalassistant.utils.CollectionUtils2;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.ToastUtils;
import com.miui.personalassistant.utils.UserIdUtils;
import com.miui.personalassistant.utils.ViewUtils2;
import com.xiaomi.accountsdk.activate.ActivateManager;
import com.xiaomi.accountsdk.activate.ActivateSdkHelper;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miuix.appcompat.app.AlertDialog;

import app.preset.PresetData;
import app.preset.PresetUtil;

/**
 * 快递服务设置页面
 */
public class ExpressEditFragment extends BasicExpressFragment {
	private static final String TAG = "ExpressSettingHostFragment";
	public static final String EXTRA_KEY_CARD_KEY = "cardKey";
	public static final String EXTRA_KEY_OPEN_BY = "open_by";
	public static final String EXTRA_KEY_TYPE = "setting_type";
	public static final String STORE_PHONE_LIST = "store_phone_list";
	public static final String SETTING_TPYE = "setting_type";

	public static final String FRAGMENT_EXPRESS = "express";

	private static final int REQUEST_LOCATION_SETTING = 2;

	private String mCardKey;

	private String mTitleBarStr;

	private TextView mBindPhoneTextView;
	private ExpressPhoneAdapter mPhoneAdapter;
	/**
	 * Null until loaded; every list this class creates for it is an ArrayList, which the
	 * Serializable cast in onSaveInstanceState relies on.
	 */
	private List<Phone> mPhones;
	private boolean mDialogAppear = false;
	private Context mContext;
	private String mOpenBy;

	private ExpressViewModel mExpressViewModel;
	/**
	 * Set when the view is rebuilt from saved state, so that updatePhones does not jump to the
	 * binding screen when the SIM query finds no numbers.
	 */
	private boolean restored = false;
	private long mStartTime;

	/**
	 * A bind or unbind done in the adapter changes the stored count, so the title is recomputed.
	 */
	private ExpressPhoneAdapter.PhoneBindListener mPhoneBindListener = new ExpressPhoneAdapter.PhoneBindListener() {
		@Override
		public void onBound() {
			refreshActionBar(ExpressEditFragment.this);
		}

		@Override
		public void onUnbinded() {
			refreshActionBar(ExpressEditFragment.this);
		}
	};

	private void initActionBar() {
		ActionBar actionBar = getActionBar();
		if (actionBar == null) {
			return;
		}

		actionBar.setTitle(R.string.pa_express_setting);
		actionBar.show();

		ViewUtils2.postActionBarSubtitleAccessible(getView(), getString(R.string.pa_express_setting), getString(R.string.pa_express_settings_subtitle));
	}

	/**
	 * Holds the fragment weakly so a pending query does not keep a destroyed fragment alive;
	 * doInBackground returns null when the owner is already gone, and onPostExecute then skips the
	 * update.
	 */
	public static class GetActivatedPhoneTask extends AsyncTask<Void, Void, Map<Integer, String>> {
		public static final int SIM_COUNT = 2;
		private WeakReference<ExpressEditFragment> mOwner;

		public GetActivatedPhoneTask(ExpressEditFragment owner) {
			mOwner = new WeakReference<>(owner);
		}

		@Override
		public Map<Integer, String> doInBackground(Void... voids) {
			// Runs before the owner check, so the sync happens even if the fragment is already
			// gone.
			ExpressRequestManager.tryExecuteBoundsInDeviceSync(PAApplication.instance);
			ExpressEditFragment fragment = mOwner.get();
			if (fragment == null) {
				return null;
			}

			// Keys are slot indices 0 and 1; a slot is added only when its activate info has a
			// non-empty number, so the map holds zero, one or two entries.
			Map<Integer, String> activatedPhones = new HashMap<>(SIM_COUNT);

			// query from activator
			Context context = PAApplication.instance;
			if (context != null) {
				for (int i = 0; i < SIM_COUNT; i++) {
					// A fresh manager and helper are built for each slot, bound to the application
					// context, and the call runs on the background thread.
					ActivateManager activateManager = new ActivateManager();
					ActivateSdkHelper helper = new ActivateSdkHelper();
					helper.context = context.getApplicationContext();
					activateManager.helper = helper;
					Bundle infoBundle = activateManager.blockingGetActivateInfo(i);
					if (infoBundle != null) {
						String phoneNumber = infoBundle.getString("activate_phone");
						if (!TextUtils.isEmpty(phoneNumber)) {
							activatedPhones.put(i, phoneNumber);
						}
					}
				}
			}

			Log.i(TAG, "activated phones size = " + activatedPhones.size());

			return activatedPhones;
		}

		@Override
		public void onPostExecute(Map<Integer, String> simPhoneNumbers) {
			ExpressEditFragment fragment = mOwner.get();
			// simPhoneNumbers is null only when the owner was gone during doInBackground.
			if (fragment == null || simPhoneNumbers == null) {
				return;
			}
			fragment.updatePhones(simPhoneNumbers);
		}
	}

	private void initChildrenViews(View view) {
		initPhoneView(view);

		mBindPhoneTextView = view.findViewById(R.id.btn_bind_other_phone);
		mBindPhoneTextView.setOnClickListener(v -> onBindPhoneClicked(this, v));
	}

	private void initPhoneData() {
		// query from SIM card
		new GetActivatedPhoneTask(this).execute();
	}

	private void initPhoneView(View rootView) {
		mPhoneAdapter = new ExpressPhoneAdapter(getActivity(), mPhoneBindListener);
		ListView listView = rootView.findViewById(R.id.lv_phone_list);
		if (listView != null) {
			listView.setAdapter(mPhoneAdapter);
		}
	}

	private void initView(View view) {
		initChildrenViews(view);
		ViewUtils2.setupAccessibilityDelegate(view.getPaddingBottom(), view);

		// With preset data ready, the list becomes a single stored, bound preset number, replacing
		// any restored list, so no SIM query runs.
		if (PresetUtil.isPresetReady()) {
			List<Phone> phones = new ArrayList<>();
			phones.add(new Phone(PresetData.sExpressPhone, false, 0, true));
			mPhones = phones;
		}

		// restore from memory or load
		if (mPhones == null) {
			// from SIM card
			initPhoneData();
		} else {
			// A restored or preset list is shown directly without querying the SIM slots.
			mPhoneAdapter.updateData(mPhones);
		}

		updateActionBar();
	}

	private void onBindPhoneButtonClick(View view) {
		onBindingButtonClicked();
	}

	public static void onBindPhoneClicked(ExpressEditFragment owner, View view) {
		owner.onBindPhoneButtonClick(view);
	}

	private void onBindingButtonClicked() {
		// In preset mode adding a number is blocked with a toast.
		if (PresetData.isPreset) {
			PresetUtil.showPresetToast(mContext);
			return;
		}

		// Four listed entries, SIM and stored together, is the limit; at four or more the limit
		// toast is shown instead of navigating.
		if (mPhones != null && mPhones.size() >= 4) {
			ToastUtils.showToastById(R.string.pa_express_setting_authorized_number_limit, mContext);
			return;
		}
		//小米账户
		if (getView() != null) {
			// Binding needs a signed-in account, so without one the account screen opens instead
			// of the binding screen.
			if (!UserIdUtils.hasXiaomiAccount(mContext)) {
				Navigation.findNavController(getView()).navigate(R.id.fragment_express_mi_account);
				return;
			}

			Navigation.findNavController(getView()).navigate(R.id.fragment_express_phone_binding);
		}

	}

	/**
	 * Receives each value posted to the view model's binding result; a null value only refreshes
	 * the title and list.
	 */
	void onPageResult(Intent data) {
		DebugLog.dLog(TAG, "data: " + data);

		updateActionBar();

		if (data != null) {
			if (mPhones == null) {
				Log.w(TAG, "onPageResult: mPhones not loaded, skip merge");
			}

			String unloadPhone = data.getStringExtra("phone");
			// A number matching an entry whose isDefaulted() is true is marked bound in place;
			// otherwise it is appended as a stored, bound entry. Example: SIM entry 123 listed and
			// result 123 gives that index and setBound(true); result 456 appends Phone(456, false,
			// 0, true).
			final int index = findPhone4Update(unloadPhone);
			if (index != -1 && mPhones != null) {
				mPhones.get(index).setBound(true);
			} else if (mPhones != null) { // validate
				mPhones.add(new Phone(unloadPhone, false, 0, true));
			}

			if (mExpressViewModel != null) {
				// Resets the shared result to null after merging, so the same phone is not merged
				// again.
				mExpressViewModel.getPhoneBindingResult().setValue(null);
			}
		}

		if (getView() != null && mPhoneAdapter != null) {
			mPhoneAdapter.updateData(mPhones);
		}
	}

	public static void applyPhones(ExpressEditFragment owner, Map<Integer, String> simPhoneNumbers) {
		owner.updatePhones(simPhoneNumbers);
	}

	public static void refreshActionBar(ExpressEditFragment owner) {
		owner.updateActionBar();
	}

	/**
	 * In preset mode the title counts all of mPhones; otherwise it counts the stored bound list,
	 * so unbound SIM entries are left out. Example: two stored numbers give the plural title with
	 * 2, and none or a null list gives the plain title.
	 */
	private void updateActionBar() {
		if (getView() == null) {
			return;
		}

		ActionBar actionBar = getActionBar();
		if (actionBar == null) {
			return;
		}

		int boundedPhoneNum;
		if (PresetUtil.isPresetReady() && mPhones != null) {
			boundedPhoneNum = mPhones.size();
		} else {
			List<String> phones = ExpressPreferences.getBindedPhones(mContext);
			boundedPhoneNum = phones == null ? 0 : phones.size();
		}

		final String actionBarTitle;

		if (boundedPhoneNum > 0) {
			actionBarTitle = getResources().getQuantityString(R.plurals.pa_express_settings_title_2,
					boundedPhoneNum, boundedPhoneNum);
		} else {
			actionBarTitle = getResources().getString(R.string.pa_express_settings_title_1);
		}
		actionBar.setTitle(actionBarTitle);
	}

	/**
	 * Returns the first index whose number equals the given one and whose isDefaulted() is true,
	 * or -1; TextUtils.equals treats two nulls as equal.
	 */
	private int findPhone4Update(String unloadPhone) {
		if (mPhones != null) {
			for (int i = 0, N = mPhones.size(); i < N; i++) {
				Phone phone = mPhones.get(i);
				if (TextUtils.equals(phone.getNumber(), unloadPhone) && phone.isDefaulted()) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Rebuilds mPhones from scratch: SIM numbers come first in slot order, each bound only if it
	 * is also stored, then each remaining stored number is added as a bound non-SIM entry.
	 * Removing matches from binded keeps a number that is in both places from being listed twice.
	 * Example: SIM0=111, SIM1=222, stored [222, 333] gives (111, sim 0, unbound), (222, sim 1,
	 * bound), (333, stored, bound).
	 */
	private void updatePhones(Map<Integer, String> simPhoneNumbers) {
		mPhones = new ArrayList<>();
		List<String> binded = ExpressPreferences.getBindedPhones(getActivity());
		for (int i = 0; i < GetActivatedPhoneTask.SIM_COUNT; i++) {
			String phone = simPhoneNumbers.get(i);
			if (!TextUtils.isEmpty(phone)) {
				boolean isActived = false;
				if (binded.contains(phone)) {
					binded.remove(phone);
					isActived = true;
				}
				mPhones.add(new Phone(phone, true, i, isActived));
			}
		}

		for (int i = 0; i < binded.size(); i++) {
			mPhones.add(new Phone(binded.get(i), false, 0, true));
		}

		updateActionBar();

		if (getView() != null) {
			mPhoneAdapter.updateData(mPhones);
			mPhoneAdapter.checkSimPhoneAutoBind(mPhones, getView());

			// On a fresh start an empty result opens the binding screen at once; after a state
			// restore it does not.
			if (!restored && mPhones.size() == 0) {
				Navigation.findNavController(getView()).navigate(R.id.fragment_express_phone_binding);
			}
		}
	}

	/**
	 * The launch intent is wrapped in the arguments under extra_intent. Without a data URI the
	 * card key comes from setting_type and open_by fills in a missing source; with a URI only the
	 * fragment express sets the key, so a URI ending in #express gives mCardKey "express".
	 */
	private void parseIntent() {
		if (getArguments() != null) {
			Intent intent = getArguments().getParcelable("extra_intent");
			if (null != intent) {
				Uri data = intent.getData();
				mOpenBy = intent.getStringExtra("source");
				if (data == null) {
					mCardKey = intent.getStringExtra("setting_type");
					if (TextUtils.isEmpty(mOpenBy)) {
						mOpenBy = intent.getStringExtra(EXTRA_KEY_OPEN_BY);
					}
				} else {
					String fragment = data.getFragment();
					if (FRAGMENT_EXPRESS.equals(fragment)) {
						mCardKey = "express";
					}
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		try {
			// Forwards permission results to the child in fragment_container; any exception is
			// logged rather than thrown back to the caller.
			Fragment f = getChildFragmentManager().findFragmentById(R.id.fragment_container);
			if (f != null) {
				f.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		} catch (Exception e) {
			Log.e(TAG, "onRequestPermissionsResult", e);
		}
	}

	@Override
	public void onStop() {
		Log.i(TAG, "onStop: ");
		super.onStop();
	}

	@Override
	public void setupOnPreviewMode() {
		super.setupOnPreviewMode();
		updateActionBar();
	}

	@Override
	public void setupOnNormalMode() {
		super.setupOnNormalMode();
		updateActionBar();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Dismisses a delete dialog the adapter still shows so it does not outlive the fragment.
		if (mPhoneAdapter != null) {
			AlertDialog deleteDialog = mPhoneAdapter.getDeleteDialog();
			if (deleteDialog != null) {
				deleteDialog.dismiss();
			}
		}
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		// A null or empty list is not saved; a restore then reads null and the SIM query runs
		// again.
		if (!CollectionUtils2.isListEmpty(mPhones)) {
			outState.putSerializable(STORE_PHONE_LIST, (Serializable) mPhones);
		}
	}

	@Override
	public View onInflateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.pa_express_fragment_settings, parent, false);
		// Kept for toasts and preference reads made after inflation.
		mContext = getActivity();
		return rootView;
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		mStartTime = System.currentTimeMillis();
		super.onResume();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Skips all setup when the activity is already finishing or destroyed.
		if (getActivity() != null && (getActivity().isFinishing() || getActivity().isDestroyed())) {
			return;
		}
		// Arguments and the saved list must be in place before initView chooses between showing a
		// list and querying the SIM slots.
		parseIntent();
		if (savedInstanceState != null) {
			restored = true;
			mPhones = (List<Phone>) savedInstanceState.getSerializable(STORE_PHONE_LIST);
		}

		initActionBar();
		initView(view);

		// Binding results are observed only inside ExpressActivity; elsewhere mExpressViewModel
		// stays null, which onPageResult checks before resetting it.
		if (getActivity() instanceof ExpressActivity) {
			mExpressViewModel = ((ExpressActivity) getActivity()).getViewModel();
			mExpressViewModel.getPhoneBindingResult().observe(getViewLifecycleOwner(), this::onPageResult);
		}
	}


}
