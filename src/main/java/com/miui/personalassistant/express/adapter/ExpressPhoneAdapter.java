/*
 * Backs a settings list of phone numbers that can be subscribed to or unsubscribed from on a
 * remote service. Each row shows a Phone, and a tap on the row's state label starts a network
 * request. updateData stores the list, may auto-subscribe unbound default numbers, then redraws.
 * bindPhone checks the local bound-number limit and the login state before starting a
 * SubscribeTask, while unbinding first goes through a confirmation dialog. On a success status,
 * SubscribeTask updates the shared Phone list and preferences, notifies the PhoneBindListener and
 * shows a toast.
 */
package com.miui.personalassistant.express.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miui.home.launcher.assistant.transition.service.express.model.response.ExpressResultData;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.express.ExpressIntentUtils;
import com.miui.personalassistant.express.ExpressPreferences;
import com.miui.personalassistant.express.RemoteRequestManager;
import com.miui.personalassistant.express.bean.Phone;
import com.miui.personalassistant.express.util.ButtonUtil;
import com.miui.personalassistant.express.util.ExpressStatUtil;
import com.miui.personalassistant.express.util.ExpressUtils;
import com.miui.personalassistant.express.util.PersonalAssistantUtil;
import com.miui.personalassistant.request.core.HttpPostRequest;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.ToastUtil;
import com.miui.personalassistant.util.XiaomiAccount;

import java.util.List;

import miui.app.AlertDialog;

public class ExpressPhoneAdapter extends BaseAdapter {

    private static final String TAG = "Express:PhoneAdapter";

    /**
     * Holds the same list object passed to updateData, so the add and remove calls in
     * refreshAdapter change the caller's list as well.
     */
    private List<Phone> mPhones;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Keeps the last confirmation dialog, so that showDeleteDialog can refuse to open a second one
     * while this one is showing.
     */
    private AlertDialog mDeleteDialog;
    private PhoneBindListener mPhoneBindListener;

    /**
     * isEnabled returns this one flag for every position. SubscribeTask sets it false in
     * onPreExecute and back to true in onPostExecute.
     */
    private boolean isAllItemEnabled = true;

