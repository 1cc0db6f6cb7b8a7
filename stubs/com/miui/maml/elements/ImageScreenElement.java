// Stand-in for the MAML engine's ImageScreenElement: an element showing an image file of the theme
// package (its src attribute), decoded by the package's ResourceManager on first use.
package com.miui.maml.elements;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.miui.maml.ScreenElementRoot;

import org.w3c.dom.Element;

public class ImageScreenElement extends AnimatedScreenElement {
    private final String mSrc;
    private BitmapProvider.VersionedBitmap mBitmap;

    public ImageScreenElement(Element ele, ScreenElementRoot root) {
        super(ele, root);
        mSrc = ele != null ? ele.getAttribute("src") : "";
    }

    /** The element's image ([src] names another package file when given), or null. */
    public BitmapProvider.VersionedBitmap getBitmap(String src) {
        String path = TextUtils.isEmpty(src) ? mSrc : src;
        if (mBitmap == null && !TextUtils.isEmpty(path) && getContext().mResourceManager != null) {
            Bitmap bitmap = getContext().mResourceManager.getBitmap(path);
            if (bitmap != null) {
                mBitmap = new BitmapProvider.VersionedBitmap(bitmap, 0);
            }
        }
        return mBitmap;
    }
}
