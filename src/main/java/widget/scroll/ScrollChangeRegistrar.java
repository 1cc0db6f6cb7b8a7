/*
 * Lets callers attach a ViewCompatOnScrollChangeListener to the implementing object.
 */
package widget.scroll;

import miuix.core.view.ViewCompatOnScrollChangeListener;

public interface ScrollChangeRegistrar {
    void addOnScrollChangeListener(ViewCompatOnScrollChangeListener listener);
}
