// Stand-in for the MAML engine's ZipResourceLoader: reads the files of a theme package kept as a
// zip file or as an unpacked folder. A locale variant sits under "<language>_<COUNTRY>/" or
// "<language>/" inside the package.
package com.miui.maml.util;

import android.util.Log;

import com.miui.maml.ResourceLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceLoader extends ResourceLoader {
    private static final String TAG = "ZipResourceLoader";
    private final String mPath;

    public ZipResourceLoader(String path) {
        mPath = path;
    }

    @Override
    public String getResourcePath() {
        return mPath;
    }

    @Override
    public InputStream getInputStream(String path) {
        if (mPath == null || path == null) {
            return null;
        }
        if (mLocale != null) {
            InputStream localized = open(mLocale.getLanguage() + "_" + mLocale.getCountry() + "/" + path);
            if (localized == null) {
                localized = open(mLocale.getLanguage() + "/" + path);
            }
            if (localized != null) {
                return localized;
            }
        }
        return open(path);
    }

    private InputStream open(String name) {
        File root = new File(mPath);
        try {
            if (root.isDirectory()) {
                File file = new File(root, name);
                return file.isFile() ? new FileInputStream(file) : null;
            }
            if (!root.isFile()) {
                return null;
            }
            // The entry is read whole so the zip can be closed before the stream is handed out.
            try (ZipFile zip = new ZipFile(root)) {
                ZipEntry entry = zip.getEntry(name);
                if (entry == null) {
                    return null;
                }
                try (InputStream in = zip.getInputStream(entry)) {
                    return new ByteArrayInputStream(in.readAllBytes());
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "open " + name + " in " + mPath, e);
            return null;
        }
    }
}
