// Stand-in for miui.provider.Weather: the weather provider's contract base.
package miui.provider;

import android.provider.BaseColumns;

public class Weather {
    public static class WeatherBaseColumns implements BaseColumns {
    }
}
