/*
 * Adapts a one-argument callback to BackScreenDetailViewModel.onUpdateChecked. The view model and
 * card info are bound at construction, and the value received is cast to BackScreenImplUpdateInfo.
 */
package com.miui.personalassistant.backscreen.detail.viewmodel;

import com.miui.personalassistant.backscreen.common.update.model.BackScreenImplUpdateInfo;
import com.miui.personalassistant.backscreen.detail.model.BackScreenCardInfo;

import functions.Callback;

public final class CheckUpdateCallback implements Callback {
    public final BackScreenCardInfo cardInfo;
    public final BackScreenDetailViewModel viewModel;

    public CheckUpdateCallback(BackScreenDetailViewModel backScreenDetailViewModel, BackScreenCardInfo backScreenCardInfo) {
        this.viewModel = backScreenDetailViewModel;
        this.cardInfo = backScreenCardInfo;
    }

    @Override // functions.Callback
    public final Object invoke(Object updateInfo) {
        // Returns whatever onUpdateChecked returns. A value of another type throws
        // ClassCastException, while null passes the cast.
        return BackScreenDetailViewModel.onUpdateChecked(this.viewModel, this.cardInfo, (BackScreenImplUpdateInfo) updateInfo);
    }
}
