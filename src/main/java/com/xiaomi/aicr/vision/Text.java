/*
 * A VisionObject for text results that adds an info string, written after the base fields and read
 * after them, so it follows the attribute and boxes in the Parcel.
 */
package com.xiaomi.aicr.vision;

import android.os.Parcel;

public class Text extends VisionObject {
    public String info;

    public Text(Parcel in, VisionAttribute attr) {
        super(in, attr);
        this.attribute = attr;
        info = in.readString();
    }
    public String toString(){
        String ret = "info: " + info;
        // Boxes appear in HashMap iteration order, which is not fixed.
        for (float[] box : boxes.values()) {
            ret += "box: " + java.util.Arrays.toString(box);
        }
        return ret;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(info);
    }
}
