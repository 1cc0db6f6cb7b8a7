package config;

import com.miui.personalassistant.utils.DeviceUtils2;

/**
 * The device form that the environment signal sends as "terminal": "fold" for a foldable, "pad" for
 * a tablet, else "phone" (foldable checked first, as the card requests report it). Read once.
 */
public final class TerminalConfig {
    public static final String terminal = DeviceUtils2.isFoldableDevice() ? "fold"
            : DeviceUtils2.isPad() ? "pad" : "phone";

    private TerminalConfig() {
    }
}
