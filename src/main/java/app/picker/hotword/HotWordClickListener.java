/*
 * Click handler for one hot word view that reports its captured position and item to the flexbox
 * view's item click listener.
 */
package app.picker.hotword;

import android.view.View;

import com.miui.personalassistant.picker.views.hotword.HotWordFlexboxView;
import com.miui.personalassistant.picker.views.hotword.HotWordItemClickedListener;

import hotword.HotWordItem;

public final class HotWordClickListener implements View.OnClickListener {
    public final HotWordFlexboxView flexboxView;
    public final int position;
    public final HotWordItem item;

    public HotWordClickListener(HotWordFlexboxView hotWordFlexboxView, int i, HotWordItem bindWidget) {
        this.flexboxView = hotWordFlexboxView;
        this.position = i;
        this.item = bindWidget;
    }

    @Override
    public final void onClick(View view) {
        // The listener is read at click time, so one set after this handler was built still gets
        // the click; when none is set the click is dropped.
        HotWordItemClickedListener hotWordItemClickedListener = this.flexboxView.itemClickListener;
        if (hotWordItemClickedListener != null) {
            hotWordItemClickedListener.onHotWordItemClick(this.position, this.item);
        }
    }
}
