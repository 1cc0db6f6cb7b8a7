// Stand-in for miuix.miuixbasewidget.widget.EmptyStateView: an empty-state block: icon, title, optional summary and button, centered.
package miuix.miuixbasewidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EmptyStateView extends LinearLayout {
    private final ImageView mIcon;
    private final TextView mTitle;
    private final TextView mSummary;
    private final Button mButton;

    public EmptyStateView(Context context) {
        this(context, null);
    }

    public EmptyStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mIcon = new ImageView(context);
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mSummary = new TextView(context);
        mSummary.setGravity(Gravity.CENTER);
        mSummary.setVisibility(GONE);
        // The summary line shows only while it has text.
        mSummary.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
                mSummary.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }
        });
        mButton = new Button(context);
        mButton.setVisibility(GONE);
        addView(mIcon);
        addView(mTitle);
        addView(mSummary);
        addView(mButton);
        // A layout may give the title as android:text.
        if (attrs != null) {
            int title = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
            if (title != 0) {
                mTitle.setText(title);
            }
        }
    }

    public ImageView getIconView() {
        return mIcon;
    }

    public TextView getTitleView() {
        return mTitle;
    }

    public TextView getSummaryView() {
        return mSummary;
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public Button getButton() {
        return mButton;
    }
}
