// Stand-in for the MAML engine's AppMetaData: the package and uid of an app with a media session.
package com.miui.maml.music;

public class AppMetaData {
    private final String mPackageName;
    private final int mUid;

    public AppMetaData(String packageName, int uid) {
        mPackageName = packageName;
        mUid = uid;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getUid() {
        return mUid;
    }
}
