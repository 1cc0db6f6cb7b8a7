// Stand-in for miuix.view.BottomSheetModeAware.
package miuix.view;

public class BottomSheetModeAware {
}
