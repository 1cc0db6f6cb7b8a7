package app.activity.guard;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.homepage.stack.StackHostView;
import com.miui.personalassistant.picker.util.ItemInfoHolder;
import com.miui.personalassistant.picker.util.PickerUpdateStackEvent;
import com.miui.personalassistant.utils.AppWidgetUtils;
import com.miui.personalassistant.utils.FilterWidgetReplaceData;
import com.miui.personalassistant.utils.MiuiWidgetUtils;
import com.miui.personalassistant.widget.download.WidgetUpdateEvent;
import com.miui.personalassistant.widget.edit.AppWidgetEditInfo;
import com.miui.personalassistant.widget.entity.ItemInfo;

import app.widget.HomeWidget;

import java.util.ArrayList;
import java.util.List;

import event.EventMessage;
import event.MessageHandler;
import mamlupdate.MaMlUpdateEvent;
import update.UpdateResultHolder;
import widget.WidgetController2;

/**
 * The page's side of the overlay's widget messages: registered on the event bus while the page
 * lives, it reaches the page's widgets through the controller and finishes its work (hiding a
 * widget about to be re-added, reporting its place) on the main thread.
 */
public final class OverlayMessengerAdapter implements MessageHandler {
    public final AssistantOverlayWindow overlay;
    public final WidgetController2 widgetController;
    public final Context context;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public OverlayMessengerAdapter(AssistantOverlayWindow overlay, WidgetController2 widgetController) {
        this.overlay = overlay;
        this.widgetController = widgetController;
        this.context = widgetController.getContext();
    }

    /**
     * The picker's add, its replace (what 8) and the edit page's confirm (what 9,
     * EditAppWidgetFragment.confirmEdit) reach the page here; other messages are left to the other handlers.
     */
    @Override
    public boolean handleMessage(EventMessage message) {
        // The picker's add to the assistant (type 1, PickerHomeActivity.addWidget): it asks first
        // where the widget will show (what 1); the page places a widget only when it is handed over,
        // so the answer is an empty rect and the picker hands it over at once (what 2,
        // DragHelper.addItemToHome), which the page then adds.
        if (message.type == 1 && message.what == 1 && message.payload instanceof ItemInfo) {
            if (message.resultListener != null) {
                message.resultListener.onResult(new android.graphics.Rect());
            }
            return true;
        }
        if (message.type == 1 && message.what == 2 && message.payload instanceof ItemInfoHolder) {
            widgetController.addWidget(null, ((ItemInfoHolder) message.payload).itemInfo);
            return true;
        }
        if (message.what == 9 && message.payload instanceof AppWidgetEditInfo) {
            applyEdit((AppWidgetEditInfo) message.payload);
            return true;
        }
        // A MaML update (what 3, AssistantMaMlUpdater and the detail page): the holder's count is
        // the update's kind (1 unpack the fetched packages, 2 show the unpacked ones).
        if (message.type == 1 && message.what == 3 && message.payload instanceof UpdateResultHolder) {
            UpdateResultHolder holder = (UpdateResultHolder) message.payload;
            widgetController.handleMaMlUpdate(new MaMlUpdateEvent(holder.count, holder.results));
            return true;
        }
        // A MaML card takes its new item (what 6): its new version, or the widget a download card
        // waited for.
        if (message.type == 1 && message.what == 6 && message.payload instanceof WidgetUpdateEvent) {
            WidgetUpdateEvent update = (WidgetUpdateEvent) message.payload;
            for (HomeWidget widget : widgetController.getAllWidgetsWithStackCards()) {
                if (widget.getItemInfo() == update.oldInfo) {
                    return widgetController.doReplaceWidget((View) widget, update.newInfo, update.oldInfo);
                }
            }
            return false;
        }
        // The replace page's pick and the edit pages' confirm from the picker (what 8): the placed
        // widget of that id gives way to the chosen one; with none (the picker's detail names no
        // widget) the chosen one is added.
        if (message.type == 1 && message.what == 8 && message.payload instanceof FilterWidgetReplaceData) {
            FilterWidgetReplaceData replace = (FilterWidgetReplaceData) message.payload;
            for (HomeWidget widget : widgetController.getAllWidgetsWithStackCards()) {
                ItemInfo placed = widget.getItemInfo();
                if (placed != null && placed.getWidgetId() == replace.getWidgetId() && placed.itemType == replace.getItemType()) {
                    return widgetController.replaceWidget((View) widget, replace.getItemInfo(), placed);
                }
            }
            widgetController.addWidget(null, replace.getItemInfo());
            return true;
        }
        // The stack edit page's save (what 114, PickerStackEditViewModel.postItemInfoListToPA).
        if (message.what == 114 && message.payload instanceof PickerUpdateStackEvent) {
            return updateStack((PickerUpdateStackEvent) message.payload);
        }
        return false;
    }

    /**
     * The stack takes the cards the edit page kept, in its order; the cards it left out are
     * removed (a stack left with one card becomes that card again).
     */
    private boolean updateStack(PickerUpdateStackEvent event) {
        StackHostView stack = widgetController.getStackDelegate().stackViews.get(event.getStackId());
        if (stack == null) {
            return false;
        }
        List<View> cards = stack.getCurrentOrderAllCards();
        ArrayList<View> kept = new ArrayList<>();
        for (ItemInfo wanted : event.getCardItemInfoList()) {
            for (View card : cards) {
                if (card.getTag() instanceof ItemInfo && !kept.contains(card)
                        && ((ItemInfo) card.getTag()).getWidgetId() == wanted.getWidgetId()) {
                    kept.add(card);
                    break;
                }
            }
        }
        List<ItemInfo> removed = new ArrayList<>();
        for (View card : cards) {
            if (!kept.contains(card) && card.getTag() instanceof ItemInfo) {
                removed.add((ItemInfo) card.getTag());
            }
        }
        widgetController.updateStack(stack, kept, removed);
        return true;
    }

    /**
     * The placed widget takes the edited options under "widgetExtraData" (as the edit page's own
     * preview got them), merged over what it had; its item keeps them for a later bind, and its
     * provider is told to update.
     */
    private void applyEdit(AppWidgetEditInfo edit) {
        Bundle extras = AppWidgetUtils.getWidgetExtras(edit.appWidgetId);
        if (edit.editOptions != null) {
            extras.putAll(edit.editOptions);
        }
        Bundle options = new Bundle();
        options.putBundle("widgetExtraData", extras);
        AppWidgetManager.getInstance(context.getApplicationContext()).updateAppWidgetOptions(edit.appWidgetId, options);
        for (HomeWidget widget : widgetController.getAllWidgetsWithStackCards()) {
            ItemInfo info = widget.getItemInfo();
            if (info != null && info.getWidgetId() == edit.appWidgetId) {
                info.widgetExtras = extras;
            }
        }
        MiuiWidgetUtils.sendMiuiWidgetUpdate(context, edit.appWidgetId, edit.componentName, edit.appWidgetId);
    }
}
