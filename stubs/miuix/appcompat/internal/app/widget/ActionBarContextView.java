// Stand-in for miuix.appcompat.internal.app.widget.ActionBarContextView: the bar shown in an action mode: a title between two
// buttons (button1 at the start, button2 at the end). A tap on a button reaches the shown mode as an item click with
// the button's id.
package miuix.appcompat.internal.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItem;

public class ActionBarContextView extends LinearLayout implements u_2 {
    private final Button mButton1;
    private final TextView mTitle;
    private final Button mButton2;
    private MenuItem.OnMenuItemClickListener mItemListener;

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
        mButton1.setOnClickListener(this::onButtonClick);
        mButton2.setOnClickListener(this::onButtonClick);
    }

    private void onButtonClick(View button) {
        if (mItemListener != null) {
            mItemListener.onMenuItemClick(new ActionMenuItem(getContext(), 0, button.getId(), 0, 0, ((Button) button).getText()));
        }
    }

    @Override
    public void initForMode(MenuItem.OnMenuItemClickListener listener) {
        mItemListener = listener;
        setVisibility(VISIBLE);
    }

    @Override
    public void closeMode() {
        mItemListener = null;
        setVisibility(GONE);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public CharSequence getTitle() {
        return mTitle.getText();
    }

    /** Sets button1 or button2: its text (null keeps none) and icon; with neither it hides. */
    public void setButton(int id, CharSequence text, int iconId) {
        Button b = id == android.R.id.button1 ? mButton1 : mButton2;
        b.setVisibility(text == null && iconId == 0 ? GONE : VISIBLE);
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
