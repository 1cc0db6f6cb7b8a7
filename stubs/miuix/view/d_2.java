// Stand-in for the miuix edit action mode interface (d): title buttons of an action mode. It is the edit action
// mode that e_2 names too, so a mode of either name serves both.
package miuix.view;

public interface d_2 extends e_2 {
    /** Sets a title button's text and icon tint. */
    void h(int itemId, CharSequence description, int tint);

    /** Sets a title button's text, its visible text and icon tint. */
    void c(int itemId, CharSequence description, CharSequence visible, int tint);
}
