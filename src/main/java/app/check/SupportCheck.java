package app.check;

public final class SupportCheck {
    public static Boolean sSupported;

    public static boolean isSupported() {
        // Computed once and cached; setting sSupported back to null forces a recheck.
        if (sSupported == null) {
            sSupported = Boolean.valueOf(wl.Platform.isPrimaryVariant() || wl.Platform.isSecondaryVariant() || wl.Platform.isTertiaryVariant());
        }
        return sSupported.booleanValue();
    }
}
