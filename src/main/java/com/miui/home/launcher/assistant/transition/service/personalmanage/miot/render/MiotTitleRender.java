/*
 * Renders the header row of the device list and acts as its own click, long-click and popup-menu
 * handler. A bind shows either an add-device text or a menu icon, and the first bind builds one
 * popup with add and edit entries that later binds reuse. Taps open the home page, the add-device
 * flow or the popup; menu picks open the add or edit page and send a tracking event. Hiding the
 * row dismisses the popup.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.render;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.Tracker;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.model.MiotTitle;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview.RcyHolder;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview.RcyItemRender;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.utils.MiotRouter;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.utils.MiotUtil;
import com.miui.home.launcher.assistant.transition.widget.popup.PopupMenu;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.XiaomiAccount;
import com.xiaomi.miot.service.ICallback;

import java.util.HashMap;

public class MiotTitleRender implements RcyItemRender<MiotTitle>, View.OnClickListener, View.OnLongClickListener, PopupMenu.OnMenuItemClickListener {
    private static final String TAG = "MiotTitleRender";

    private Context mContext;
    private PopupMenu mPopupMenu;
    /**
     * Handed to the edit-device route when that menu entry is picked, and used nowhere else.
     */
    private ICallback.Stub mCallback;

    /**
     * Optional: when it is null, no event is sent on a title tap.
     */
    private Tracker mTracker;

    public MiotTitleRender(Context context, ICallback.Stub mCallback, Tracker tracker) {
        mContext = context;
        this.mCallback = mCallback;
        this.mTracker = tracker;
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.app_card_view_miot_item_miot_title;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Dismissing the popup on hide keeps it from staying on screen after the row leaves view.
        // Before the first bind there is no popup, so the null check is needed.
        if (!visible && mPopupMenu != null) {
            mPopupMenu.dismiss();
        }
    }

    @Override
    public void onBindData(RcyHolder holder, int position, MiotTitle vm) {
        holder.getTextView(R.id.txt_miot_title).setOnClickListener(this);
        ImageView imgMenu = holder.getImageView(R.id.img_menu);
        if (vm.showAddDevice) {
            holder.getTextView(R.id.txt_add_device).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.txt_add_device).setOnClickListener(this);
            // While the add-device text is shown, the menu icon still takes up its layout space
            // but is invisible and disabled, so it cannot be tapped.
            imgMenu.setVisibility(View.INVISIBLE);
            imgMenu.setEnabled(false);
        } else {
            holder.getTextView(R.id.txt_add_device).setVisibility(View.GONE);
            imgMenu.setVisibility(View.VISIBLE);
            imgMenu.setEnabled(true);
            imgMenu.setOnClickListener(this);
            imgMenu.setOnLongClickListener(this);
        }
        // The popup is created only on the first bind and anchored to that bind's menu icon. Later
        // binds keep the same popup and the same anchor.
        if (mPopupMenu == null) {
            mPopupMenu = new PopupMenu(mContext, imgMenu);
            Menu menu = mPopupMenu.getMenu();
            menu.add(0, R.id.app_card_miot_device_item_add, 0, R.string.app_miot_menu_add_device);
            menu.add(0, R.id.app_card_miot_device_item_edit, 0, R.string.app_miot_menu_edit_device);
            mPopupMenu.setOnMenuItemClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only a title tap sends a Tracker event, and that event carries an empty map.
        if (id == R.id.txt_miot_title) {  // miot home page entrance
            MiotUtil.startMiotHomePage(mContext);
            if (mTracker != null) {   // tracking
                mTracker.onTrack(new HashMap<>());
            }
        } else if (id == R.id.img_menu) {   // click the menu
            showPopupMenu();

        } else if (id == R.id.txt_add_device) {
            MiotUtil.startAddDevice(mContext);
            try {
                // The add-device flow has already started by this point. Catching and logging any
                // tracking exception means a failed analytics call cannot undo that or crash the
                // tap handler.
                Analysis.trackOnClickButtonEvent(mContext, "banner_button_click_miot_authorize_edit",
                        "10001", "MIOT_EDIT",

                        v.getContext().getString(R.string.app_miot_add_device),
                        String.valueOf(XiaomiAccount.hasLogin(mContext)),
                        "CARD_POSITION", "second_page"
                );
            } catch (Exception e) {
                PALog.e(TAG, "onClick: track add device failed, " + e.getMessage());
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {

        // A long press reaches the same popup as a tap on the menu icon. Returning true consumes
        // the long press, so no click follows it.
        showPopupMenu();
        return true;
    }

    private void showPopupMenu() {
        // The null check is needed because the popup exists only after the first bind.
        if (mPopupMenu != null) {
            mPopupMenu.showAsDropDown(0, 0);
            MiotUtil.trackSecondPagePopBtnClick2(mContext, "set_button", "second_page");
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.app_card_miot_device_item_add) { // add device
            MiotRouter.toMiotAddDevicePage(mContext);
            MiotUtil.trackPopBtnClick2(mContext, mContext.getString(R.string.app_miot_menu_add_device));
        } else if (itemId == R.id.app_card_miot_device_item_edit) { // edit device
            MiotRouter.toMiotEditDevicePage(mContext, mCallback);
            MiotUtil.trackPopBtnClick2(mContext, mContext.getString(R.string.app_miot_menu_edit_device));
        }
        // Returns false for every item, and ids that match neither entry do nothing.
        return false;
    }
}
