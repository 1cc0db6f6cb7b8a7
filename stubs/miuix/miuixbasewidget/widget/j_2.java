// Stand-in for miuix.miuixbasewidget.widget.j_2: the UI library's holder of a floating action
// button listener (a); null when none is set.
package miuix.miuixbasewidget.widget;

public class j_2 {
    public d_2 a;

    public j_2(d_2 listener) {
        this.a = listener;
    }
}
