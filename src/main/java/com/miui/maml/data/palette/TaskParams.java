/*
 * Carries the inputs of one palette request, copied field by field from a Builder into public
 * final fields. The Bitmap and Rect are the same objects given to the builder, so later changes to
 * them show through here.
 */
package com.miui.maml.data.palette;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Parameters for palette tasks
 */
public class TaskParams {
    public final int actionType;
    public final Bitmap bitmap;
    public final int mainColor;
    public final Rect samplingBounds;
    public final String scheme;
    public final int toneIndex;

    private TaskParams(Builder builder) {
        this.actionType = builder.actionType;
        this.bitmap = builder.bitmap;
        this.mainColor = builder.mainColor;
        this.samplingBounds = builder.samplingBounds;
        this.scheme = builder.scheme;
        this.toneIndex = builder.toneIndex;
    }

    public static class Builder {
        /**
         * Unset defaults: mainColor 0 counts as no color, toneIndex is -1, and actionType 0 equals
         * ACTION_GET_MAIN_COLOR.
         */
        private int actionType;
        private Bitmap bitmap;
        private int mainColor = 0;
        private Rect samplingBounds;
        private String scheme;
        private int toneIndex = -1;

        public Builder actionType(int actionType) {
            this.actionType = actionType;
            return this;
        }

        public Builder bitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder mainColor(int mainColor) {
            this.mainColor = mainColor;
            return this;
        }

        public Builder samplingBounds(Rect samplingBounds) {
            this.samplingBounds = samplingBounds;
            return this;
        }

        public Builder scheme(String scheme) {
            this.scheme = scheme;
            return this;
        }

        public Builder toneIndex(int toneIndex) {
            this.toneIndex = toneIndex;
            return this;
        }

        /**
         * Build performs no checks, so a null bitmap, bounds or scheme passes through unchanged.
         */
        public TaskParams build() {
            return new TaskParams(this);
        }

        public boolean isMainColorValid() {
            return mainColor != 0;
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * 0 is the marker for unset, so a requested color of transparent black counts as invalid.
     */
    public boolean isMainColorValid() {
        return this.mainColor != 0;
    }

    public boolean isBitmapValid() {
        return this.bitmap != null && !this.bitmap.isRecycled() && 
               this.bitmap.getWidth() > 0 && this.bitmap.getHeight() > 0;
    }
}
