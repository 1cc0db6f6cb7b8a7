package com.miui.personalassistant.travelservice.card;

import android.content.Intent;
import android.view.View;

import com.miui.personalassistant.service.travel.page.TravelListActivity;
import com.miui.personalassistant.travelservice.IndexedSupplier;
import com.miui.personalassistant.utils.IntentUtils2;

import miuix.appcompat.app.AlertDialog;

/**
 * One listener for two places. On a travel card (a trip whose arrival station is still to be
 * chosen), a click opens the travel list. On the pay-success dialog's negative button, it runs the
 * supplied action and then dismisses the dialog.
 */
public final class CardClickListener implements View.OnClickListener {
    public final TravelCardHost card;
    public final IndexedSupplier action;
    public final AlertDialog dialog;

    public CardClickListener(TravelCardHost travelCard, int kind) {
        this.card = travelCard;
        this.action = null;
        this.dialog = null;
    }

    public CardClickListener(IndexedSupplier action, AlertDialog dialog) {
        this.card = null;
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (card != null) {
            IntentUtils2.startActivityNewClearTask(card.getCardContext(),
                    new Intent(card.getCardContext(), TravelListActivity.class));
            return;
        }
        // A null action only dismisses the dialog.
        if (action != null) {
            action.invoke();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
