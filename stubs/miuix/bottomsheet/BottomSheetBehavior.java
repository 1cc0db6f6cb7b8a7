// Stand-in for miuix.bottomsheet.BottomSheetBehavior.
package miuix.bottomsheet;

public class BottomSheetBehavior {
}
