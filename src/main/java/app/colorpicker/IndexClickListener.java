/*
 * Click listener tied to one position of a FlowColorPicker; a click calls selectIndex with that
 * position and true.
 */
package app.colorpicker;

import android.view.View;

public final class IndexClickListener implements View.OnClickListener {

    public final FlowColorPicker owner;
    public final int position;

    public IndexClickListener(FlowColorPicker flowColorPicker, int position) {
        this.owner = flowColorPicker;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        this.owner.selectIndex(this.position, true);
    }
}
