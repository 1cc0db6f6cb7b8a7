// Stand-in for the AI voice engine SDK (outside code no registry serves): string checks used by the engine.
package support;

public final class StringUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    private StringUtils() {
    }
}
