/*
 * Reads the ro.debuggable system property once, at class load, through the reflective getInt from
 * SystemPropertiesAccess.
 */
package system.props;

/**
 * Flags to determine debug mode.
 */
public final class DebugFlags {

    public static final boolean debuggable;

    static {
        int debuggableState = 0;
        if (SystemPropertiesAccess.getIntMethod != null) {
            try {
                debuggableState = (Integer) SystemPropertiesAccess.getIntMethod.invoke(null, "ro.debuggable", 0);
            } catch (Exception e) {
                miuix.animation.a_2.b("key: ro.debuggable detail:", "Log:LiteSystemProperties", e);
            }
        }
        // Only an exact 1 counts; a missing method, a thrown exception or any other value leaves
        // it false.
        debuggable = debuggableState == 1;
    }
}
