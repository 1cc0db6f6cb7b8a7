/*
 * Base vision result: an attribute plus named float arrays in boxes, parceled so that CREATOR can
 * rebuild the right subclass. writeToParcel writes the attribute first, then the key list, then
 * each array's length and values. CREATOR reads the attribute itself and picks Text or
 * VisionObject from its type. The constructor then reads the keys and arrays, and a subclass reads
 * its own fields after that.
 */
package com.xiaomi.aicr.vision;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class VisionObject implements Parcelable {
    /**
     * The map reference is final; only its contents change.
     */
    public final HashMap<String, float[]> boxes = new HashMap<String, float[]>();
    public VisionAttribute attribute;

    public VisionObject() {
        this(new VisionAttribute(VisionAttribute.VISION_TYPE_UNKNOW));
    }

    public VisionObject(VisionAttribute attr) {
        attribute = attr;
    }

    /**
     * Expects the caller to have already read the attribute from the Parcel, as CREATOR does. The
     * i-th array read is stored under the i-th key.
     */
    public VisionObject(Parcel in, VisionAttribute attr) {
        this(attr);
        ArrayList key = new ArrayList<String>();
        in.readStringList(key);
        for (int i=0; i<key.size(); i++) {
            // Each length is read first because readFloatArray fills a preallocated array and
            // throws if the sizes differ.
            int size = in.readInt();
            float value[] = new float[size];
            in.readFloatArray(value);
            boxes.put((String)key.get(i), value);
        }
    }

    public static final Parcelable.Creator<VisionObject> CREATOR = new Parcelable.Creator<VisionObject>() {

        @Override
        public VisionObject createFromParcel(Parcel source) {
            VisionObject obj = null;
            VisionAttribute attr = source.readParcelable(VisionAttribute.class.getClassLoader());
            // Any type whose class bits equal CLASS_TEXT is rebuilt as Text, e.g. 0x1000002 with
            // the bits below 0x1000000 cleared equals 0x1000000. attr must not be null here.
            if ((attr.type & -Integer.highestOneBit(VisionAttribute.VISION_TYPE_CLASS_TEXT))
                    == VisionAttribute.VISION_TYPE_CLASS_TEXT) {
                obj = new Text(source, attr);
            } else
                obj = new VisionObject(source, attr);
            return obj;
        }

        @Override
        public VisionObject[] newArray(int size) {
            return new VisionObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(attribute, flags);
        // Keys and values come from the same unchanged HashMap, so the i-th value written matches
        // the i-th key when read back.
        dest.writeStringList(new ArrayList(boxes.keySet()));
        for (float[] value : boxes.values()) {
            dest.writeInt(value.length);
            dest.writeFloatArray(value);
        }
    }
}
