// Stand-in for the quick-app channel SDK's org.hapjs.features.channel.appinfo.HapApplication: the quick
// app at the other end of a channel (package name and signature).
package org.hapjs.features.channel.appinfo;

public class HapApplication {
    public String mPkgName;
    public String mSignature;

    public HapApplication(String pkgName, String signature) {
        mPkgName = pkgName;
        mSignature = signature;
    }
}
