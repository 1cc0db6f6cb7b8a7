/*
 * Renders one tracked parcel row and runs its per-row actions. bindData fills the company or
 * remark, state badge, latest detail, update time, order number and flag icon, and sets the
 * checkbox and background from edit mode. The overflow button opens a popup menu whose choices
 * lead to confirm dialogs for marking signed, editing the remark or deleting. Confirmed changes
 * update the row at once, then write to Cache in a background task followed by a repository
 * refresh or a change notification. The last menu and dialog are kept so onViewDetached can
 * dismiss them.
 */
package com.miui.personalassistant.express.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.internal.R;
import com.miui.personalassistant.express.ExpressPreferences;
import com.miui.personalassistant.express.ExpressRepository;
import com.miui.personalassistant.express.bean.ExpressEntry;
import com.miui.personalassistant.express.bean.ExpressState;
import com.miui.personalassistant.express.db.Cache;
import com.miui.personalassistant.express.util.ExpressStatUtil;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.TimeUtils;
import com.miui.personalassistant.util.Util;

import miui.date.DateUtils;

import com.miui.home.launcher.assistant.transition.widget.popup.PopupMenu;

public class ExpressItemViewHolder extends RecyclerView.ViewHolder {

    private Context mContext;
    /**
     * Invoked inside the runInBackground task after a delete.
     */
    private ExpressItemAdapter.OnReloadListener mOnReloadListener;
    /**
     * Most recent popup menu and dialog this holder opened; only the latest of each is kept for
     * dismissal on detach.
     */
    private PopupMenu mPopupMenu;
    private AlertDialog mDialog;

    private TextView mCompanyOrRemarkText;
    private TextView mStateText;
    private TextView mDescText;
    private TextView mUpdateTimeText;
    private TextView mOrderNumberText;
    private ImageView mMoreMenu;
    private ImageView mExtraIcon;
    private CheckBox mCheckBox;

    public ExpressItemViewHolder(Context context, View itemView,
                                 ExpressItemAdapter.OnReloadListener onReloadListener) {
        super(itemView);

        mContext = context;
        mOnReloadListener = onReloadListener;

        // The bind methods for most of these views return early when the view is null, but
        // mStateText and mCheckBox are used without that check.
        mCompanyOrRemarkText = itemView.findViewById(R.id.tv_express_item_company_or_remark);
        mStateText = itemView.findViewById(R.id.tv_express_item_state);
        mUpdateTimeText = itemView.findViewById(R.id.tv_express_item_update_time);
        mDescText = itemView.findViewById(R.id.tv_express_item_desc);
        mOrderNumberText = itemView.findViewById(R.id.tv_express_item_order_number);
        mExtraIcon = itemView.findViewById(R.id.tv_express_item_extra_icon);
        mMoreMenu = itemView.findViewById(R.id.iv_express_more);
        mCheckBox = itemView.findViewById(R.id.cb_express_selected);
    }

    /**
     * Called on each bind of a recycled row, so every step resets what a previous entry left on
     * these views.
     */
    public void bindData(ExpressEntry entry, boolean editMode, boolean checked, int position) {
        bindCompanyOrRemark(entry);
        bindState(entry);
        bindDesc(entry);
        bindUpdateTime(entry);
        bindOrderNumber(entry);
        bindExtraIcon(entry);
        bindMoreMenu(entry, editMode, position);

        mCheckBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        mCheckBox.setChecked(checked);

        // In edit mode a flat color marks checked and unchecked rows; outside it, the selector
        // drawable restores the normal item background.
        if (editMode) {
            if (checked) {
                itemView.setBackgroundColor(mContext.getResources().getColor(R.color.app_pressed_black));
            } else {
                itemView.setBackgroundColor(mContext.getResources().getColor(R.color.app_template_bg));
            }
        } else {
            itemView.setBackground(mContext.getResources()
                    .getDrawable(R.drawable.app_selector_bg_template_item));
        }
    }

    private void bindCompanyOrRemark(ExpressEntry entry) {
        if(mCompanyOrRemarkText == null) return;
        String text = entry.getRemark();
        if (TextUtils.isEmpty(text)) {
            text = entry.getCompanyName();
        }
        mCompanyOrRemarkText.setText(text);
    }

