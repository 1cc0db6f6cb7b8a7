// Stand-in for the quick-app card SDK's org.hapjs.card.api.AppInfo: one installed quick app (rpk)
// as the platform describes it; the launcher tree reads its version code.
package org.hapjs.card.api;

public class AppInfo {
    private final int mVersionCode;

    public AppInfo(int versionCode) {
        mVersionCode = versionCode;
    }

    public int getVersionCode() {
        return mVersionCode;
    }
}
