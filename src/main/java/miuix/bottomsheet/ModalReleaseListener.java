package miuix.bottomsheet;

/**
 * Holds the BottomSheetModal that StateAnimListener reaches through the behavior's
 * modalReleaseListener field.
 */
public final class ModalReleaseListener implements BottomSheetBehavior.ReleaseAnimListener {
    public final BottomSheetModal modal;

    public ModalReleaseListener(BottomSheetModal modal) {
        this.modal = modal;
    }
}
