// Stand-in for the miuix edit action mode interface (d): title buttons of an action mode.
package miuix.view;

public interface d_2 {
    /** Sets a title button's text and icon tint. */
    void h(int itemId, CharSequence description, int tint);

    /** Sets a title button's text, its visible text and icon tint. */
    void c(int itemId, CharSequence description, CharSequence visible, int tint);
}
