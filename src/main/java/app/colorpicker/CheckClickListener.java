/*
 * Click listener bound to one position of a DoubleColorFlowSelector; a click calls selectItem on
 * that owner with the stored position and true.
 */
package app.colorpicker;

import android.view.View;

public final class CheckClickListener implements View.OnClickListener {

    public final DoubleColorFlowSelector owner;
    public final int position;

    public CheckClickListener(DoubleColorFlowSelector doubleColorTagSelector, int position) {
        this.owner = doubleColorTagSelector;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        this.owner.selectItem(this.position, true);
    }
}
