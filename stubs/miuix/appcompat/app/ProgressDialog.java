// Stand-in for miuix.appcompat.app.ProgressDialog.
package miuix.appcompat.app;

public class ProgressDialog {
}
