/*
 * Lists phone numbers, each row with a button that binds or unbinds the number for express
 * tracking. Binding is capped at four stored numbers and needs a Xiaomi account; unbinding first
 * asks for confirmation. Both run a SubscribeTask, which locks every row through isAllItemEnabled
 * while the remote request runs, then updates mPhones, preferences and the widget, calls the
 * PhoneBindListener and shows a toast. checkSimPhoneAutoBind starts the same bind path without a
 * tap for SIM numbers not yet bound.
 */
package com.miui.personalassistant.service.express.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.navigation.Navigation;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.express.ExpressPreferences;
import com.miui.personalassistant.service.express.RemoteRequestManager;
import com.miui.personalassistant.service.express.bean.Phone;
import com.miui.personalassistant.service.express.util.ButtonUtil;
import com.miui.personalassistant.service.express.util.ExpressUtils;
import com.miui.personalassistant.service.express.widget.ExpressWidgetProvider;
import com.miui.personalassistant.service.express.widget.model.ExpressResultData;
import com.miui.personalassistant.utils.AppLogger;
import com.miui.personalassistant.utils.ToastUtils;
import com.miui.personalassistant.utils.XiaomiAccountUtil;

import java.util.List;

import miuix.appcompat.app.AlertDialog;

import app.preset.PresetUtil;

public class ExpressPhoneAdapter extends BaseAdapter {

    private static final String TAG = "Express:PhoneAdapter";

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private PhoneBindListener mPhoneBindListener;
    private List<Phone> mPhones;
    /**
     * Cleared in SubscribeTask.onPreExecute and set again in onPostExecute, so the whole list
     * stays disabled during a request.
     */
    private boolean isAllItemEnabled = true;
    /**
     * Kept so that a second tap on unbind while the dialog is still showing does not open another
     * one.
     */
    private AlertDialog mDeleteDialog;

    /**
     * Stored as the row's tag so recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder {
        TextView title;
        TextView desc;
        TextView state;
    }

    /**
     * Called only after a successful request: onBound for type 1, onUnbinded for type 2.
     */
    public interface PhoneBindListener {
        void onBound();

        void onUnbinded();
    }

