/*
 * Copies a TimeInfo made by TimeDateSupplier into the time header's time and date TextViews,
 * setting both the visible text and the accessibility descriptions.
 */
package home.header;

import android.widget.TextView;

import androidx.core.util.Consumer;

public final class TimeDateConsumer implements Consumer {
  public final TimeHeaderManager headerManager;

  public TimeDateConsumer(TimeHeaderManager headerManager) {
    this.headerManager = headerManager;
  }

  @Override
  public final void accept(Object obj) {
      TimeHeaderManager.TimeInfo timeInfo = (TimeHeaderManager.TimeInfo) obj;
      TimeHeaderManager headerManager = this.headerManager;
      headerManager.getClass();
      // A null value means the supplier found no change, so both views keep their current text.
      if (timeInfo != null) {
          String time = timeInfo.time;
          TextView timeView = headerManager.timeView;
          timeView.setText(time);
          timeView.setContentDescription(timeInfo.timeDescription);
          String date = timeInfo.date;
          TextView dateView = headerManager.dateView;
          dateView.setText(date);
          dateView.setContentDescription(timeInfo.dateDescription);
      }
  }
}
