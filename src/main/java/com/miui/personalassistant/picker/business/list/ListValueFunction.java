/*
 * Single-argument callback whose int type chooses how the value is handled: 0 passes a loading
 * state to the list fragment, 1 reacts to an Integer for a trip record view, and any other value
 * reports an Integer download progress to a download card view.
 */
package com.miui.personalassistant.picker.business.list;

import android.widget.EditText;

import com.miui.personalassistant.utils.MiscUtils;

import com.miui.personalassistant.base.viewmodel.DataLoadingState;
import com.miui.personalassistant.service.travel.views.TripRecordView;
import com.miui.personalassistant.widget.download.NeedDownloadCardView;

import kotlin.Unit;

import functions.ValueFunction;

public final class ListValueFunction implements ValueFunction {
    public final int type;

    public final Object target;

    public ListValueFunction(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }

    @Override // functions.ValueFunction
    public final Object invoke(Object obj) {
        int type = this.type;
        Object owner = this.target;
        switch (type) {
            case 0:
                return PickerListFragment.handleLoadingStatus(
                        (PickerListFragment) owner, (DataLoadingState) obj);
            case 1:
                int intValue = ((Integer) obj).intValue();
                TripRecordView tripRecordView = (TripRecordView) owner;
                // Focus and keyboard are requested only when the record type and the received
                // value are both 1; for example, value 2 leaves the view untouched but still
                // returns Unit.
                if (tripRecordView.recordType == 1 && intValue == 1) {
                    EditText editText = tripRecordView.inputView;
                    editText.requestFocus();
                    // The keyboard is shown 200 ms later through the view's own message queue, and
                    // the lambda rereads inputView at that point, so it targets whatever view that
                    // field holds then.
                    editText.postDelayed(() -> MiscUtils.showSoftInput(tripRecordView.inputView), 200L);
                }
                return Unit.INSTANCE;
            default:
                return NeedDownloadCardView.onDownloadProcess(
                        (NeedDownloadCardView) owner, ((Integer) obj).intValue());
        }
    }
}
