// Stand-in for the miuix day/night material config (p): a MaterialDayNightToken resolved into the
// style a view applies in day mode and the one it applies in night mode.
package miuix.core.util;

import miuix.theme.token.MaterialDayNightToken;

public class p_2 {
    private final o_2 day;
    private final o_2 night;

    private p_2(o_2 day, o_2 night) {
        this.day = day;
        this.night = night;
    }

    /** Resolves both tokens; null for a null token. A day-only token serves night mode too. */
    public static p_2 a(MaterialDayNightToken token) {
        if (token == null) {
            return null;
        }
        o_2 day = o_2.a(token.dayToken);
        o_2 night = token.nightToken != null ? o_2.a(token.nightToken) : day;
        return new p_2(day, night);
    }

    /** The style for day mode (true) or night mode (false). */
    public o_2 b(boolean dayMode) {
        return dayMode ? day : night;
    }
}
