// Stand-in for miui.contentcatcher.sdk.Token: the app and activity whose content was caught.
package miui.contentcatcher.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class Token implements Parcelable {
    private final String mPkgName;
    private final String mActivityName;

    public Token(String pkgName, String activityName) {
        mPkgName = pkgName;
        mActivityName = activityName;
    }

    protected Token(Parcel in) {
        mPkgName = in.readString();
        mActivityName = in.readString();
    }

    public String getPkgName() {
        return mPkgName;
    }

    public String getActivityName() {
        return mActivityName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPkgName);
        dest.writeString(mActivityName);
    }

    public static final Creator<Token> CREATOR = new Creator<Token>() {
        @Override
        public Token createFromParcel(Parcel in) {
            return new Token(in);
        }

        @Override
        public Token[] newArray(int size) {
            return new Token[size];
        }
    };
}