    public ExpressPhoneAdapter(Activity context,PhoneBindListener phoneBindListener) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mPhoneBindListener = phoneBindListener;
    }

    /**
     * A task started by checkSimPhoneAutoBind runs its onPreExecute synchronously inside execute,
     * before this method's own notifyDataSetChanged.
     */
    public void updateData(List<Phone> phones) {
        this.mPhones = phones;
        checkSimPhoneAutoBind(phones);
        this.notifyDataSetChanged();
    }

    /**
     * Subscribes each default number that is not bound and whose stored auto-bind flag is false.
     * refreshAdapter sets that flag to true only after a successful subscribe, so later calls skip
     * the number, while a failed attempt is retried. A null list, or one with more than four
     * entries, is skipped entirely: with five phones nothing is auto-bound, even if one of them is
     * an unbound default number.
     */
    public void checkSimPhoneAutoBind(List<Phone> phones) {
        if (phones == null || phones.size() > 4) {
            return;
        }
        for (Phone phone : phones) {
            if (phone.isDefaulted()) {
                if (!phone.isBound()) {
                    boolean autoBind = ExpressPreferences.getSimNumberAutoBind(mContext, phone.getNumber());
                    PALog.i(TAG, "checkSimPhoneAutoBind: autoBind = " + autoBind);
                    if (!autoBind) {
                        bindPhone(phone);
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows before updateData is
        // called.
        return mPhones != null ? mPhones.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mPhones != null ? mPhones.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id changes whenever rows before it are added or
        // removed.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return isAllItemEnabled;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        PALog.i(TAG, "getView: ");

        ViewHolder viewHolder;
        View view;

        // A recycled row already carries its ViewHolder in its tag, so the three child lookups
        // happen only when a row is first inflated.
        if (convertView == null) {
            view = mLayoutInflater.inflate(R.layout.app_express_layout_settings_phone_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = view.findViewById(R.id.tv_express_item_title);
            viewHolder.desc = view.findViewById(R.id.tv_express_item_desc);
            viewHolder.state = view.findViewById(R.id.tv_express_item_state);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        TextView title = viewHolder.title;
        TextView desc = viewHolder.desc;
        TextView state = viewHolder.state;
        // The list view asks only for positions below getCount, so mPhones is non-null here.
        final Phone phone = mPhones.get(position);

        title.setText(phone.getNumber());

        // Default numbers get a second line from a format string filled with the one-based slot,
        // so getIndex 0 is shown as 1. The wording depends on the bound state.
        if (phone.isDefaulted()) {
            String cardDesc = mContext.getResources().getString(
                    phone.isBound() ?
                            R.string.app_express_settings_phone_item_desc_1 :
                            R.string.app_express_settings_phone_item_desc_2,
                    phone.getIndex() + 1);

            desc.setVisibility(View.VISIBLE);
            desc.setText(cardDesc);
        } else {
            desc.setVisibility(View.GONE);
        }

        // Bound rows offer unbind in a grey label, and unbound rows offer bind in a blue label.
        if (phone.isBound()) {
            state.setText(R.string.app_express_settings_phone_unbind);
            state.setTextColor(mContext.getResources().getColor(R.color.app_black_40));
        } else {
            state.setText(R.string.app_express_settings_phone_bind);
            state.setTextColor(mContext.getResources().getColor(R.color.app_text_color_blue));
        }
        // The listener reads phone.isBound at tap time, so it follows changes made by
        // refreshAdapter. Unbinding opens the confirmation dialog. Binding is also gated by
        // ButtonUtil.isValidClick, which the unbind branch does not consult.
        state.setOnClickListener(v -> {
            if (phone.isBound()) {
                ExpressStatUtil.recordQuickBindClick("text", "unbind", "unbind");
                showDeleteDialog(phone);
            } else if (ButtonUtil.isValidClick()) {
                ExpressStatUtil.recordQuickBindClick("text", "bind", "bind");
                bindPhone(phone);
            }
        });

        return view;
    }

    /**
     * Subscribes only when fewer than four numbers are stored as bound and the user is logged in.
     * Otherwise it opens the login page, or shows the limit toast. With four stored numbers, the
     * toast appears and no request is sent.
     */
    private void bindPhone(@NonNull Phone phone) {
        if (ExpressPreferences.getBindedPhones(mContext).size() < 4) {
            if (!XiaomiAccount.hasLogin(mContext)) {
                ExpressIntentUtils.gotoLoginPage(mContext);
            } else {
                // 1 = subscribe
                new SubscribeTask().execute(1, phone);
            }
        } else {
            ToastUtil.show(mContext, com.miui.personalassistant.R.string.express_setting_authorized_number_limit);
        }
    }

    /**
     * A tap that arrives while the dialog is still showing is ignored. Both buttons record a click
     * statistic, and only the positive button sends a request.
     */
    private void showDeleteDialog(final Phone phone) {
        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
            return;
        }
        mDeleteDialog = new AlertDialog.Builder(mContext)
                .setTitle(R.string.app_express_settings_dialog_title)
                .setMessage(mContext.getString(R.string.app_express_settings_dialog_desc))
                .setPositiveButton(R.string.app_express_settings_dialog_ok, (dialog, which) -> {
                    ExpressStatUtil.recordQuickBindClick("dialog", "unbind", "unbind");
                    // 3 = unsubscribe
                    new SubscribeTask().execute(3, phone);
                })
                .setNegativeButton(R.string.app_express_settings_dialog_cancel,
                        (dialog, which) -> ExpressStatUtil.recordQuickBindClick("dialog", "unbind", "cancel")).show();
    }

    /**
     * Returns null before the first unbind tap. The dialog returned may already have been
     * dismissed.
     */
    public AlertDialog getDeleteDialog() {
        return mDeleteDialog;
    }

    private static class ViewHolder {
        TextView title;
        TextView desc;
        TextView state;
    }

    /**
     * Takes the request type (an Integer) and the Phone as arguments, and yields the request's
     * status code. Each execute needs a new instance, because an AsyncTask runs only once.
     */
    private class SubscribeTask extends AsyncTask<Object, Void, Integer> {
        private static final int PARAMS_LENGTH = 2;

        private ExpressResultData mResultData;
        private HttpPostRequest mJSONRequest;
        private int mType;
        private Phone mPhone;

        @Override
        protected void onPreExecute() {
            // Clears any result left over, then marks every row disabled until onPostExecute runs.
            mResultData = null;
            isAllItemEnabled = false;
            notifyDataSetChanged();
        }

        @Override
        protected Integer doInBackground(Object... objects) {
            // With fewer than two arguments it returns -1 without setting mType or mPhone.
            // onPostExecute then takes the generic failure branch and shows -1 in the toast.
            if (objects.length < PARAMS_LENGTH) {
                return -1;
            }
            // The first argument must be an Integer and the second a Phone. Any other type throws
            // ClassCastException on the worker thread.
            mType = (int) objects[0];
            mPhone = (Phone) objects[1];
            mJSONRequest = RemoteRequestManager.getPhoneSubscribeRequest(mContext, mPhone.getNumber(), mType);
            // The request runs synchronously on the worker thread. The result it stores may be
            // null, and both response handlers check for that.
            mResultData = mJSONRequest.request(ExpressResultData.class);
            return mJSONRequest.getStatusCode();
        }

        @Override
        protected void onPostExecute(Integer statusCode) {
            isAllItemEnabled = true;
            notifyDataSetChanged();

            PALog.i(TAG, "action type = %s, response code = %s", mType, statusCode);

            String tip = "";
            // Status 0 passes the response body to the handler for the request type, and a type
            // other than 1 or 3 leaves the tip empty. Status 1 and status 2 map to the network and
            // service messages. Any other code, such as -1, is shown inside the generic failure
            // text.
            if (statusCode == 0) {
                switch (mType) {
                    case 1:
                        tip = onSubscribeResponse();
                        // The listener is called for any status-0 reply of this type, including
                        // one whose body is null or reports failure.
                        mPhoneBindListener.onBound();
                        break;
                    case 3:
                        tip = onUnsubscribeResponse();
                        mPhoneBindListener.onUnbinded();
                        break;
                    default:
                        break;
                }
            } else if (statusCode == 1) {
                tip = mContext.getString(com.miui.personalassistant.R.string.express_setting_network_unavailable);
            } else if (statusCode == 2) {
                tip = mContext.getString(com.miui.personalassistant.R.string.express_setting_service_unavailable);
            } else {
                tip = mContext.getString(com.miui.personalassistant.R.string.express_setting_request_failed,
                        String.valueOf(statusCode));
            }

            // An empty tip, from an unknown type or an empty errorMsg, shows no toast.
            if (!TextUtils.isEmpty(tip)) {
                ToastUtil.show(mContext, tip);
            }
        }

        /**
         * For a default number, the bound flag is flipped in place, and a subscribe also stores
         * the auto-bind flag so that checkSimPhoneAutoBind will not resubscribe it. Other numbers
         * are added to or removed from the shared list. Any other type changes nothing, but still
         * triggers a redraw.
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
                case 3:
                    if (mPhone.isDefaulted()) {
                        mPhone.setBound(false);
                    } else {
                        mPhones.remove(mPhone);
                    }
                    break;
            }
            notifyDataSetChanged();
        }

        /**
         * A null body gives the generic failure text, and a failed body gives the server's
         * errorMsg. A success updates the list, saves the number through ExpressUtils, records a
         * statistic and refreshes the card on a background thread.
         */
        private String onSubscribeResponse() {
            String tip;
            if (mResultData == null) {
                tip = mContext.getString(com.miui.personalassistant.R.string.express_setting_subscribe_phone_failed);

            } else if (mResultData.success) {
                // 将subscribe脏值更新
                refreshAdapter();
                savePhone(mPhone.getNumber());
                ExpressStatUtil.recordCountEvent("express_phone_subscribe", "quick_bind");
                tip = mContext.getString(com.miui.personalassistant.R.string.express_setting_subscribe_phone_success);
                ThreadDispatcher.runInBackground(() -> PersonalAssistantUtil.getInstance(mContext)
                        .updateExpressCard());
            } else {
                tip = mResultData.errorMsg;
            }
            return tip;
        }

        /**
         * Mirrors onSubscribeResponse for removal. A success deletes the stored number and records
         * a statistic, but does not refresh the card.
         */
        private String onUnsubscribeResponse() {
            String tip;
            if (mResultData == null) {
                tip = mContext.getString(com.miui.personalassistant.R.string.express_setting_dialog_delete_failed);

            } else if (mResultData.success) {
                // 将unsubscribe脏值更新
                refreshAdapter();
                deletePhone(mPhone.getNumber());

                ExpressStatUtil.recordCountEvent("express_phone_unsubscribe", "quick_unbind");
                tip = mContext.getString(com.miui.personalassistant.R.string.express_setting_dialog_delete_success);
            } else {
                tip = mResultData.errorMsg;
            }
            return tip;
        }

        private void savePhone(String number) {
            ExpressUtils.savePhone(mContext, number);
        }

        private void deletePhone(String number) {
            ExpressUtils.deletePhone(mContext, number);
        }
    }

    /**
     * Called on the main thread from onPostExecute, after a status-0 reply of the matching request
     * type.
     */
    public interface PhoneBindListener {

        void onBound();

        void onUnbinded();
    }
}
