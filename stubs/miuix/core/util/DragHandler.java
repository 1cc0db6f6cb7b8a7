// Stand-in for the miuix material look resolver (DragHandler): the light or dark look of a day/night token.
package miuix.core.util;

import miuix.theme.token.MaterialDayNightToken;
import miuix.theme.token.MaterialToken;

public class DragHandler {
    private final MaterialDayNightToken mToken;

    private DragHandler(MaterialDayNightToken token) {
        mToken = token;
    }

    public static DragHandler of(MaterialDayNightToken token) {
        return token == null || token.dayToken == null ? null : new DragHandler(token);
    }

    public DragObject get(boolean light) {
        MaterialToken t = light || mToken.nightToken == null ? mToken.dayToken : mToken.nightToken;
        DragObject o = new DragObject();
        if (t.m > 0) {
            o.border = new DragObject.Border();
            o.border.radius = t.m;
        }
        return o;
    }
}
