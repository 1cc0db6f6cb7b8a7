// Stand-in for miui.yellowpage.YellowPageContract: the yellow-page provider's location contract.
package miui.yellowpage;

import android.net.Uri;

public class YellowPageContract {
    public static final String AUTHORITY = "miui.yellowpage";

    public static final class Location {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/location");
    }
}
