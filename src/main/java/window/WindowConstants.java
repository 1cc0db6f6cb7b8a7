package window;

/**
 * Constants for window
 */
public final class WindowConstants {

    // <editor-fold desc="Constants.">
    public static final int DEFAULT_VALUE = 0;
    // </editor-fold>
}
