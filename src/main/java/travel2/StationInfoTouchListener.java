/*
 * Gives a station info view press feedback: its content fades to 60% opacity on touch down and
 * returns to full on up or cancel. Returning false lets the event go on to click handling.
 */
package travel2;

import android.view.MotionEvent;
import android.view.View;

import com.miui.personalassistant.homepage.travel.view.TravelStationInfoView;

public final class StationInfoTouchListener implements View.OnTouchListener {
    public final TravelStationInfoView stationInfoView;

    public StationInfoTouchListener(TravelStationInfoView _view) {
      this.stationInfoView = _view;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
          int stateFlag = TravelStationInfoView.stateFlag;
          int action = motionEvent.getAction();
          TravelStationInfoView view1 = this.stationInfoView;
          // Action 0 is ACTION_DOWN; 1 and 3 are ACTION_UP and ACTION_CANCEL, and moves leave the
          // alpha unchanged.
          if (action != 0) {
              if (action == 1 || action == 3) {
                  view1.contentView.setAlpha(1.0f);
              }
          } else {
              view1.contentView.setAlpha(0.6f);
          }
          return false;
    }
}
