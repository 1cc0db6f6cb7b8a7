/*
 * Applies the result of a medicine status update to MedicineSheetDialog. The handler reads index
 * and status from MedicineUpdateData and logs them. Index -1 finishes the activity and sets the
 * status on every item. Any other index sets it on the item and on the item view at that position,
 * then finishes the activity only once every item has status 1 or 2. Both paths end in saveItems,
 * which runs updateMedicineWidget2 on the IO coroutine scope.
 */
package com.miui.personalassistant.service.zalneza.medicine.page;

import android.app.Activity;

import com.miui.personalassistant.service.zalneza.common.util.AppCoroutineScopes;
import com.miui.personalassistant.service.zalneza.medicine.entity.MedicineItem;
import com.miui.personalassistant.utils.AppLog;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import medicine.MedicineUpdateData;

public final class MedicineResponseHandler implements Function1 {

    public final MedicineSheetDialog dialog;

    @Override
    public final Object invoke(Object obj) {
        MedicineUpdateData medicineUpdateData = (MedicineUpdateData) obj;
        String response = String.valueOf(medicineUpdateData.getResponse());
        int index = medicineUpdateData.getIndex();
        int status = medicineUpdateData.getStatus();
        AppLog.info("ZalneZa_SmallMedicineWidgetProvider", "response=" + response + ", index=" + index + ", status=" + status);
        final MedicineSheetDialog medicineSheetDialog = dialog;
        if (index == -1) {
            // index -1: the update applies to every item
            Activity activity = medicineSheetDialog.getActivity();
            if (activity != null) {
                activity.finish();
            }
            ArrayList<MedicineItem> medicineItems = medicineSheetDialog.getMedicineItems();
            Iterator<MedicineItem> it = medicineItems.iterator();
            while (it.hasNext()) {
                it.next().setStatus(status);
            }

            saveItems(medicineSheetDialog);
        } else {
            // Positions are counted while walking the list, so an index past the end, or below -1,
            // matches nothing; the all-handled check and the save still run.
            Iterator<MedicineItem> itemIterator = medicineSheetDialog.getMedicineItems().iterator();
            int itemPosition = 0;
            while (itemIterator.hasNext()) {
                MedicineItem medicineItem = itemIterator.next();
                if (index == itemPosition) {
                    medicineItem.setStatus(status);
                }
                itemPosition++;
            }
            // The item views are walked with their own counter, so views and items are matched by
            // the same position and must be in the same order.
            Iterator viewIterator = medicineSheetDialog.getItemViews().iterator();
            int viewPosition = 0;
            while (viewIterator.hasNext()) {
                MedicineItemView medicineItemView = (MedicineItemView) viewIterator.next();
                if (index == viewPosition) {
                    medicineItemView.setStatus(status);
                }
                viewPosition++;
            }
            ArrayList<MedicineItem> medicineItems = medicineSheetDialog.getMedicineItems();
            // close the page once every item has status 1 or 2
            boolean allHandled = true;
            // Statuses [1, 2, 0] stop at the third item and leave the page open; [1, 2, 2] finish
            // it. An empty list leaves allHandled true, so the page finishes.
            for (MedicineItem medicineItem : medicineItems) {
                if (medicineItem.getStatus() != 1 && medicineItem.getStatus() != 2) {
                    allHandled = false;
                    break;
                }
            }
            if (allHandled) {
                Activity activity = medicineSheetDialog.getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
            // Saving happens whether or not the page was finished.
            saveItems(medicineSheetDialog);
        }
        return Unit.INSTANCE;
    }

    /** Saves the sheet's items and tells the card, on the IO scope (the page may be finishing). */
    private static void saveItems(MedicineSheetDialog medicineSheetDialog) {
        // Launched with an empty context and default start, so the block is dispatched right away
        // on the IO scope; invoke returns before the save completes.
        kotlinx.coroutines.BuildersKt.launch(AppCoroutineScopes.INSTANCE.getIoScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> {
                    MedicineWidgetUpdate2Kt.updateMedicineWidget2(medicineSheetDialog);
                    return Unit.INSTANCE;
                });
    }

    public MedicineResponseHandler(MedicineSheetDialog medicineSheetDialog) {
        this.dialog = medicineSheetDialog;
    }
}
