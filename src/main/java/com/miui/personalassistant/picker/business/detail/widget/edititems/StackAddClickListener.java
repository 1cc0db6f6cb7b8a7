/*
 * Click listener with two roles chosen by kind: kind 0 forwards the click to
 * ImagePickConfigView.onViewClicked, and any other kind handles the add button of a
 * StackExpandLayer. For that button it queues a BackClickListener task for the current stack tag
 * and checks the card count of the current EditDataManager session against a limit of 10. If room
 * remains, it starts PickerHomeActivity in a new task, with extras for the stack id and a card
 * size style.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.miui.personalassistant.R;
import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.homepage.stack.controller.StackExpandController;
import com.miui.personalassistant.homepage.stack.manager.EditDataManager;
import com.miui.personalassistant.homepage.stack.view.StackExpandLayer;
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailUtil;
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.MainHandler;
import com.miui.personalassistant.utils.ToastUtils;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;
import stack.BackClickListener;
import app.task2.TaskBase;

public final class StackAddClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public StackAddClickListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                ImagePickConfigView.onViewClicked((ImagePickConfigView) obj, view);
                return;
            default:
                int i = StackExpandLayer.defaultFlag;
                StackExpandLayer stackExpandLayer = (StackExpandLayer) obj;
                boolean debug = DebugLog.DEBUG;
                Log.i("StackExpandDebug", "onAddButtonClick: opening widget picker");
                Object lock = StackExpandController.LOCK;
                // The back task is queued before the count check, so it runs even when the stack
                // is full and the picker is not opened.
                BackClickListener backClickListener = new BackClickListener(StackExpandController.Companion.getInstance().getStackTag());
                Handler handler = MainHandler.handler;
                TaskBase.execute(backClickListener);
                EditDataManager.EditSession session = EditDataManager.session;
                ArrayList currentOrder;
                int size;
                // With no session or no order list, the count is treated as 0, so the limit check
                // passes and the picker opens.
                if (session != null && (currentOrder = session.currentOrder) != null) {
                    size = currentOrder.size();
                } else {
                    size = 0;
                }
                // A stack holds at most 10 cards.
                if (size >= 10) {
                    ToastUtils.showToast(R.string.pa_picker_toast_count_limit_for_stack, stackExpandLayer.getContext());
                    Log.w("StackExpandDebug", "onAddButtonClick: stack is full, currentCount=" + size);
                    return;
                }
                EditDataManager.EditSession editSession = EditDataManager.session;
                Integer cardStyle = null;
                ItemInfo itemInfo = editSession != null ? editSession.hostView.getItemInfo() : null;
                StackItemInfo stackItemInfo = itemInfo instanceof StackItemInfo ? (StackItemInfo) itemInfo : null;
                // cardStyle stays null when there is no session, when the host item is not a
                // StackItemInfo, or when the item picked from the list is null.
                if (stackItemInfo != null) {
                    List unmodifiableList = Collections.unmodifiableList(stackItemInfo.items);
                    if (unmodifiableList != null) {
                        ItemInfo firstItem = (ItemInfo) CollectionsKt.q(unmodifiableList);
                        if (firstItem != null) {
                            cardStyle = PickerDetailUtil.getItemInfoSizeStyle(firstItem);
                        }
                    }
                }
                int defaultCardStyle = -1;
                // -1 marks a missing stack id, and -1 is also sent as the card style when none was
                // found; for example, no session gives stackId -1 and stack_add_card_style -1.
                int stackId = stackItemInfo != null ? stackItemInfo.stackId : -1;
                Log.i("StackExpandDebug", "onAddButtonClick: cardStyle=" + cardStyle + ", stackId=" + stackId);
                Intent intent = new Intent(stackExpandLayer.getContext(), PickerHomeActivity.class);
                intent.putExtra("openSource", 1);
                intent.putExtra("routerFrom", "/addStack");
                intent.putExtra("picker_tip_source", 23);
                intent.putExtra("stack_add_stack_id", stackId);
                intent.putExtra("stack_add_card_style", cardStyle != null ? cardStyle.intValue() : defaultCardStyle);
                intent.putExtra("stack_add_callback_type", 1);
                intent.putExtra("stack_add_skip_count_limit_reset", true);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the layer's context is
                // not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                stackExpandLayer.getContext().startActivity(intent);
                Log.i("StackExpandDebug", "onAddButtonClick: started PickerHomeActivity with PATH_ADD_STACK");
                return;
        }
    }
}
