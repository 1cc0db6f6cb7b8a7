// Stand-in for miui.contentcatcher.sdk.ClientCatcherResult: caught content by result type (e.g. "express"), with its source.
package miui.contentcatcher.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class ClientCatcherResult implements Parcelable {
    private final Token mInjectorToken;
    private final HashMap<String, Map> mResults;

    public ClientCatcherResult(Token injectorToken, HashMap<String, Map> results) {
        mInjectorToken = injectorToken;
        mResults = results;
    }

    @SuppressWarnings("unchecked")
    protected ClientCatcherResult(Parcel in) {
        mInjectorToken = in.readParcelable(Token.class.getClassLoader());
        mResults = (HashMap<String, Map>) in.readSerializable();
    }

    public Token getInjectorToken() {
        return mInjectorToken;
    }

    public Map<String, Map> getResults() {
        return mResults == null ? new HashMap<>() : mResults;
    }

    @SuppressWarnings("unchecked")
    public Map<String, String> getParams(String resultType) {
        return (Map<String, String>) getResults().get(resultType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mInjectorToken, flags);
        dest.writeSerializable(mResults);
    }

    @Override
    public String toString() {
        return "ClientCatcherResult{" + (mInjectorToken == null ? null : mInjectorToken.getPkgName()) + ", " + mResults + "}";
    }

    public static final Creator<ClientCatcherResult> CREATOR = new Creator<ClientCatcherResult>() {
        @Override
        public ClientCatcherResult createFromParcel(Parcel in) {
            return new ClientCatcherResult(in);
        }

        @Override
        public ClientCatcherResult[] newArray(int size) {
            return new ClientCatcherResult[size];
        }
    };
}
