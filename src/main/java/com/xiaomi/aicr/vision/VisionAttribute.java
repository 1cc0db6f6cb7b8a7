/*
 * Describes what a vision result is: a type code, the flagged, confirmed and verified booleans,
 * and a Bundle of extras, all parceled. The Parcel constructor reads type, flagged, extras,
 * confirmed and verified in the same order that writeToParcel writes them. Parcel.readBoolean and
 * writeBoolean exist only from API level 29.
 */
package com.xiaomi.aicr.vision;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class VisionAttribute implements Parcelable{

    final public static int VISION_TYPE_UNKNOW = -1;

    /**
     * Class codes sit in the high bits, for example TEXT 0x1000000 and CAR 0x4000000. Subtypes add
     * a small number to their class, so TEXT_LINE 0x1000001 is TEXT plus 1.
     */
    final public static int VISION_TYPE_CLASS_FACE = 0x3000000;
    final public static int VISION_TYPE_CLASS_TEXT = 0x1000000;
    final public static int VISION_TYPE_CLASS_BUILDING = 0x5000000;
    final public static int VISION_TYPE_CLASS_CAR = 0x4000000;
    final public static int VISION_TYPE_CLASS_ENTITY = 0x20000000;

    final public static int VISION_TYPE_TEXT_LINE = 0x1000001;
    final public static int VISION_TYPE_TEXT_PARAGRAPH = 0x1000002;
    /**
     * Its class bits are 0x6000000, which no CLASS constant here names.
     */
    final public static int VISION_TYPE_PRIVATE_INFO = 0x6000001;

    /**
     * Entity subtypes are CLASS_ENTITY plus the Entity NER_TYPE code 1 to 9, so TEL is 0x20000000
     * + 3.
     */
    final public static int VISION_TYPE_ENTITY_LOCATION = 0x20000001;
    final public static int VISION_TYPE_ENTITY_ID = 0x20000002;
    final public static int VISION_TYPE_ENTITY_TEL = 0x20000003;
    final public static int VISION_TYPE_ENTITY_BCN = 0x20000004;
    final public static int VISION_TYPE_ENTITY_TRAIN = 0x20000005;
    final public static int VISION_TYPE_ENTITY_FLN = 0x20000006;
    final public static int VISION_TYPE_ENTITY_CAR = 0x20000007;
    final public static int VISION_TYPE_ENTITY_ORDER=0x20000008;
    final public static int VISION_TYPE_ENTITY_ENO=0x20000009;

    public boolean flagged;
    public Bundle extras;
    public int type;
    public boolean confirmed;
    public boolean verified;
    /**
     * Defaults to type -1 with all three flags false and an empty Bundle.
     */
    public VisionAttribute() {
        this(VISION_TYPE_UNKNOW);
    }

    public VisionAttribute(int type) {
        this.type = type;
        flagged = false;
        extras = new Bundle();
        confirmed = false;
        verified = false;
    }

    public VisionAttribute(Parcel in) {
        type = in.readInt();
        flagged = in.readBoolean();
        // If a null extras was written, it comes back as null.
        extras = in.readBundle();
        confirmed = in.readBoolean();
        verified = in.readBoolean();
    }

    public static final Parcelable.Creator<VisionAttribute> CREATOR = new Parcelable.Creator<VisionAttribute>() {

        @Override
        public VisionAttribute createFromParcel(Parcel source) {
            return new VisionAttribute(source);
        }

        @Override
        public VisionAttribute[] newArray(int size) {
            return new VisionAttribute[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeBoolean(flagged);
        dest.writeBundle(extras);
        dest.writeBoolean(confirmed);
        dest.writeBoolean(verified);
    }
}
