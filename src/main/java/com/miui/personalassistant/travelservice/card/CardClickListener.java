package com.miui.personalassistant.travelservice.card;

import android.view.View;

public final class CardClickListener implements View.OnClickListener {
    public final TravelCard card;

    public CardClickListener(TravelCard travelCard) {
        this.card = travelCard;
    }

    @Override
    public final void onClick(View view) {
        // Every click is forwarded to the card, whichever view fired it.
        this.card.onCardClick();
    }
}
