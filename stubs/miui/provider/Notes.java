// Stand-in for miui.provider.Notes: the notes app's provider contract.
package miui.provider;

import android.net.Uri;

public class Notes {
    public static final String AUTHORITY = "notes";

    public static final class Note {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/note");
    }
}
