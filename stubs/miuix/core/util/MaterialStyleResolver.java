// Stand-in for miuix.core.util.MaterialStyleResolver: the light or dark style of a day/night token.
package miuix.core.util;

import miuix.theme.token.MaterialDayNightToken;
import miuix.theme.token.MaterialToken;

public class MaterialStyleResolver {
    private final MaterialDayNightToken mToken;

    private MaterialStyleResolver(MaterialDayNightToken token) {
        mToken = token;
    }

    public static MaterialStyleResolver of(MaterialDayNightToken token) {
        return token == null || token.dayToken == null ? null : new MaterialStyleResolver(token);
    }

    public MaterialStyle resolve(boolean light) {
        MaterialToken t = light || mToken.nightToken == null ? mToken.dayToken : mToken.nightToken;
        MaterialStyle s = new MaterialStyle();
        s.backgroundStyle = new MaterialStyle.BackgroundStyle();
        s.backgroundStyle.cornerRadius = t.m;
        if (t.o > 0) {
            s.alphaStyle = new MaterialStyle.AlphaStyle();
            s.alphaStyle.alpha = t.o / 100f;
        }
        return s;
    }
}
