package nativepage;

import com.miui.personalassistant.utils.WidgetTrackUtils;

/**
 * page info
 */
public final class NativePageInfo {
    public final Class<?> pageClass;

    public final WidgetTrackUtils config;

    public NativePageInfo(Class pageClass, WidgetTrackUtils config) {
        this.pageClass = pageClass;
        this.config = config;
    }

    @Override
    public final String toString() {
        // Only pageClass is printed. config is left out.
        return "NativePageInfo{pageClass=" + pageClass + "}";
    }

    /**
     * This constructor always throws, so instances come only from the two-argument constructor.
     */
    public NativePageInfo() {
        throw null;
    }
}
