// Stand-in for miuix.appcompat.internal.app.widget.ActionBarContextView: the bar shown in an action mode: a title between two
// buttons (button1 at the start, button2 at the end).
package miuix.appcompat.internal.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionBarContextView extends LinearLayout {
    private final Button mButton1;
    private final TextView mTitle;
    private final Button mButton2;

    public ActionBarContextView(Context context) {
        this(context, null);
    }

    public ActionBarContextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionBarContextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL);
        mButton1 = new Button(context);
        mButton1.setId(android.R.id.button1);
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mButton2 = new Button(context);
        mButton2.setId(android.R.id.button2);
        addView(mButton1);
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(mButton2);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public CharSequence getTitle() {
        return mTitle.getText();
    }

    /** Sets button1 or button2: its text (null keeps none) and icon. */
    public void setButton(int id, CharSequence text, int iconId) {
        Button b = id == android.R.id.button1 ? mButton1 : mButton2;
        b.setText(text);
        b.setContentDescription(text);
        b.setCompoundDrawablesRelativeWithIntrinsicBounds(iconId, 0, 0, 0);
    }

    /** Sets a button with a separate description. */
    public void setButton(int id, CharSequence text, CharSequence description, int iconId) {
        setButton(id, text, iconId);
        Button b = id == android.R.id.button1 ? mButton1 : mButton2;
        b.setContentDescription(description);
    }

    /** Lays the bar out again (after a configuration change). */
    public void n() {
        requestLayout();
    }
}
