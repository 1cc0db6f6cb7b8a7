// Stand-in for the MAML engine's BitmapProvider: what an image element draws, a bitmap with the
// version it was loaded in.
package com.miui.maml.elements;

import android.graphics.Bitmap;

public abstract class BitmapProvider {
    public static class VersionedBitmap {
        private final Bitmap mBitmap;
        private final int mVersion;

        public VersionedBitmap(Bitmap bitmap, int version) {
            mBitmap = bitmap;
            mVersion = version;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }
    }

    public abstract VersionedBitmap getBitmap(String src);
}
