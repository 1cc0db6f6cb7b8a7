// Stand-in for miui.yellowpage.HostManager: the yellow-page service base URL, from a system property (this machine by default).
package miui.yellowpage;

public class HostManager {
    public static String getSpbookBaseUrl() {
        return android.os.SystemProperties.get("persist.yellowpage.spbook_base_url", "http://localhost/");
    }
}
