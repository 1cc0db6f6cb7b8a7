/*
 * Carries one named-entity hit (its text, a type code from the NER_TYPE constants, and start and
 * end positions) and moves it across a Parcel. writeToParcel and the Parcel constructor handle the
 * four fields in the same order: text, type, start, end. A new field must be added at the same
 * place in both.
 */
package com.xiaomi.aicr.nlp;

import android.os.Parcel;
import android.os.Parcelable;

public class Entity implements Parcelable {
    /**
     * Codes run from 0 to 9, and each equals the low bits of the matching VISION_TYPE_ENTITY value
     * in VisionAttribute; for example, NER_TYPE_TEL 3 pairs with 0x20000003.
     */
    final public static int NER_TYPE_UNKNOW = 0;
    final public static int NER_TYPE_LOCATION = 1;
    final public static int NER_TYPE_ID = 2;
    final public static int NER_TYPE_TEL = 3;
    final public static int NER_TYPE_BCN = 4;
    final public static int NER_TYPE_TRAIN = 5;
    final public static int NER_TYPE_FLN = 6;
    final public static int NER_TYPE_CAR = 7;
    final public static int NER_TYPE_ORDER=8;
    final public static int NER_TYPE_ENO=9;
    public String text;
    public int type;
    /**
     * Positions stay -1 until set; the Parcel constructor overwrites both with whatever values
     * were written.
     */
    public int start = -1;
    public int end = -1;

    public Entity(Parcel in) {
        text = in.readString();
        type = in.readInt();
        start = in.readInt();
        end = in.readInt();
    }

    public static final Parcelable.Creator<Entity> CREATOR = new Parcelable.Creator<Entity>() {

        @Override
        public Entity createFromParcel(Parcel source) {
            return new Entity(source);
        }

        @Override
        public Entity[] newArray(int size) {
            return new Entity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(type);
        dest.writeInt(start);
        dest.writeInt(end);
    }
    /**
     * Builds a one-line debug string; a null text is appended as "null".
     */
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("text: ").append(text)
        .append(",mType:").append(type)
        .append(",start:").append(start)
        .append(",end").append(end);
        return sb.toString();
    }
}
