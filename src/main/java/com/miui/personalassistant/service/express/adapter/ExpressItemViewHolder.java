/*
 * Shows one express entry as a list row and runs the row's overflow menu actions: delete, edit
 * remark and mark as signed. bindData fills every text, icon, checkbox and background from the
 * entry and the edit-mode flags. It also wires the more button to build a popup whose item clicks
 * go through onMoreMenuItemSelected. Each action opens a confirm or edit dialog; on confirm it
 * updates the in-memory entry and the visible row first, then hands cache writes, repository
 * refresh and widget update to TaskScheduler. The latest dialog and popup are kept in fields so
 * onViewDetached can close them, with mIsEditDialogShowing sparing the remark editor.
 */
package com.miui.personalassistant.service.express.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.core.view.FocusRunnable;
import com.miui.personalassistant.service.express.ExpressPreferences;
import com.miui.personalassistant.service.express.ExpressRepository;
import com.miui.personalassistant.service.express.bean.ExpressEntry;
import com.miui.personalassistant.service.express.bean.ExpressState;
import com.miui.personalassistant.service.express.db.Cache;
import com.miui.personalassistant.service.express.util.ExpressTracker;
import com.miui.personalassistant.service.express.util.TimeUtils;
import com.miui.personalassistant.service.express.widget.ExpressWidgetProvider;
import com.miui.personalassistant.utils.MainThreadHandler;

import miui.personalassistant.lib.dialog.AlertController;
import miui.personalassistant.lib.dialog.AlertDialog;

import miuix.appcompat.internal.view.menu.MenuBuilder;
import miuix.appcompat.widget.PopupMenu;
import miuix.internal.widget.PopupImpl;

import app.task2.TaskScheduler;
import app.format.DateTimeFormatUtils;

public class ExpressItemViewHolder extends RecyclerView.ViewHolder {
    private Context mContext;
    private CheckBox mCheckBox;
    private TextView mCompanyOrRemarkText;
    private TextView mStateText;
    private TextView mUpdateTimeText;
    private TextView mDescText;
    private TextView mOrderNumberText;
    private ImageView mExtraIcon;
    private ImageView mMoreMenu;
    private ExpressItemAdapter.OnReloadListener mOnReloadListener;
    private int mAppWidgetId;
    private PopupMenu mPopupMenu;
    private ExpressItemAdapter mAdapter;
    /**
     * Most recent dialog opened from this row; each show method overwrites it.
     */
    private AlertDialog mDialog;

    /**
     * True from showRemarkDialog until that dialog's dismiss listener runs. onViewDetached reads
     * it to leave the remark dialog open, and also resets it.
     */
    private boolean mIsEditDialogShowing;

