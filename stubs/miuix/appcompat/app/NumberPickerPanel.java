// Stand-in for miuix.appcompat.app.NumberPickerPanel: a number wheel between two labels, confirmed with a button.
package miuix.appcompat.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

public class NumberPickerPanel extends LinearLayout {
    public interface OnValueConfirmedListener {
        void a();
    }

    /** Default count of wheel rows shown. */
    public static int m = 3;

    /** The row holding labels and wheel. */
    public final LinearLayout a;
    /** Label before the wheel. */
    public final TextView b;
    /** Label after the wheel. */
    public final TextView c;
    /** The number wheel. */
    public final NumberPicker e;
    public OnValueConfirmedListener k;
    public OnValueConfirmedListener l;

    public NumberPickerPanel(Context context) {
        this(context, null);
    }

    public NumberPickerPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPickerPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        a = new LinearLayout(context);
        a.setGravity(Gravity.CENTER);
        b = new TextView(context);
        c = new TextView(context);
        e = new NumberPicker(context);
        a.addView(b);
        a.addView(e);
        a.addView(c);
        addView(a);
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> a());
        addView(ok);
    }

    /** Confirms the wheel's value to the listeners. */
    public void a() {
        if (l != null) {
            l.a();
        }
        if (k != null && k != l) {
            k.a();
        }
    }
}
