// Stand-in for miuix.internal.widget.k_2: a miuix internal widget part whose deferred step f the
// tree's posted runnables (maml.edit.FenriLiaTaskRunnable action 2, app.ui.TaskRunnable) run. The
// stand-in holds that step as the Runnable it was built with; f runs it.
package miuix.internal.widget;

public class k_2 {
    private final Runnable step;

    public k_2(Runnable step) {
        this.step = step;
    }

    public static void f(k_2 widget) {
        widget.step.run();
    }
}