    private void bindState(ExpressEntry entry) {
        // States 105 and 106 get the orange badge, 107 (the value set when a parcel is confirmed
        // as signed) the grey one, and anything else the blue one.
        if (entry.getState() == 105 ||
                entry.getState() == 106) {
            mStateText.setBackgroundResource(R.drawable.app_shape_bg_express_state_orange);
            mStateText.setTextColor(mContext.getResources().getColor(R.color.app_express_state_text_orange));
        } else if (entry.getState() == 107) {
            mStateText.setBackgroundResource(R.drawable.app_shape_bg_express_state_grey);
            mStateText.setTextColor(mContext.getResources().getColor(R.color.app_express_state_text_grey));
        } else {
            mStateText.setBackgroundResource(R.drawable.app_shape_bg_express_state_blue);
            mStateText.setTextColor(mContext.getResources().getColor(R.color.app_express_state_text_blue));
        }

        // ExpressState.valueOf maps the numeric state to a value whose description resource
        // becomes the badge text.
        mStateText.setText(ExpressState.valueOf(entry.getState()).getDescriptionRes());
    }

    private void bindDesc(ExpressEntry entry) {
        if(mDescText == null) return;
        // Hides the line when there is no latest detail, so an empty row takes no space.
        if (TextUtils.isEmpty(entry.getLatestDetail())) {
            mDescText.setVisibility(View.GONE);
        } else {
            mDescText.setVisibility(View.VISIBLE);
            mDescText.setText(entry.getLatestDetail());
        }
    }

    private void bindUpdateTime(ExpressEntry entry) {
        if(mUpdateTimeText == null) return;
        // latestTime holds epoch milliseconds as text; Long.parseLong throws NumberFormatException
        // for null or non-numeric text.
        final long time = Long.parseLong(entry.getLatestTime());

        String desc;
        // Today shows the time through DateUtils, the same year drops the year as MM-dd, and any
        // earlier year shows as yyyy-MM-dd.
        if (TimeUtils.isToday(time)) {
            desc = DateUtils.formatDateTime(time, 12);
        } else {
            String format = TimeUtils.isInSameYear(System.currentTimeMillis(), time) ? "MM-dd" : "yyyy-MM-dd";
            desc = TimeUtils.getFormatTimeString(time, format);
        }
        mUpdateTimeText.setText(desc);
    }

    private void bindOrderNumber(ExpressEntry entry) {
        if(mOrderNumberText == null) return;
        String orderNumber = mContext.getResources().getString(R.string.app_express_order_number,
                entry.getOrderNumber());
        mOrderNumberText.setText(orderNumber);
    }

    private void bindExtraIcon(ExpressEntry entry) {
        if(mExtraIcon == null) return;
        // An entry with neither provider nor source counts as a query package. When it is also
        // self-sent, the sending icon wins because that branch is checked first.
        boolean isQueryPkg = entry.getProvider()  == null
                && entry.getSource() == null;
        boolean isSendingPkg = entry.isSelfSend();

        if (!isQueryPkg && !isSendingPkg) {
            mExtraIcon.setVisibility(View.GONE);
        } else {
            mExtraIcon.setVisibility(View.VISIBLE);
            if (isSendingPkg) {
                mExtraIcon.setBackgroundResource(R.drawable.app_express_sending_flag_icon);
            } else if(isQueryPkg){
                mExtraIcon.setBackgroundResource(R.drawable.app_express_query_flag_icon);
            }
        }
    }

    private void bindMoreMenu(ExpressEntry entry, boolean editMode, int position) {
        if (mMoreMenu == null) return;
        mMoreMenu.setVisibility(editMode ? View.GONE : View.VISIBLE);
        // The listener captures this bind's entry and position; a later bind replaces it, so the
        // menu acts on the current entry.
        mMoreMenu.setOnClickListener(v -> {
            // Stat label is the company name and numeric state joined by "#".
            final String stat = entry.getCompanyName() + "#" + entry.getState();
            ExpressStatUtil.recordItemPopupMenuClick("popup_menu_button", stat, position);

            PopupMenu menu = new PopupMenu(mContext, v);
            new android.view.MenuInflater(mContext).inflate(R.menu.express_list_item_popup_menu, menu.getMenu());
            // Removes the signed option when the entry is already in state 107, the state that
            // confirming that option sets.
            if (entry.getState() == 107) {
                menu.getMenu().removeItem(R.id.menu_item_signed);
            }

            menu.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.menu_item_signed:
                        ExpressStatUtil.recordItemPopupMenuClick("menu_item_signed", stat, position);
                        showSignedDialog(entry);
                        break;
                    case R.id.menu_item_edit:
                        ExpressStatUtil.recordItemPopupMenuClick("menu_item_edit", stat, position);
                        showRemarkDialog(entry);
                        break;
                    case R.id.menu_item_delete:
                        ExpressStatUtil.recordItemPopupMenuClick("menu_item_delete", stat, position);
                        showDeleteDialog(entry);
                        break;
                    default:
                        break;
                }
                // Returns true for every item, marking the click as handled.
                return true;
            });

