/*
 * Pairs a day MaterialToken with an optional night MaterialToken and carries them across a Parcel.
 * writeToParcel writes a count of 0, 1 or 2 followed by that many MaterialToken payloads. The
 * Parcel constructor, reached through CREATOR, reads the same layout back.
 */
package miuix.theme.token;

import android.os.Parcel;
import android.os.Parcelable;

public class MaterialDayNightToken implements Parcelable {

    public final MaterialToken dayToken;

    public final MaterialToken nightToken;

    public MaterialDayNightToken(MaterialToken dayToken, MaterialToken nightToken) {
        this.dayToken = dayToken;
        this.nightToken = nightToken;
    }

    public MaterialDayNightToken(MaterialToken dayToken) {
        this.dayToken = dayToken;
        this.nightToken = null;
    }

    public MaterialDayNightToken(Parcel in) {
        int count = in.readInt();
        // A count below 1 yields two nulls and any count above 1 reads two tokens, so the reading
        // order must match the order writeToParcel uses.
        if (count < 1) {
            this.dayToken = null;
            this.nightToken = null;
        } else if (count == 1) {
            this.dayToken = new MaterialToken(in);
            this.nightToken = null;
        } else {
            this.dayToken = new MaterialToken(in);
            this.nightToken = new MaterialToken(in);
        }
    }

    public static final Creator<MaterialDayNightToken> CREATOR = new Creator<MaterialDayNightToken>() {
        @Override
        public MaterialDayNightToken createFromParcel(Parcel in) {
            return new MaterialDayNightToken(in);
        }

        @Override
        public MaterialDayNightToken[] newArray(int size) {
            return new MaterialDayNightToken[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // With dayToken null the count is 0 whatever nightToken holds, so such an instance reads
        // back with both fields null.
        if (dayToken != null && nightToken != null) {
            dest.writeInt(2);
            dayToken.writeToParcel(dest, flags);
            nightToken.writeToParcel(dest, flags);
        } else if (dayToken != null) {
            dest.writeInt(1);
            dayToken.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
    }
}
