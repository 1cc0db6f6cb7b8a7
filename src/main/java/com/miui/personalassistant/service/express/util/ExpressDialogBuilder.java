/*
 * Builds the send-package dialog: build loads the stored send package list, shows each entry's
 * express name as a list item, and reports the exposure to ExpressTracker. Tapping item i opens
 * that entry's send jump URLs through ExpressRouter and reports the click, while Cancel reports
 * index -1. The list is kept in mSendPackageList so the click handler can look entries up by the
 * same index the dialog uses.
 */
package com.miui.personalassistant.service.express.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.express.bean.SendPackage;
import com.miui.personalassistant.service.express.route.ExpressRouter;
import com.miui.personalassistant.service.utils.BusinessDialogActivity;
import com.miui.personalassistant.utils.CommonUtils;
import com.miui.personalassistant.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

import miui.personalassistant.lib.dialog.AlertController;
import miui.personalassistant.lib.dialog.AlertDialog;

public class ExpressDialogBuilder implements BusinessDialogActivity.DialogBuilder {
    public static final String APP_WIDGET_ID = "app_widget_id";
    public static final String FRAGMENT_OPEN_WAY = "fragment_open_way";
    public static final String TAG = "ExpressDialogBuilder";

    /**
     * Set by build and read later by the click handler; dialog item positions match its indices
     * because the names are added in list order.
     */
    List<SendPackage> mSendPackageList;

    private void gotoExpressSendingPage(Context context, int i) {
        List<SendPackage> list = this.mSendPackageList;
        // Stays null only until build runs; build always replaces it with a non-null list.
        if (list == null) {
            return;
        }
        ExpressRouter.gotoThirdParty(context, list.get(i).getSendJumpUrls());
    }

    private void handleSendItemClick(Activity activity, int workbenchWidgetId, List<String> codeList, final String fragmentOpenWay, DialogInterface dialogInterface, int which) {
        gotoExpressSendingPage(activity, which);
        // codeList receives the express name list from build, so the tracker gets the tapped
        // item's name.
        ExpressTracker.INSTANCE.clickSend(workbenchWidgetId, which, codeList.get(which), fragmentOpenWay);
    }

    @Override // com.miui.personalassistant.service.utils.BusinessDialogActivity.DialogBuilder
    @Nullable
    public AlertDialog build(@NonNull final Activity activity, @NonNull Bundle bundle) {
        // Bundle.getInt gives 0 and getString gives null when the key is absent.
        final int workbenchWidgetId = bundle.getInt(APP_WIDGET_ID);
        final String fragmentOpenWay = bundle.getString(FRAGMENT_OPEN_WAY);
        this.mSendPackageList = ExpressDataStorage.getSendPackageList();
        if (CommonUtils.isListEmpty(this.mSendPackageList)) {
            // With nothing stored the dialog shows no items, only Cancel.
            this.mSendPackageList = new ArrayList<>();
        }
        final ArrayList<String> expressNameList = new ArrayList<>();
        for (SendPackage item : this.mSendPackageList) {
            DebugLog.log(TAG, "send package list: " + item);
            expressNameList.add(item.getExpressName());
        }
        ExpressTracker.INSTANCE.exposeSend(workbenchWidgetId, expressNameList, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.params.title = activity.getString(R.string.pa_express_send);
        String[] expressNameArray = expressNameList.toArray(new String[expressNameList.size()]);
        DialogInterface.OnClickListener itemClickListener = (dialog, which) ->
                onSendItemClick(this, activity, workbenchWidgetId, expressNameList, fragmentOpenWay, dialog, which);
        AlertController.AlertParams params = builder.params;
        params.items = expressNameArray;
        params.onClickListener = itemClickListener;
        final String cancelName = activity.getString(android.R.string.cancel);
        // Cancel reports -1 as the index with the localized cancel label in place of an express
        // name.
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) ->
                ExpressTracker.INSTANCE.clickSend(workbenchWidgetId, -1, cancelName, fragmentOpenWay));
        return builder.create();
    }

    /**
     * Static bridge the item listener calls; it takes the name list as a raw ArrayList and
     * forwards everything to handleSendItemClick.
     */
    public static void onSendItemClick(ExpressDialogBuilder expressDialogBuilder, Activity activity, int workbenchWidgetId, ArrayList expressNameList, String fragmentOpenWay, DialogInterface dialogInterface, int which) {
        expressDialogBuilder.handleSendItemClick(activity, workbenchWidgetId, expressNameList, fragmentOpenWay, dialogInterface, which);
    }
}
