// Stand-in for miuix.view.e_2: the edit action mode of the miuix action bar, whose title row has
// two buttons (android.R.id.button1 / button2) set by id with a text or an icon.
package miuix.view;

public interface e_2 {
    /** Sets the title button with the given id; a null text and 0 icon hide it. */
    void h(int id, CharSequence text, int iconRes);
}
