/*
 * Callback that clears the card view's fold-animating flag when invoked and returns Unit, so the
 * fold animation helpers can treat it as finished.
 */
package travel2;

import com.miui.personalassistant.homepage.travel.view.TravelCardView;

import functions.ActionCallback;

import kotlin.Unit;

public final class TravelCardResetAction implements ActionCallback {
    public final TravelCardView cardView;
    public TravelCardResetAction(TravelCardView _view) {
      this.cardView = _view;
    }

    @Override
    public final Object invoke() {
        cardView.setFoldAnimating(false);
        return Unit.INSTANCE;
    }
}