    public ExpressItemViewHolder(Context context, View itemView, ExpressItemAdapter.OnReloadListener reloadListener,
                                 int appWidgetId, ExpressItemAdapter adapter) {
        super(itemView);

        mContext = context;
        mOnReloadListener = reloadListener;
        mAppWidgetId = appWidgetId;
        mAdapter = adapter;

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
     * mode is the adapter's edit mode, and check tells whether this row's position is in the
     * checked set. Content is bound first, then the checkbox and background.
     */
    public void bindData(ExpressEntry entry, boolean mode, boolean check, int position) {
        bindCompanyOrRemark(entry);
        bindState(entry);
        bindDesc(entry);
        bindUpdateTime(entry);
        bindOrderNumber(entry);
        bindExtraIcon(entry);
        bindMoreMenu(entry, mode, position);

        mCheckBox.setVisibility(mode ? View.VISIBLE : View.GONE);
        mCheckBox.setChecked(check);
        // In edit mode the background is a flat color, the pressed color when checked. Outside
        // edit mode the selector drawable is put back, because setBackgroundColor had replaced it.
        if (mode) {
            if (check) {
                itemView.setBackgroundColor(mContext.getResources().getColor(R.color.pa_pressed_black));
            } else {
                itemView.setBackgroundColor(mContext.getResources().getColor(R.color.pa_template_bg));
            }
        } else {
            // 恢复selector背景
            itemView.setBackground(mContext.getResources().getDrawable(R.drawable.pa_selector_bg_template_item));
        }
    }

    private void bindCompanyOrRemark(ExpressEntry entry) {
        if (mCompanyOrRemarkText == null) {
            return;
        }
        String remark = entry.getRemark();
        // A null or empty remark falls back to the company name, so clearing a remark shows the
        // company again.
        String companyOrRemark = TextUtils.isEmpty(remark) ? entry.getCompanyName() : remark;
        mCompanyOrRemarkText.setText(companyOrRemark);
    }

    private void bindState(ExpressEntry entry) {
        // The numeric state is mapped through ExpressState, which supplies the badge drawable,
        // text color and label together.
        ExpressState state = ExpressState.valueOf(entry.getState());
        mStateText.setBackgroundResource(state.drawableRes());
        mStateText.setTextColor(mContext.getColor(state.colorRes()));
        mStateText.setText(state.stringRes());
    }

    private void bindDesc(ExpressEntry entry) {
        if (mDescText == null) {
            return;
        }
        if (TextUtils.isEmpty(entry.getLatestDetail())) {
            mDescText.setVisibility(View.GONE);
        } else {
            mDescText.setVisibility(View.VISIBLE);
            mDescText.setText(entry.getLatestDetail());
        }
    }

    private void bindUpdateTime(ExpressEntry entry) {
        if (mUpdateTimeText == null) {
            return;
        }
        // latestTime is stored as a string of epoch milliseconds and must parse as a long; a
        // non-numeric value throws here.
        long latestTime = Long.parseLong(entry.getLatestTime());
        String formatTime;
        // Today's entries show a time through DateTimeFormatUtils, earlier ones from this year
        // show month and day, and older ones also include the year.
        if (TimeUtils.isToday(latestTime)) {
            formatTime = DateTimeFormatUtils.formatDateTime(mContext, latestTime, 12);
        } else {
            String dateFormat;
            if (TimeUtils.isInSameYear(System.currentTimeMillis(), latestTime)) {
                dateFormat = "MM-dd"; // 今年
            } else {
                dateFormat = "yyyy-MM-dd"; // 其他年份
            }
            formatTime = TimeUtils.getFormatTimeString(latestTime, dateFormat);
        }
        mUpdateTimeText.setText(formatTime);
    }

    private void bindOrderNumber(ExpressEntry entry) {
        if (mOrderNumberText == null) {
            return;
        }
        String orderNumber = mContext.getResources()
                .getString(R.string.pa_express_detail_order_number_prefix, entry.getOrderNumber());
        mOrderNumberText.setText(orderNumber);
    }

    private void bindExtraIcon(ExpressEntry entry) {
        if (mExtraIcon == null) {
            return;
        }

        // An entry with neither provider nor source gets the query flag.
        boolean showQueryIcon = entry.getProvider() == null && entry.getSource() == null;
        boolean showSendIcon = entry.isSelfSend();
        if (!showQueryIcon && !showSendIcon) {
            mExtraIcon.setVisibility(View.GONE);
            return;
        }

        mExtraIcon.setVisibility(View.VISIBLE);
        // When an entry is both self-sent and query-only, the send flag wins because it is checked
        // first.
        if (showSendIcon) {
            mExtraIcon.setBackgroundResource(R.drawable.pa_express_sending_flag_icon);
            mExtraIcon.setContentDescription(mContext.getResources().getString(R.string.pa_express_send_des));
        } else if (showQueryIcon) {
            mExtraIcon.setBackgroundResource(R.drawable.pa_express_query_flag_icon);
            mExtraIcon.setContentDescription(mContext.getResources().getString(R.string.pa_express_query_des));
        }
    }

    private void bindMoreMenu(ExpressEntry entry, boolean editMode, int position) {
        if (mMoreMenu == null) {
            return;
        }

        // Hidden in edit mode so taps go to row selection. The listener is still replaced on every
        // bind, so it captures the current entry and position.
        mMoreMenu.setVisibility(editMode ? View.GONE : View.VISIBLE);
        mMoreMenu.setOnClickListener(view -> {
            entry.getCompanyName();
            int state = entry.getState();

            trackClick(R.string.pa_setting);
            // A new popup is built on each tap, and mPopupMenu keeps it so onViewDetached can
            // dismiss it.
            PopupMenu popup = new PopupMenu(mContext, view, 0);
            SupportMenuInflater supportMenuInflater = new SupportMenuInflater(popup.context);
            MenuBuilder menu = popup.menuBuilder;
            supportMenuInflater.inflate(R.menu.pa_express_list_item_popup_menu, menu);

            // Removes the sign item for entries already in state 107, the value showSignedDialog
            // writes on confirm.
            if (state == 107) {
                // 已签收则无需标记为签收
                menu.removeItem(R.id.menu_item_signed);
            }

            // Every menu item click goes through the static onMoreMenuItemSelected, with this
            // holder and the entry captured at bind time.
            popup.menuItemClickListener = menuItem -> onMoreMenuItemSelected(ExpressItemViewHolder.this, entry, menuItem);
            PopupImpl mp = popup.getPopup();
            mp.g(menu);
            mp.showAsDropDown(popup.anchorView);
            mPopupMenu = popup;
        });
    }

    private void doRemark(ExpressEntry entry, String remark) {
        // 保存备注
        Runnable runnable = () -> saveRemark(ExpressItemViewHolder.this, entry, remark);
        Handler mainHandler = MainThreadHandler.handler;
        // Only the stored remark is written through TaskScheduler; the row already shows the new
        // text from showRemarkDialog.
        TaskScheduler.execute(runnable);
    }

    private void doSigned(ExpressEntry entry) {
        // Order matters here. The entry, already set to state 107 by the dialog, is written to the
        // cache and its order number is recorded as modified, and only then is a full refresh
        // requested.
        Runnable signedTask = () -> {
            Cache.putExpressEntry(mContext, entry);
            ExpressPreferences.setModifiedExpress(mContext, entry.getOrderNumber());
            ExpressRepository.getInstance(mContext).requestExpressAll();
        };
        Handler mainHandler = MainThreadHandler.handler;
        TaskScheduler.execute(signedTask);
    }

    private void doDelete(ExpressEntry entry) {
        Runnable deleteTask = () -> runDeleteEntry(ExpressItemViewHolder.this, entry);
        Handler mainHandler = MainThreadHandler.handler;
        TaskScheduler.execute(deleteTask);
    }

    /**
     * Removes the entry from the cache before notifying the reload listener and requesting a
     * repository refresh, so both see the list without it. The listener is the one passed in when
     * the holder was created, and may be null.
     */
    public static void runDeleteEntry(ExpressItemViewHolder holder, ExpressEntry entry) {
        Cache.deleteExpress(holder.mContext, entry);
        if (holder.mOnReloadListener != null) {
            holder.mOnReloadListener.onReload();
        }
        ExpressRepository.getInstance(holder.mContext).requestExpressAll();
    }

    private void showDeleteDialog(ExpressEntry entry) {
        // The plural message is built for exactly one item, since this dialog deletes only this
        // row's entry.
        int selectedSize = 1;
        String message = mContext.getResources()
                .getQuantityString(R.plurals.pa_express_history_dialog_delete_message, selectedSize, selectedSize);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        AlertController.AlertParams params = builder.params;
        params.title = params.context.getText(R.string.pa_express_item_menu_delete);
        params.message = message;
        builder.setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> trackClick(android.R.string.cancel));
        builder.setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
                    // Nothing is removed unless OK is pressed; cancel only records the click.
                    doDelete(entry);
                    trackClick(android.R.string.ok);
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        mDialog = dialog;
    }

