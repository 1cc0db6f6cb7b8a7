/*
 * Shows the signed-in user's icon, name and phone together with a payment code as masked text, QR
 * image and barcode, and offers logout from a popup menu. updateUI runs on every resume. It stops
 * early when no user info is stored. Otherwise it takes the code from the fragment arguments,
 * falling back to PAPreference. Logout goes from the popup entry to a confirmation dialog and then
 * to AlipayUtil.loginOut. The result reaches mHandler, which clears the stored user and code,
 * shows a toast and finishes the activity.
 */
package com.miui.personalassistant.ui.fragment;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miui.home.launcher.assistant.provider.TransmissionProvider;
import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.model.AlipayUserInfo;
import com.miui.personalassistant.util.AlipayEncodingHandlerUtil;
import com.miui.personalassistant.util.AlipayUtil;
import com.miui.personalassistant.util.ImageUtil;
import com.miui.personalassistant.util.PAPreference;

import miui.app.AlertDialog;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AlipayCodeFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "AlipayCodeFragment";
    /**
     * Filled by init with the hosting Activity and used for reading user info and preferences,
     * inflating the popup and building the dialog.
     */
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    /**
     * At most one popup is tracked; a new one is only built after dismissPopWindow has handled the
     * previous one.
     */
    private PopupWindow mPopupWindow = null;

    private ImageView mIvIcon = null;
    private TextView mTvName = null;
    private TextView mTvPhone = null;
    private TextView mTvCodeNum = null;
    private ImageView mIvBarCode = null;
    private ImageView mIvQRCode = null;
    /**
     * Holds the full code so a tap on the masked number can reveal it.
     */
    private String mPayCode = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PALog.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_alipay_sdk_code, null);
        mIvIcon = (ImageView) view.findViewById(R.id.alipay_sdk_icon);
        mTvName = (TextView) view.findViewById(R.id.alipay_sdk_name);
        mTvPhone = (TextView) view.findViewById(R.id.alipay_sdk_phone);
        mIvBarCode = (ImageView) view.findViewById(R.id.alipay_sdk_bar_code);
        mTvCodeNum = (TextView) view.findViewById(R.id.alipay_sdk_code_num);
        mTvCodeNum.setOnClickListener(this);
        mIvQRCode = (ImageView) view.findViewById(R.id.alipay_sdk_qr_code);
        view.findViewById(R.id.alipay_popwindow).setOnClickListener(this);
        // Runs after the views exist and before onResume, so mContext and mInflater are set before
        // updateUI or the popup use them.
        init();
        return view;
    }

    private void init() {
        mContext = getActivity();
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public void onResume() {
        PALog.d(TAG, "onResume");
        super.onResume();
        // Rebuilt on every resume, so a code stored while the fragment was in the background
        // appears when it comes back.
        updateUI();
    }

    @Override
    public void onPause() {
        PALog.d(TAG, "onPause");
        super.onPause();
    }

    private void updateUI() {
        AlipayUserInfo userInfo = AlipayUserInfo.readUserInfo(mContext);
        PALog.d(TAG, "userInfo=" + userInfo);
        // Without stored user info nothing is filled in, not even the code text or images.
        if (null == userInfo) {
            return;
        }
        ImageUtil.display(userInfo.userIconUrl, mIvIcon);
        mTvName.setText(userInfo.userNickName);
        mTvPhone.setText(userInfo.userPhone);

        // Arguments take precedence; the stored code is read only when the arguments are missing
        // or hold no non-empty code.
        Bundle bundle = getArguments();
        if (null != bundle) {
            mPayCode = bundle.getString("key_alipay_paycode");
            PALog.d(TAG, "mPayCode=" + mPayCode + ",from bundle");
        }

        if (TextUtils.isEmpty(mPayCode)) {
            mPayCode = PAPreference.getString(mContext, "key_alipay_paycode", "");
            PALog.d(TAG, "mPayCode=" + mPayCode + ",from PAPreference");
        }
        if (!TextUtils.isEmpty(mPayCode)) {
            // Masks the code: for "1234567890" the text becomes "1234 ****** " followed by the
            // hint string, so only the first four characters are shown.
            mTvCodeNum.setText(mPayCode.subSequence(0, 4) + " ****** " + getString(R.string.alipay_sdk_payed_show_paycode));
            // Both images are built inside one try, so an exception while building the QR bitmap
            // also skips the barcode; a null bitmap leaves its ImageView unchanged.
            try {
                Bitmap qrBitmap = AlipayEncodingHandlerUtil.createQrCodeBitmap(mPayCode);
                PALog.d(TAG, "qrCode=" + qrBitmap);
                if (null != qrBitmap) {
                    mIvQRCode.setImageBitmap(qrBitmap);
                }

                Bitmap codeBitmap = AlipayEncodingHandlerUtil.createBarCode(mPayCode);
                PALog.d(TAG, "barCode=" + codeBitmap);
                if (null != codeBitmap) {
                    mIvBarCode.setImageBitmap(codeBitmap);
                }
            } catch (Exception e) {
                PALog.e(TAG, "Exception", e);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.alipay_sdk_code_num) {
            // Replaces the masked text with the full code; the mask comes back only when updateUI
            // runs on the next resume.
            mTvCodeNum.setText(mPayCode);
        } else if (id == R.id.alipay_popwindow) {
            showSettingPopupWindow(view);
        }
    }

    private void showSettingPopupWindow(View anchor) {
        dismissPopWindow();

        View contentView = mInflater.inflate(R.layout.setting_launch_menu, null);

        TextView tvName = (TextView) contentView.findViewById(R.id.setting_item_name);
        tvName.setText(R.string.launch_setting_alipay_logout);
        // The string id doubles as the tag, so the click handler identifies the entry by comparing
        // the tag with that same resource id.
        tvName.setTag(R.string.launch_setting_alipay_logout);
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = ((Integer) view.getTag());
                if (id == R.string.launch_setting_alipay_logout) {
                    // The popup is closed first, so only the dialog remains on screen.
                    dismissPopWindow();
                    showAlipayLogoutDialog();
                }
            }
        });

        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        // Focusable and outside-touchable together with a background drawable let a tap outside
        // the popup close it.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.card_trans));
        mPopupWindow.showAsDropDown(anchor);
    }

    private void showAlipayLogoutDialog() {
        AlertDialog dialog = new AlertDialog.Builder(mContext, 8)
                .setTitle(R.string.launch_setting_alipay_logout)
                .setMessage(R.string.launch_setting_alipay_logout_msg)
                .setNegativeButton(R.string.setting_fav_remove_neg, null)
                .setPositiveButton(R.string.launch_setting_alipay_logout_posi, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PALog.i(TAG, "click logout");
                        // Only starts the logout; the local cleanup happens when the result
                        // message reaches mHandler.
                        AlipayUtil.loginOut(mContext, mHandler, 0);
                    }
                }).create();
        dialog.show();
    }

    private void dismissPopWindow() {

        // Does nothing when there is no popup or it is already hidden; in the hidden case the old
        // reference stays until the next show replaces it.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    /**
     * Receives the result of AlipayUtil.loginOut; only what 4 is acted on, and every other value
     * is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // logout finished
                case 4:
                    PALog.i(TAG, "WHAT_LOGIN_OUT msg.arg1=" + msg.arg1);
                    // After this, a later updateUI finds no user info and shows nothing.
                    AlipayUserInfo.saveUserInfo(mContext, null);
                    PAPreference.setString(mContext, "key_alipay_paycode", null);
                    TransmissionProvider.getInstance(mContext).invokeService(null, "show_toast", null,
                            mContext.getResources().getString(R.string.launch_setting_alipay_logout_success));
                    // The activity may already be gone when the message arrives; finishing is then
                    // skipped, but the cleanup and toast above still happen.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
