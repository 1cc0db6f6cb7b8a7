// Stand-in for miuix.appcompat.app.ProgressDialog: an alert dialog with a progress bar (spinner or horizontal) and its message.
package miuix.appcompat.app;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressDialog extends AlertDialog {
    public static final int STYLE_SPINNER = 0;
    public static final int STYLE_HORIZONTAL = 1;

    private final LinearLayout mRow;
    private final TextView mMessageView;
    private ProgressBar mBar;
    private int mMax = 100;
    private int mProgress;

    public ProgressDialog(Context context) {
        this(context, 0);
    }

    /** A progress dialog in the given dialog theme (0: the default one). */
    public ProgressDialog(Context context, int theme) {
        super(context, theme);
        Context c = getContext();
        int pad = Math.round(24 * c.getResources().getDisplayMetrics().density);
        mRow = new LinearLayout(c);
        mRow.setGravity(Gravity.CENTER_VERTICAL);
        mRow.setPadding(pad, pad, pad, pad);
        mMessageView = new TextView(c);
        setProgressStyle(STYLE_SPINNER);
        setView(mRow);
    }

    public void setProgressStyle(int style) {
        mRow.removeAllViews();
        mBar = style == STYLE_HORIZONTAL
                ? new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal)
                : new ProgressBar(getContext());
        mBar.setIndeterminate(style != STYLE_HORIZONTAL);
        mBar.setMax(mMax);
        mBar.setProgress(mProgress);
        mRow.setOrientation(style == STYLE_HORIZONTAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        mRow.addView(mBar);
        mRow.addView(mMessageView);
    }

    @Override
    public void setMessage(CharSequence message) {
        mMessageView.setText(message);
    }

    public void setMax(int max) {
        mMax = max;
        mBar.setMax(max);
    }

    public void setProgress(int progress) {
        mProgress = progress;
        mBar.setProgress(progress);
    }

    public void setIndeterminate(boolean indeterminate) {
        mBar.setIndeterminate(indeterminate);
    }
}
