/*
 * Acts as a shared click listener whose kind picks the action: kind 0 forwards to a
 * PickerSearchCenterAdapter helper, kind 1 calls a method on a NumberPickerPanel, and any other
 * kind handles the add button of an expanded stack. That last path starts a background AI check.
 * It refuses the click when the current edit session already holds the maximum card count.
 * Otherwise it opens PickerHomeActivity with extras that describe the target stack and its card
 * style.
 */
package com.miui.personalassistant.picker.business.search.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.miui.personalassistant.R;
import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.homepage.stack.controller.StackExpandController;
import com.miui.personalassistant.homepage.stack.manager.EditDataManager;
import com.miui.personalassistant.homepage.stack.view.StackExpandLayer;
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailUtil;
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity;
import com.miui.personalassistant.service.servicedelivery.AiCheckTask;
import com.miui.personalassistant.utils.ToastUtils;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;

import miuix.appcompat.app.NumberPickerPanel;

import app.task2.TaskScheduler;

public final class PickerSearchAdapterClickListener implements View.OnClickListener {
    public final int kind;
    public final Object receiver;

    /**
     * The constructor takes receiver first and kind second; receiver's type must match kind or
     * onClick throws ClassCastException.
     */
    public PickerSearchAdapterClickListener(Object receiver, int kind) {
        this.kind = kind;
        this.receiver = receiver;
    }

    @Override
    public final void onClick(View view) {
        Object receiver = this.receiver;
        switch (this.kind) {
            case 0:
                PickerSearchCenterAdapter.onBindViewHolder$lambda2((PickerSearchCenterAdapter) receiver, view);
                return;
            case 1:
                ((NumberPickerPanel) receiver).a();
                return;
            default:
                final StackExpandLayer stackExpandLayer = (StackExpandLayer) receiver;
                int initialOffset = StackExpandLayer.initialOffset;
                Log.i("StackExpandDebug", "onAddButtonClick: opening widget picker");
                String stackInfoJson = StackExpandController.Companion.getInstance().getStackInfoJson();
                // The AI check is scheduled before the count limit test, so it runs even when the
                // add is refused.
                AiCheckTask aiCheckTask = new AiCheckTask(stackInfoJson, 3);
                TaskScheduler.execute(aiCheckTask);
                EditDataManager.EditSession editSession = EditDataManager.currentSession;
                // With no active edit session the count is taken as 0 and the click goes ahead.
                ArrayList<ItemInfo> arrayList = editSession != null ? editSession.currentOrder : null;
                int currentCount = 0;
                if (arrayList != null) {
                    currentCount = arrayList.size();
                }
                // a stack holds at most 10 cards
                if (currentCount >= 10) {
                    ToastUtils.showToastRes(R.string.pa_picker_toast_count_limit_for_stack, stackExpandLayer.getContext());
                    Log.w("StackExpandDebug", "onAddButtonClick: stack is full, currentCount=" + currentCount);
                    return;
                }
                EditDataManager.EditSession editSession2 = EditDataManager.currentSession;
                // The session's host view gives the stack being edited; a non-stack item or no
                // session leaves stackItemInfo null.
                ItemInfo itemInfo = editSession2 != null ? editSession2.hostView.getItemInfo() : null;
                StackItemInfo stackItemInfo = itemInfo instanceof StackItemInfo ? (StackItemInfo) itemInfo : null;
                Integer cardStyle = null;
                if (stackItemInfo != null) {
                    // The card style comes from the first card in the stack, so an empty stack
                    // leaves cardStyle null.
                    List<? extends ItemInfo> unmodifiableList = Collections.unmodifiableList(stackItemInfo.stackItems);
                    if (unmodifiableList != null) {
                        ItemInfo itemInfo2 = (ItemInfo) CollectionsKt.firstOrNull(unmodifiableList);
                        if (itemInfo2 != null) {
                            cardStyle = PickerDetailUtil.getItemInfoSizeStyle(itemInfo2);
                        }
                    }
                }
                // -1 is passed when no stack is known, and the same holds for a missing card style
                // below.
                int stackId = stackItemInfo != null ? stackItemInfo.stackId : -1;
                Log.i("StackExpandDebug", "onAddButtonClick: cardStyle=" + cardStyle + ", stackId=" + stackId);
                Intent intent = new Intent(stackExpandLayer.getContext(), PickerHomeActivity.class);
                // The launched activity reads these extras; for example, stack id 5 with no cards
                // gives stack_add_stack_id 5 and stack_add_card_style -1.
                intent.putExtra("openSource", 1);
                intent.putExtra("routerFrom", "/addStack");
                intent.putExtra("picker_tip_source", 23);
                intent.putExtra("stack_add_stack_id", stackId);
                intent.putExtra("stack_add_card_style", cardStyle != null ? cardStyle.intValue() : -1);
                intent.putExtra("stack_add_callback_type", 1);
                intent.putExtra("stack_add_skip_count_limit_reset", true);
                intent.addFlags(268435456);
                stackExpandLayer.getContext().startActivity(intent);
                Log.i("StackExpandDebug", "onAddButtonClick: started PickerHomeActivity with PATH_ADD_STACK");
                return;
        }
    }
}
