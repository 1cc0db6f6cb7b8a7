package card;

import android.graphics.Rect;

/**
 * A service card on the home cell layout (the travel card container) that the layout's
 * visibility controller tells when it scrolls into or out of view.
 */
public interface TravelCardStateCallback {
    /** Fills rect with the card's visible bounds on screen; false when no part is visible. */
    boolean getCardVisibleRect(Rect rect);

    boolean isCardVisible();

    void onCardVisible();

    void onCardInvisible();
}
