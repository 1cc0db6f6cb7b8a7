/*
 * Settings screen for the shopping card: one switch grants or revokes the card's authorization,
 * and five more switches store notification and per-store preferences. The five preference
 * switches share onCheckedChanged, which writes each state under its own PrefUtil key, and unset
 * keys read as true. The authorization switch handles its touches directly instead. Turning it on
 * applies at once, while turning it off goes through a confirmation dialog; both paths end in
 * onShoppingStatusChanged.
 */
package com.miui.personalassistant.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.quickapp.HapMsgManager;
import com.miui.personalassistant.quickapp.util.MsgUtil;
import com.miui.personalassistant.shopping.util.ShoppingPrefs;
import com.miui.personalassistant.shopping.util.ShoppingUtil;
import com.miui.personalassistant.ui.widget.DetachClickListener;
import com.miui.personalassistant.util.PrefUtil;
import com.miui.personalassistant.util.Util;

import miui.app.AlertDialog;
import miui.widget.SlidingButton;

/**
 * 购物模块设置界面
 */
public class ShoppingSettingFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "ShoppingSettingFragment";

    private SlidingButton mAuthorize;
    private AlertDialog mAuthDialog;
    private SlidingButton mNotify;
    private SlidingButton mTaobaoButton;
    private SlidingButton mTmallButton;
    private SlidingButton mJingdongButton;
    private SlidingButton mMiShopButton;
    /**
     * Launch source read from the "open_by" argument, or null when absent. Only
     * "shopping_home_page" changes behaviour, in the removal dialog.
     */
    private String mOpenBy;
    /**
     * Time of the last touch event on the authorization switch, used to debounce it.
     */
    private long touchLastMills;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("open_by"))
            mOpenBy = bundle.getString("open_by");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shopping_setting_fragment, null);
        mAuthorize = view.findViewById(R.id.authorize);
        // The authorization switch gets a touch listener rather than a checked-change listener, so
        // its state changes only through onShoppingStatusChanged and it never writes a preference
        // in onCheckedChanged.
        mAuthorize.setOnTouchListener(mOnTouchListener);
        mNotify = view.findViewById(R.id.notify);
        mNotify.setOnCheckedChangeListener(this);
        mTaobaoButton = view.findViewById(R.id.taobao_button);
        mTaobaoButton.setOnCheckedChangeListener(this);
        mTmallButton = view.findViewById(R.id.tmall_button);
        mTmallButton.setOnCheckedChangeListener(this);
        mJingdongButton = view.findViewById(R.id.jingdong_button);
        mJingdongButton.setOnCheckedChangeListener(this);
        mMiShopButton = view.findViewById(R.id.mishop_button);
        mMiShopButton.setOnCheckedChangeListener(this);
        Activity activity = getActivity();
        // Listeners are attached before the saved states are restored, so each setChecked that
        // changes a switch fires onCheckedChanged, which writes back the value just read.
        if (activity != null) {
            mAuthorize.setChecked(ShoppingPrefs.isShoppingCardAuth(activity));
            mNotify.setChecked(PrefUtil.getBoolean(activity,
                    "key_shopping_notify",
                    true));
            mTaobaoButton.setChecked(PrefUtil.getBoolean(activity,
                    "key_shopping_taobao", true));
            mTmallButton.setChecked(PrefUtil.getBoolean(activity,
                    "key_shopping_tmall", true));
            mJingdongButton.setChecked(PrefUtil.getBoolean(activity,
                    "key_shopping_jingdong", true));
            mMiShopButton.setChecked(PrefUtil.getBoolean(activity,
                    "key_shopping_mishop", true));
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the removal dialog if it is still open, so it does not outlive the fragment.
        Util.dismissQuietly(mAuthDialog);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Activity activity = getActivity();
        // Once detached, the change is not stored.
        if (activity == null) return;
        // Dispatch is by view id, and any unmatched id is ignored.
        int id = buttonView.getId();
        if (id == R.id.notify) {
            PrefUtil.setBoolean(activity,
                    "key_shopping_notify",
                    isChecked);
        } else if (id == R.id.taobao_button) {
            PrefUtil.setBoolean(activity, "key_shopping_taobao", isChecked);
        } else if (id == R.id.tmall_button) {
            PrefUtil.setBoolean(activity, "key_shopping_tmall", isChecked);
        } else if (id == R.id.jingdong_button) {
            PrefUtil.setBoolean(activity, "key_shopping_jingdong", isChecked);
        } else if (id == R.id.mishop_button) {
            PrefUtil.setBoolean(activity, "key_shopping_mishop", isChecked);
        }
    }

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every MotionEvent reaches this listener (down, move, up), so only an event more than
            // 500 ms after the previous one acts. The stamp is refreshed on every event, even
            // ignored ones. Example: a down at 1000 ms acts, but an up at 1120 ms is ignored. If
            // taps then come at 2000 and 2400 ms, the second is ignored because its gap is 400 ms.
            if ((System.currentTimeMillis() - touchLastMills) > 500 && getActivity() != null) {
                if (!mAuthorize.isChecked()) { // 开启
                    onShoppingStatusChanged(getActivity(), true);
                } else { // 关闭
                    showRemoveAuthorizeDialog();
                }
            }
            touchLastMills = System.currentTimeMillis();
            // Consuming the event keeps the switch from toggling itself, so its checked state
            // follows only the decision above.
            return true;
        }
    };

    /**
     * Asks the user to confirm revoking authorization. Only the positive button acts; the negative
     * button and cancel just close the dialog and leave the switch on.
     */
    private void showRemoveAuthorizeDialog() {
        DetachClickListener detachPosListener = DetachClickListener
                .wrap(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Activity activity = getActivity();
                        if (activity != null) {
                            onShoppingStatusChanged(activity, false);
                            // When launched from the shopping home page, the quick-app pages are
                            // also told to close before the activity finishes.
                            if ("shopping_home_page".equals(mOpenBy)) {
                                notifyQuickAppFinish(activity);
                            }
                            activity.finish();
                        }
                    }
                });
        DetachClickListener detachNegListener = DetachClickListener
                .wrap(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        DetachClickListener detachCancelListener = DetachClickListener
                .wrap(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
        mAuthDialog = new AlertDialog.Builder(getActivity(), 8)
                .setTitle(R.string.setting_fav_remove_title)
                .setMessage(R.string.shopping_setting_remove)
                .setOnCancelListener(detachCancelListener)
                .setPositiveButton(R.string.setting_fav_remove_posi, detachPosListener)
                .setNegativeButton(R.string.setting_fav_remove_neg, detachNegListener)
                .create();
        mAuthDialog.show();
        detachPosListener.clearOnDetach(mAuthDialog);
        detachNegListener.clearOnDetach(mAuthDialog);
        detachCancelListener.clearOnDetach(mAuthDialog);
    }

    /**
     * 通知快应用关闭全部页面
     * @param activity Activity
     */
    private void notifyQuickAppFinish(@NonNull Activity activity) {
        HapMsgManager manager = HapMsgManager.getInstance(activity);
        // A false return only logs a warning, and the caller still finishes the activity.
        if (!manager.sendMsg(0, 0, MsgUtil.makeCloseAllPageData())) {
            PALog.w(TAG, "notifyQuickAppFinish: send by channel failed");
        }
    }

    /**
     * Shared by both touch paths: it sets the switch, stores the new status through ShoppingUtil,
     * then sends the screen-update broadcast.
     */
    private void onShoppingStatusChanged(Context context, boolean status) {
        mAuthorize.setChecked(status);
        ShoppingUtil.setStatusFromSettings(context, status);
        Util.sendUpdateScreenBroadcast(context);
    }
}
