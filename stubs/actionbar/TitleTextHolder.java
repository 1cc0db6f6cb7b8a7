// Stand-in for the miuix action bar's title holder (actionbar.TitleTextHolder): the title text view
// and the text size (px) the title is set back to.
package actionbar;

import android.widget.TextView;

public class TitleTextHolder {
    public final TextView titleView;
    private final float titleTextSize;

    public TitleTextHolder(TextView titleView) {
        this.titleView = titleView;
        this.titleTextSize = titleView.getTextSize();
    }

    public float getTitleTextSize() {
        return titleTextSize;
    }
}
