// Stand-in for miui.app.AlertActivity: an activity that shows itself as an alert built from its alert parameters.
package miui.app;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertActivity extends Activity implements DialogInterface {

    /** What the alert shows: filled in by the activity before setupAlert. */
    public static class AlertParams {
        public CharSequence mTitle;
        public CharSequence mMessage;
        public Drawable mIcon;
        public View mView;
        public CharSequence mPositiveButtonText;
        public DialogInterface.OnClickListener mPositiveButtonListener;
        public CharSequence mNegativeButtonText;
        public DialogInterface.OnClickListener mNegativeButtonListener;
    }

    protected final AlertParams mAlertParams = new AlertParams();

    /** Lays the alert out as this activity's content: title, message, view, then buttons. */
    protected void setupAlert() {
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        column.setPadding(pad, pad, pad, pad);
        if (mAlertParams.mTitle != null) {
            TextView title = new TextView(this);
            title.setText(mAlertParams.mTitle);
            title.setTextAppearance(android.R.style.TextAppearance_Large);
            column.addView(title);
            setTitle(mAlertParams.mTitle);
        }
        if (mAlertParams.mMessage != null) {
            TextView message = new TextView(this);
            message.setText(mAlertParams.mMessage);
            column.addView(message);
        }
        if (mAlertParams.mView != null) {
            if (mAlertParams.mView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mAlertParams.mView.getParent()).removeView(mAlertParams.mView);
            }
            column.addView(mAlertParams.mView);
        }
        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.END);
        addButton(buttons, mAlertParams.mNegativeButtonText, mAlertParams.mNegativeButtonListener, BUTTON_NEGATIVE);
        addButton(buttons, mAlertParams.mPositiveButtonText, mAlertParams.mPositiveButtonListener, BUTTON_POSITIVE);
        if (buttons.getChildCount() > 0) {
            column.addView(buttons);
        }
        setContentView(column);
    }

    private void addButton(LinearLayout row, CharSequence text, DialogInterface.OnClickListener listener, int which) {
        if (text == null) {
            return;
        }
        Button b = new Button(this);
        b.setText(text);
        b.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, which);
            }
            dismiss();
        });
        row.addView(b);
    }

    @Override
    public void cancel() {
        finish();
    }

    @Override
    public void dismiss() {
        if (!isFinishing()) {
            finish();
        }
    }
}
