// Stand-in for miui.contentcatcher.sdk.ClientToken: identifies a client of the content catcher by package.
package miui.contentcatcher.sdk;

public class ClientToken {
    public final String packageName;

    public ClientToken(String packageName) {
        this.packageName = packageName;
    }
}
