// Stand-in for miuix.core.view.ViewCompatOnScrollChangeListener.
package miuix.core.view;

public class ViewCompatOnScrollChangeListener {
}
