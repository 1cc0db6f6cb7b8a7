// Stand-in for the MAML engine's ResourceManager: hands out the files of one theme package
// through its ResourceLoader.
package com.miui.maml;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ResourceManager {
    private final ResourceLoader mLoader;

    public ResourceManager(ResourceLoader loader) {
        mLoader = loader;
    }

    public ResourceLoader getResourceLoader() {
        return mLoader;
    }

    /** Releases what the manager holds; this stand-in reads each file whole and keeps nothing open. */
    public void finish(boolean keepResource) {
    }

    public InputStream getInputStream(String path) {
        return mLoader != null ? mLoader.getInputStream(path) : null;
    }

    /** Decodes the package file at path; null when it is missing or no image. */
    public Bitmap getBitmap(String path) {
        InputStream in = getInputStream(path);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
