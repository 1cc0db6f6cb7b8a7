// Stand-in for miuix.view.BottomSheetModeAware: a view told when its bottom sheet changes between popup and bottom mode.
package miuix.view;

public interface BottomSheetModeAware {
    void onBottomSheetModeChanged(boolean popup, boolean bottom, boolean peekEnabled);
}
