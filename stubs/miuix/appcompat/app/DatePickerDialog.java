// Stand-in for miuix.appcompat.app.DatePickerDialog: an alert dialog with date wheels and a lunar switch row; OK reports the date.
package miuix.appcompat.app;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import miuix.appcompat.R;
import miuix.pickerwidget.widget.DatePicker;
import miuix.slidingwidget.widget.SlidingButton;

public class DatePickerDialog extends AlertDialog {
    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    /** The date wheels. */
    public final DatePicker a;
    /** The lunar row (label and switch). */
    public final LinearLayout d;
    /** The lunar switch. */
    public final SlidingButton e;

    public DatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        this(context, 0, listener, year, monthOfYear, dayOfMonth);
    }

    public DatePickerDialog(Context context, int theme, final OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, theme);
        Context c = getContext();
        LinearLayout column = new LinearLayout(c);
        column.setOrientation(LinearLayout.VERTICAL);
        a = new DatePicker(c);
        a.f(year, monthOfYear, dayOfMonth);
        column.addView(a);
        d = new LinearLayout(c);
        d.setGravity(Gravity.CENTER_VERTICAL);
        TextView label = new TextView(c);
        label.setText(R.string.miuix_picker_lunar);
        d.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        e = new SlidingButton(c);
        d.addView(e);
        column.addView(d);
        setView(column);
        setButton(BUTTON_POSITIVE, c.getText(android.R.string.ok), (dialog, which) -> {
            if (listener != null) {
                listener.onDateSet(a, a.getYear(), a.getMonth(), a.getDayOfMonth());
            }
        });
        setButton(BUTTON_NEGATIVE, c.getText(android.R.string.cancel), (dialog, which) -> { });
    }
}
