// Stand-in for miuix.internal.widget.j_2: a miuix internal widget part whose deferred step f the
// tree's core.view.BackgroundTask (kind 2) runs off the main thread. The stand-in holds that step
// as the Runnable it was built with; f runs it.
package miuix.internal.widget;

public class j_2 {
    private final Runnable step;

    public j_2(Runnable step) {
        this.step = step;
    }

    public static void f(j_2 widget) {
        widget.step.run();
    }
}
