// Stand-in for android.location.GeocoderParams (platform class android-all 15 lacks): the locale and caller of a geocoding request.
package android.location;

import android.content.Context;

import java.util.Locale;

public class GeocoderParams {
    private final Locale mLocale;
    private final String mPackageName;

    public GeocoderParams(Context context, Locale locale) {
        mLocale = locale;
        mPackageName = context.getPackageName();
    }

    public Locale getLocale() {
        return mLocale;
    }

    public String getClientPackage() {
        return mPackageName;
    }
}
