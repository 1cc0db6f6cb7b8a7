/*
 * Holds segmentation output as three parallel raw lists (bitmaps, masks and scores) and parcels
 * them. Bitmaps travel as a typed list of Bitmap. Masks and scores travel as generic lists and are
 * read back with the float[] class loader.
 */
package com.xiaomi.aicr.vision.imagesegment;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SegmentResult implements Parcelable {
    public ArrayList bitmaps;
    public ArrayList masks;
    public ArrayList scores;

    /**
     * Leaves all three lists null until the caller fills them.
     */
    public SegmentResult() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(bitmaps);
        dest.writeList(masks);
        dest.writeList(scores);
    }

    public SegmentResult(Parcel in) {
        // Reads in the order writeToParcel writes: bitmaps, then masks, then scores.
        this.bitmaps = in.createTypedArrayList(Bitmap.CREATOR);
        masks = new ArrayList();
        // readList appends to the given list, so a fresh list is created first.
        in.readList(masks, float[].class.getClassLoader());
        scores = new ArrayList();
        in.readList(scores, float[].class.getClassLoader());
    }

    public static final Parcelable.Creator<SegmentResult> CREATOR = new Parcelable.Creator<SegmentResult>() {
        @Override
        public SegmentResult createFromParcel(Parcel source) {
            return new SegmentResult(source);
        }

        @Override
        public SegmentResult[] newArray(int size) {
            return new SegmentResult[size];
        }
    };
}
