/*
 * Declares a single no-argument invalidate method for implementers to supply.
 */
package app.widget.anim;

public interface Invalidatable {
    void invalidate();
}
