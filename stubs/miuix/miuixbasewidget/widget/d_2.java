// Stand-in for miuix.miuixbasewidget.widget.d_2: the UI library's floating action button listener,
// told (c) about the button a posted task hands it.
package miuix.miuixbasewidget.widget;

public interface d_2 {
    void c(FloatingActionButton button);
}
