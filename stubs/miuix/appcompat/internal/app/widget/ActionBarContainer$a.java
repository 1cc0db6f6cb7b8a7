// Stand-in for miuix.appcompat.internal.app.widget.ActionBarContainer$a: the end callback of an
// action bar container's pending animation; this$0 is the container.
package miuix.appcompat.internal.app.widget;

public class ActionBarContainer$a {
    public final ActionBarContainer this$0;

    public ActionBarContainer$a(ActionBarContainer container) {
        this.this$0 = container;
    }
}
