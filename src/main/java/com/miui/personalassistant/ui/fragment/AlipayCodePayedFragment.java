/*
 * Shows the outcome of a finished payment, passed in the arguments as a serializable
 * AlipayPayResult under "key_pay_result". The screen shows the amount paid, a fee or discount line
 * and the shop name. When the package com.eg.android.AlipayGphone is installed, a link opens that
 * app. The link passes the result's guide action when one is present, and goes through
 * AlipayXspaceResolverActivity when XSpaceUserHandle reports the app in XSpace. A finish button
 * closes the hosting activity.
 */
package com.miui.personalassistant.ui.fragment;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.model.AlipayPayResult;
import com.miui.personalassistant.ui.AlipayXspaceResolverActivity;
import com.miui.personalassistant.util.MiStatUtil;
import com.miui.personalassistant.util.Util;

import miui.securityspace.XSpaceUserHandle;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AlipayCodePayedFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "AlipayCodePayedFragment";

    private static final int CODE_REQUEST_OPEN_ALIPAY_APP = 1;
    private static final int CODE_REQUEST_GET_MONEY = 2;

    private ImageView mIvAd = null;
    private Context mContext = null;

    private TextView mTvPrice = null;
    private TextView mTvDesc = null;
    private TextView mTvAddress = null;
    private TextView mTvOpenAlipay = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The application context serves the install check, the XSpace check and activity starts;
        // getActivity() is used where the activity itself is needed.
        mContext = getActivity().getApplicationContext();
        View view = inflater.inflate(R.layout.fragment_alipay_sdk_code_payed, null);
        mIvAd = (ImageView) view.findViewById(R.id.alipay_sdk_ad);
        mTvPrice = (TextView) view.findViewById(R.id.alipay_sdk_payed_total_price);
        mTvDesc = (TextView) view.findViewById(R.id.alipay_sdk_payed_desc);
        mTvAddress = (TextView) view.findViewById(R.id.alipay_sdk_payed_address);
        view.findViewById(R.id.alipay_sdk_payed_finished).setOnClickListener(this);
        mTvOpenAlipay = (TextView) view.findViewById(R.id.alipay_sdk_payed_open_alipay);
        // Counted every time the view is created, including recreation, not once per payment.
        MiStatUtil.recordCountEvent("card_view_alipay_sdk_pay_success");
        updateUI();
        return view;
    }

    private void updateUI() {
        Bundle bundle = getArguments();
        PALog.d(TAG, "updateUI bundle=" + bundle);
        // Without arguments or a result, the text views keep their layout content and the open
        // link gets no listener.
        if (null != bundle) {
            final AlipayPayResult payResult = (AlipayPayResult) bundle.getSerializable("key_pay_result");
            PALog.d(TAG, "payResult=" + payResult);
            if (payResult != null) {
                PALog.d(TAG, "payResult=" + JSON.toJSONString(payResult));
                // Amount text is realAmount followed by the currency string; a realAmount of
                // "12.50" shows as "12.50" plus that suffix.
                mTvPrice.setText(payResult.realAmount + getString(R.string.alipay_sdk_payed_rmb));
                // osFeeText wins. When it is empty, the discount line appears only if
                // totalDiscAmount is non-empty, formatted with originAmount then totalDiscAmount;
                // otherwise the description is blanked.
                if (TextUtils.isEmpty(payResult.osFeeText)) {
                    String descStr = TextUtils.isEmpty(payResult.totalDiscAmount) ? "" : String.format(getString(R.string.alipay_sdk_payed_desc),
                            payResult.originAmount, payResult.totalDiscAmount);
                    mTvDesc.setText(descStr);
                } else {
                    // The first format argument is a fixed literal; only the second comes from the
                    // result.
                    mTvDesc.setText(String.format(getString(R.string.alipay_sdk_payed_desc_osfress), "N元", payResult.osFeeText));
                }
                mTvAddress.setText(payResult.shopName);

                // Only an installed package gets a label and listener on the link; otherwise its
                // text is cleared and no listener is set here.
                if (Util.isInstalled(mContext, "com.eg.android.AlipayGphone")) {
                    // A non-empty guideAction switches the link to the extra-money label and
                    // passes that action on; a missing extGuide or empty action falls back to
                    // opening the app with null.
                    if (payResult.extGuide != null && !TextUtils.isEmpty(payResult.extGuide.guideAction)) {
                        mTvOpenAlipay.setText(R.string.alipay_sdk_open_extra_money);
                        mTvOpenAlipay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goAlipay(payResult.extGuide.guideAction);
                            }
                        });
                    } else {
                        mTvOpenAlipay.setText(R.string.alipay_sdk_open_alipay);
                        mTvOpenAlipay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goAlipay(null);
                            }
                        });
                    }
                } else {
                    mTvOpenAlipay.setText("");
                }
            }
        }
    }

    private void goAlipay(String guideAction) {
        // Outside XSpace the app's launch intent is started directly and this activity finishes;
        // inside XSpace the launch is handed to AlipayXspaceResolverActivity and this activity
        // stays open.
        if (!XSpaceUserHandle.isAppInXSpace(mContext, "com.eg.android.AlipayGphone")) {
            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.eg.android.AlipayGphone");
            if (!TextUtils.isEmpty(guideAction)) {
                // Replaces the launch intent's action while keeping it aimed at the same package.
                intent.setAction(guideAction);
            }
            Util.startActivity(mContext, intent);
            getActivity().finish();
        } else {
            Intent intent = new Intent(mContext, AlipayXspaceResolverActivity.class);
            Bundle bundle = new Bundle();
            // true means plain opening; false means the resolver should use the action stored
            // under key_action_getmoney. For example, a guideAction of "x" gives false plus
            // key_action_getmoney "x".
            if (TextUtils.isEmpty(guideAction)) {
                bundle.putBoolean("key_open_alipay_or_getmoney", true);
            } else {
                bundle.putBoolean("key_open_alipay_or_getmoney", false);
                bundle.putString("key_action_getmoney", guideAction);
            }
            intent.putExtras(bundle);
            Util.startActivity(mContext, intent);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the finish button is registered with this listener; the open link uses its own
        // anonymous listeners.
        if (id == R.id.alipay_sdk_payed_finished) {
            getActivity().finish();
        }
    }
}