            menu.showAsDropDown(0, 0);

            // Kept so onViewDetached can close it; only the most recent menu is tracked.
            mPopupMenu = menu;
        });
    }

    private void showDeleteDialog(ExpressEntry entry) {
        // Deletes one entry, so the plural message is chosen and formatted with quantity 1.
        final int num = 1;
        String message = mContext.getResources().getQuantityString(
                com.miui.personalassistant.R.plurals.express_history_dialog_delete_message, num, num);

        mDialog = new AlertDialog.Builder(mContext)
                .setTitle(R.string.app_express_item_menu_delete)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> doDelete(entry))
                .show();
    }

    private void showSignedDialog(ExpressEntry entry) {
        mDialog = new AlertDialog.Builder(mContext)
                .setTitle(R.string.app_express_item_menu_signed)
                .setMessage(R.string.app_express_dialog_sign_message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Changes the entry and badge on the UI thread first so the row updates at
                    // once, then persists in the background.
                    entry.setState(107);
                    bindState(entry);
                    doSigned(entry);
                })
                .show();
    }

    private void showRemarkDialog(ExpressEntry entry) {
        // Built in code as the dialog's content and prefilled with the current remark, with the
        // caret at its end; a null remark puts the caret at 0.
        EditText remark = new EditText(mContext);
        remark.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        remark.requestFocus();

        String oldRemark = entry.getRemark();
        remark.setText(oldRemark);
        int len = oldRemark == null ? 0 : oldRemark.length();
        remark.setSelection(len);

        remark.setFocusable(true);
        remark.setFocusableInTouchMode(true);
        // Posting delays the keyboard request until the view has been attached through the dialog.
        remark.post(() -> Util.showSoftInput(remark));

        mDialog = new AlertDialog.Builder(mContext)
                .setTitle(R.string.app_express_item_menu_edit)
                .setView(remark)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> Util.hideSoftInput(remark))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Util.hideSoftInput(remark);
                    // An empty text is saved as an empty remark, and bindCompanyOrRemark then
                    // falls back to the company name.
                    String newRemark = remark.getText().toString();
                    entry.setRemark(newRemark);
                    bindCompanyOrRemark(entry);
                    bindOrderNumber(entry);
                    doRemark(entry, newRemark);
                })
                .show();
    }

    private void doDelete(ExpressEntry entry) {
        // One background task deletes from Cache, asks the list to reload, then requests a
        // repository refresh, in that order.
        ThreadDispatcher.runInBackground(() -> {
            Cache.deleteExpress(mContext, entry);

            if (mOnReloadListener != null) {
                mOnReloadListener.onReload();
            }

            ExpressRepository.getInstance(mContext)
                    .requestExpressAll();
        });
    }

    private void doRemark(ExpressEntry entry, String remark) {
        ThreadDispatcher.runInBackground(() -> {
            // Writes only the remark by key and then notifies Cache observers, without a
            // repository refresh.
            Cache.setRemark(mContext, entry.getKey(), remark);
            Cache.notifyDataChanged(mContext);
        });
    }

    private void doSigned(ExpressEntry entry) {
        ThreadDispatcher.runInBackground(() -> {
            // Stores the whole entry with its new state, records its order number as modified in
            // preferences, then requests a refresh.
            Cache.putExpressEntry(mContext, entry);

            ExpressPreferences.setModifiedExpress(mContext, entry.getOrderNumber());

            ExpressRepository.getInstance(mContext)
                    .requestExpressAll();
        });
    }

    public void onViewDetached() {
        // Dismisses the dialog only while it is showing, but the popup menu is dismissed
        // regardless.
        if (mDialog != null && mDialog.isShowing()) {
            Util.dismissQuietly(mDialog);
        }

        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
        }
    }
}
