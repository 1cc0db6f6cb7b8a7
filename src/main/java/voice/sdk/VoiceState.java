/*
 * Holds one boolean and two integer values as process-wide static state, shared by any code that
 * reads or sets them.
 */
package voice.sdk;

public final class VoiceState {

    public static boolean enabled;

    public static int primaryState;

    public static int secondaryState;

}
