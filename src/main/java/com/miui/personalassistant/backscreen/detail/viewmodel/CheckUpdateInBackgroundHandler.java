/*
 * Callback adapter that receives the result of a background update check and forwards it to the
 * view model's update-checked handler, together with the view model and card info captured at
 * construction.
 */
package com.miui.personalassistant.backscreen.detail.viewmodel;

import com.miui.personalassistant.backscreen.common.update.model.BackScreenImplUpdateInfo;
import com.miui.personalassistant.backscreen.detail.model.BackScreenCardInfo;

import functions.ValueFunction;

public final class CheckUpdateInBackgroundHandler implements ValueFunction {
    public final BackScreenDetailViewModel viewModel;
    public final BackScreenCardInfo cardInfo;

    public CheckUpdateInBackgroundHandler(BackScreenDetailViewModel backScreenDetailViewModel, BackScreenCardInfo backScreenCardInfo) {
        this.viewModel = backScreenDetailViewModel;
        this.cardInfo = backScreenCardInfo;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument is cast to the update info type, so a result of any other type fails here,
        // while null passes the cast unchanged.
        return BackScreenDetailViewModel$checkUpdateInBackground$1.onUpdateChecked(this.viewModel, this.cardInfo, (BackScreenImplUpdateInfo) obj);
    }
}
