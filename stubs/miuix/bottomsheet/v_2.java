// Stand-in for miuix.bottomsheet.v_2: the bottom sheet dialog's deferred setup, holding the dialog
// (a) whose sheet is built (b()) when the posted task runs.
package miuix.bottomsheet;

public class v_2 {
    public final r_2 a;

    public v_2(r_2 dialog) {
        this.a = dialog;
    }
}
