// Stand-in for the MAML engine's ResourceLoader (reads the files of a widget theme package; the
// engine library is not served by a registry): opens a file of the package by its path inside
// it, preferring the variant of the chosen locale when the package has one.
package com.miui.maml;

import java.io.InputStream;
import java.util.Locale;

public abstract class ResourceLoader {
    protected Locale mLocale;

    /** Chooses the locale whose variants are read first; returns this loader. */
    public ResourceLoader setLocal(Locale locale) {
        mLocale = locale;
        return this;
    }

    /** The package's file or folder on disk, or null for a loader that reads from elsewhere. */
    public String getResourcePath() {
        return null;
    }

    /** Tells loaders apart in names made from it: the loader's kind and its package path. */
    public String getID() {
        return getClass().getName() + ":" + getResourcePath();
    }

    /** The file at [path] inside the package, or null when the package has none. */
    public abstract InputStream getInputStream(String path);

    /** The bytes of the file at [path] inside the package, or null when the package has none. */
    public byte[] getBytes(String path) {
        InputStream in = getInputStream(path);
        if (in == null) {
            return null;
        }
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (java.io.IOException e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (java.io.IOException ignored) {
            }
        }
    }
}
