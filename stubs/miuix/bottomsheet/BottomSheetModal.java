// Stand-in for miuix.bottomsheet.BottomSheetModal.
package miuix.bottomsheet;

public class BottomSheetModal {
}