    private void showRemarkDialog(ExpressEntry entry) {
        FrameLayout v = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.pa_dialog_edit_text, null);
        EditText editText = v.findViewById(R.id.et_dialog_edit_text);
        String previousRemark = entry.getRemark();
        editText.setText(previousRemark);
        // Places the cursor after the existing remark, or at 0 when there is none.
        editText.setSelection(previousRemark == null ? 0 : previousRemark.length());
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);

        // Raised before the dialog is shown and cleared by the dismiss listener below.
        mIsEditDialogShowing = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        AlertController.AlertParams params = builder.params;
        params.title = params.context.getText(R.string.pa_express_item_menu_edit);
        params.view = v;
        builder.setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> {
            hideKeyboardIfNeeded(editText);
            trackClick(android.R.string.cancel);
        });
        builder.setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
            hideKeyboardIfNeeded(editText);
            // The in-memory entry and this row are updated right away, then doRemark saves the
            // text under the entry's key. Empty text is saved as is, and the title then falls back
            // to the company name.
            String newRemark = editText.getText().toString();
            entry.setRemark(newRemark);
            bindCompanyOrRemark(entry);
            bindOrderNumber(entry);
            doRemark(entry, newRemark);
            trackClick(android.R.string.ok);
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        mDialog = dialog;
        // Any dismissal, including through either button, clears mIsEditDialogShowing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onEditDialogDismissed(ExpressItemViewHolder.this);
            }
        });
        // The FocusRunnable is posted 200 ms later, so it runs after the dialog has been shown.
        editText.postDelayed(new FocusRunnable(editText, 1), 200L);
    }

    /**
     * Each branch and any unknown id return true, so the popup always treats the selection as
     * handled.
     */
    public static boolean onMoreMenuItemSelected(ExpressItemViewHolder holder, ExpressEntry entry, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_item_delete:
                holder.trackClick(R.string.pa_express_item_menu_delete);
                holder.showDeleteDialog(entry);
                return true;
            case R.id.menu_item_edit:
                holder.trackClick(R.string.pa_express_item_menu_edit);
                holder.showRemarkDialog(entry);
                return true;
            case R.id.menu_item_signed:
                holder.trackClick(R.string.pa_express_item_menu_signed);
                holder.showSignedDialog(entry);
                return true;
        }
        return true;
    }

    public static void onEditDialogDismissed(ExpressItemViewHolder holder) {
        holder.mIsEditDialogShowing = false;
    }

    // 备注dialog关闭软键盘
    private void hideKeyboardIfNeeded(EditText editText) {
        if (editText != null) {
            // Called from both buttons so the keyboard opened for the remark field does not stay
            // up after the dialog closes. A null editor or a missing service is skipped.
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    private void showSignedDialog(ExpressEntry entry) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        AlertController.AlertParams params = builder.params;
        params.title = params.context.getText(R.string.pa_express_item_menu_signed);
        params.message = params.context.getText(R.string.pa_express_dialog_sign_message);
        builder.setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> trackClick(android.R.string.cancel));
        builder.setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
            // The row shows the signed state at once, before doSigned persists it and refreshes
            // the repository.
            entry.setState(107);
            bindState(entry);
            doSigned(entry);
            trackClick(android.R.string.ok);
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        mDialog = dialog;
    }

    public static void saveRemark(ExpressItemViewHolder holder, ExpressEntry entry, String remarkToSave) {
        String key = entry.getKey();
        // Writes the remark under the entry's key, then notifies cache observers and the widget so
        // other views pick it up.
        Cache.setRemark(holder.mContext, key, remarkToSave); // db操作
        Cache.notifyDataChanged(holder.mContext);
        ExpressWidgetProvider.notifyMiuiWidgetUpdate(holder.mContext);
    }

    // 埋点
    private void trackClick(int resId) {
        String msg = mContext.getResources().getString(resId);
        // The current list size is sent with each click event; 0 is reported when there is no
        // adapter.
        ExpressTracker.INSTANCE.clickMain(mAppWidgetId, msg, mAdapter == null ? 0 : mAdapter.getItemCount());
    }

    public void onViewDetached() {
        // Delete and sign dialogs are dismissed when the row leaves the window, but an open remark
        // dialog is left showing; only its flag is cleared below.
        if (mDialog != null && mDialog.isShowing() && !mIsEditDialogShowing) {
            mDialog.dismiss();
        }
        if (mPopupMenu != null) {
            // Dismisses the last popup built for this row, whether or not it is still showing.
            mPopupMenu.getPopup().dismiss();
        }
        if (mIsEditDialogShowing) {
            onEditDialogDismissed(this);
        }
    }
}
