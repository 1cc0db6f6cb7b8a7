// Stand-in for miuix.appcompat.widget.Spinner.
package miuix.appcompat.widget;

public class Spinner {
}