    public ExpressPhoneAdapter(Activity context, PhoneBindListener phoneBindListener) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mPhoneBindListener = phoneBindListener;
    }

    /**
     * Reached through DialogButtonListener type 0; the click is deliberately dropped.
     */
    public static void onDialogIgnored(DialogInterface dialog, int which) {
        //忽略
    }

    @Override
    public int getCount() {
        // Before updateData is first called the list counts as empty, so getView is not asked for
        // rows.
        return mPhones != null ? mPhones.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mPhones != null ? mPhones.get(position) : null;
    }

    @Override
    public boolean isEnabled(int position) {
        // The same flag answers for every position, so rows are enabled or disabled together.
        return isAllItemEnabled;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.i(TAG, "getView: ");
        View view;
        ViewHolder holder;
        if (convertView == null) {
            view = mLayoutInflater.inflate(R.layout.pa_express_layout_settings_phone_list_item,
                    parent, false);
            holder = new ViewHolder();
            holder.title = view.findViewById(R.id.tv_express_item_title);
            holder.desc = view.findViewById(R.id.tv_express_item_desc);
            holder.state = view.findViewById(R.id.tv_express_item_state);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final TextView title = holder.title;
        final TextView desc = holder.desc;
        final TextView state = holder.state;

        final Phone phone = mPhones.get(position);

        title.setText(phone.getNumber());
        // Only default (SIM) numbers get a description; the index is zero-based and shown plus
        // one, so index 0 appears as 1, with the wording chosen by bound state.
        if (phone.isDefaulted()) {
            final String descStr = mContext.getResources().getString(phone.isBound()
                    ? R.string.pa_express_settings_phone_item_desc_1
                    : R.string.pa_express_settings_phone_item_desc_2, phone.getIndex() + 1);
            desc.setVisibility(View.VISIBLE);
            desc.setText(descStr);
        } else {
            desc.setVisibility(View.GONE);
        }

        if (phone.isBound()) {
            state.setText(R.string.pa_express_settings_phone_unbind);
            state.setBackgroundResource(R.drawable.pa_express_edit_item_state_button_unbind);
            state.setTextColor(mContext.getColor(R.color.pa_express_unbind_button_text_color));
        } else {
            state.setText(R.string.pa_express_settings_phone_bind);
            state.setBackgroundResource(R.drawable.pa_express_edit_item_state_button);
            state.setTextColor(mContext.getColor(R.color.pa_common_blue));
        }

        // Row view captured for the listener; it serves as the anchor for finding the navigation
        // controller in bindPhone.
        final View useView = view;
        // Set again on every bind so a recycled row acts on its current phone, not on an earlier
        // one.
        state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preset check comes first and blocks both bind and unbind.
                if (PresetUtil.isPresetReady()) {
                    PresetUtil.showPresetToast(mContext);
                    return;
                }
                // Unbinding waits for the confirmation dialog; only the direct bind path is
                // debounced by ButtonUtil.isValidClick.
                if (phone.isBound()) {
                    showDeleteDialog(phone);
                } else if (ButtonUtil.isValidClick()) {
                    bindPhone(phone, useView);
                }
            }
        });
        return view;
    }

    public void updateData(List<Phone> phones) {
        // The list reference is kept as given, so the add and remove in refreshAdapter change the
        // caller's list.
        mPhones = phones;
        notifyDataSetChanged();
    }

    public void checkSimPhoneAutoBind(List<Phone> phones, View useView) {
        // A null list or one with more than four entries is skipped as a whole.
        if (phones == null || phones.size() > 4) {
            return;
        }
        for (Phone phone : phones) {
            // The auto-bind preference is set only after a successful bind in refreshAdapter, so a
            // SIM number whose bind failed is tried again on the next call.
            if (phone.isDefaulted() && !phone.isBound()) {
                boolean isAutoBind = ExpressPreferences.getSimNumberAutoBind(mContext,
                        phone.getNumber());
                Log.i(TAG, "checkSimPhoneAutoBind: " + "autoBind = " + isAutoBind);
                if (!isAutoBind) {
                    // Each qualifying number starts its own SubscribeTask.
                    bindPhone(phone, useView);
                }
            }
        }
    }

    private void bindPhone(@NonNull Phone phone, View useView) {
        // The limit counts numbers saved in preferences, not the rows in mPhones: with three saved
        // a bind goes ahead, with four the limit toast is shown.
        final int bindedPhoneSize = ExpressPreferences.getBindedPhones(mContext).size();
        if (bindedPhoneSize < 4) {
            if (!XiaomiAccountUtil.hasXiaomiAccount(mContext)) {
                // Without an account no request is made; the user is sent to the account screen
                // instead.
                Navigation.findNavController(useView).navigate(R.id.fragment_express_mi_account);
            } else {
                // The first parameter is the operation code read by doInBackground: 1 means
                // subscribe.
                new SubscribeTask().execute(1, phone);
            }
        } else {
            ToastUtils.showToastRes(R.string.pa_express_setting_authorized_number_limit, mContext);
        }
    }

    private void showDeleteDialog(final Phone phone) {
        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
            return;
        }

        AlertDialog.a_2 dialogBuilder = new AlertDialog.a_2(mContext, R.style.AlertDialog_Theme_DayNight);
        dialogBuilder.y(R.string.pa_express_settings_dialog_title);
        dialogBuilder.k(mContext
                .getString(R.string.pa_express_settings_dialog_desc));

        DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming starts an unsubscribe, operation code 2.
                new SubscribeTask().execute(2, phone);
            }
        };

        dialogBuilder
                .u(R.string.pa_express_settings_dialog_ok, okClickListener)
                .m(R.string.pa_express_settings_dialog_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //忽略
                            }
                        });
        // The built dialog is stored so the isShowing guard above can see it.
        mDeleteDialog = dialogBuilder.C();
    }

    public AlertDialog getDeleteDialog() {
        return mDeleteDialog;
    }

    /**
     * Each instance runs once; mType and mPhone are set in doInBackground and read back in
     * onPostExecute and its helpers.
     */
    public class SubscribeTask extends AsyncTask<Object, Void, Integer> {
        // 两个参数,第一个代表操作(1.订阅,2.退订),第二个指定的号码
        private static final int PARAMS_LENGTH = 2;

        private int mType;
        private ExpressResultData mResultData;
        private Phone mPhone;

        @Override
        public void onPreExecute() {
            // Cleared so an earlier result can never be read if doInBackground returns early.
            mResultData = null;
            isAllItemEnabled = false;
            notifyDataSetChanged();
        }

        @Override
        public Integer doInBackground(Object... params) {
            // With fewer than two parameters -1 is returned, which reaches the generic failure
            // toast showing "-1".
            if (params.length < PARAMS_LENGTH) {
                return -1;
            }
            // The cast unboxes, so params[0] must be an Integer and params[1] a Phone.
            mType = (int) params[0];
            mPhone = (Phone) params[1];
            mResultData = RemoteRequestManager
                    .getPhoneSubscribeRequest(mContext, mPhone.getNumber(), mType);
            // A failed response becomes code 5, which onPostExecute reports through the generic
            // failure message.
            return mResultData.success ? 0 : 5;
        }

        @Override
        public void onPostExecute(Integer integer) {
            // Rows are enabled again whatever the outcome, before any result handling.
            isAllItemEnabled = true;
            notifyDataSetChanged();
            AppLogger.logInfo(TAG, "action type = %s, response code = %s", mType, integer);
            String toastText;
            // Code 0 is success, 1 no network, 2 service unavailable, and any other code is shown
            // inside the generic failure text.
            if (integer == 0) {
                // 操作成功
                ExpressWidgetProvider.notifyMiuiWidgetUpdate(mContext);
                switch (mType) {
                    // 绑定手机
                    case 1:
                        toastText = onSubscribeResponse();
                        mPhoneBindListener.onBound();
                        break;
                    // 解绑手机
                    case 2:
                        toastText = onUnsubscribeResponse();
                        mPhoneBindListener.onUnbinded();
                        break;
                    default:
                        // An unknown operation leaves the text empty, so no toast is shown.
                        toastText = "";
                        break;
                }
            } else if (integer == 1) {
                toastText = mContext.getString(R.string.pa_net_unavailable);
            } else if (integer == 2) {
                toastText = mContext
                        .getString(R.string.pa_express_setting_service_unavailable);
            } else {
                toastText = mContext
                        .getString(R.string.pa_express_setting_request_failed, String.valueOf
                                (integer));
            }
            // An empty server error message also ends up here and shows nothing.
            if (!TextUtils.isEmpty(toastText)) {
                ToastUtils.showToast(mContext, toastText);
            }
        }

        private String onSubscribeResponse() {
            String toastText;
            if (mResultData != null) {
                if (mResultData.success) {
                    // The in-memory list is updated before the number is saved to storage.
                    refreshAdapter();
                    savePhone(mPhone.getNumber());
                    toastText = mContext
                            .getString(R.string.pa_express_setting_subscribe_phone_success);
                } else {
                    toastText = mResultData.errorMsg;
                }
            } else {
                toastText = mContext.getString(R.string.pa_express_setting_subscribe_phone_failed);
            }

            return toastText;
        }

        private String onUnsubscribeResponse() {
            String toastText;
            if (mResultData != null) {
                if (mResultData.success) {
                    refreshAdapter();
                    deletePhone(mPhone.getNumber());
                    toastText = mContext
                            .getString(R.string.pa_express_setting_unbind_phone_success);
                } else {
                    toastText = mResultData.errorMsg;
                }
            } else {
                toastText = mContext
                        .getString(R.string.pa_express_setting_dialog_delete_failed);
            }

            return toastText;
        }

        /**
         * Default SIM numbers stay in the list and only flip their bound flag; other numbers are
         * added to or removed from mPhones. A successful SIM bind also sets the auto-bind
         * preference so checkSimPhoneAutoBind leaves that number alone afterwards.
         */
        private void refreshAdapter() {
            switch (mType) {
                case 1:
                    if (mPhone.isDefaulted()) {
                        mPhone.setBound(true);
                        ExpressPreferences.setSimNumberAutoBind(mContext, mPhone.getNumber(), true);
                    } else {
                        mPhones.add(mPhone);
                    }
                    break;
                case 2:
                    if (mPhone.isDefaulted()) {
                        mPhone.setBound(false);
                    } else {
                        mPhones.remove(mPhone);
                    }
                    break;
            }
            // Runs for any mType, so the list redraws even when neither case matched.
            notifyDataSetChanged();
        }

        /**
         * 退订成功后删除手机号
         *
         * @param number 手机号
         */
        private void deletePhone(String number) {
            ExpressUtils.deletePhone(mContext, number);
        }

        /**
         * 订阅成功后存储手机号
         *
         * @param number 手机号
         */
        private void savePhone(String number) {
            ExpressUtils.savePhone(mContext, number);
        }

    }
}
