// Stand-in for miuix.appcompat.internal.app.widget.ActionBarContainer.
package miuix.appcompat.internal.app.widget;

public class ActionBarContainer {
}
