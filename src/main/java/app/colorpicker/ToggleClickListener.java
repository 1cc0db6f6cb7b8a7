/*
 * Click listener tied to one position of a FlowColorGroupSelector; a click calls selectItem with
 * that position and true.
 */
package app.colorpicker;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {

    public final FlowColorGroupSelector owner;
    public final int position;

    public ToggleClickListener(FlowColorGroupSelector flowColorGroupSelector, int position) {
        this.owner = flowColorGroupSelector;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        this.owner.selectItem(this.position, true);
    }
}
