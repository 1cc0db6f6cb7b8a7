// Stand-in for miui.assistant.assist.AssistContent: structured data an app reports to the assistant, with extras.
package miui.assistant.assist;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class AssistContent implements Parcelable {
    private String mStructuredData;
    private Bundle mExtras = new Bundle();

    public AssistContent() {
    }

    protected AssistContent(Parcel in) {
        mStructuredData = in.readString();
        mExtras = in.readBundle(AssistContent.class.getClassLoader());
    }

    public String getStructuredData() {
        return mStructuredData;
    }

    public void setStructuredData(String data) {
        mStructuredData = data;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mStructuredData);
        dest.writeBundle(mExtras);
    }

    public static final Creator<AssistContent> CREATOR = new Creator<AssistContent>() {
        @Override
        public AssistContent createFromParcel(Parcel in) {
            return new AssistContent(in);
        }

        @Override
        public AssistContent[] newArray(int size) {
            return new AssistContent[size];
        }
    };
}
