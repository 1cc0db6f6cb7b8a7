/*
 * Extracts ZIP archives into a directory entry by entry, caches the system OS version code, and
 * tests whether a MaMl item counts as available. unzip opens the archive, rejects entries whose
 * names contain "../", and hands each other entry to unzipEntry, which creates the directories or
 * files and copies the bytes. Checked exceptions from either method are rethrown unchecked through
 * rethrow, so callers get them without a throws clause.
 */
package com.miui.personalassistant.utils;

import android.util.Log;

import com.miui.personalassistant.widget.entity.ItemInfo;
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import miuix.core.util.SystemProperties;
import settings.ThemeCtaCache;

public final class ZipUtils {

    public static int pendingVersionCode = -1;
    /**
     * -1 marks the value as not yet read.
     */
    public static int osVersionCode = -1;

    /**
     * Extracts every entry of file into directory destDir. Extraction stops at the first rejected
     * entry, and files written before that point stay on disk.
     */
    public static void unzip(File file, File destDir) {
        try {
            ArrayList arrayList = new ArrayList();
            // try-with-resources closes the archive on every exit, including the early returns.
            try (ZipFile zipFile = new ZipFile(file)) {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry nextElement = entries.nextElement();
                    String name = nextElement.getName();
                    if (name.contains("../")) {
                        Log.e("ZipUtils", "it's dangerous!");
                        return;
                    }
                    if (!unzipEntry(destDir, arrayList, zipFile, nextElement, name)) {
                        return;
                    }
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Writes one entry to destDir + separator + name and records the target in arrayList before any
     * checks, even when it then fails. Returns false when the target exists as the wrong kind
     * (file versus directory) or cannot be created.
     */
    public static boolean unzipEntry(File destDir, ArrayList arrayList, ZipFile zipFile, ZipEntry nextElement, String name) {
        try {
            // The entry name is appended as it stands, so a nested name such as a/b.txt produces a
            // subpath under destDir.
            String path = new StringBuilder().append(destDir).append(File.separator).append(name).toString();
            File outFile = new File(path);
            arrayList.add(outFile);
            if (nextElement.isDirectory()) {
                if (outFile.exists()) {
                    if (!outFile.isDirectory()) {
                        return false;
                    }
                } else if (!outFile.mkdirs()) {
                    return false;
                }
            } else {
                // A new file first needs its parent directory, which is created if absent. If
                // createNewFile returns false or throws, the entry fails.
                if (!outFile.exists()) {
                    boolean checkParentPath = checkParentPath(outFile);
                    if (!checkParentPath) {
                        return false;
                    }
                    try {
                        checkParentPath = outFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        checkParentPath = false;
                    }
                    if (!checkParentPath) {
                        return false;
                    }
                } else if (!outFile.isFile()) {
                    return false;
                }
                // An existing file is overwritten, because FileOutputStream truncates it before
                // the copy. Both streams close when the block ends, even on an exception.
                try (BufferedInputStream inputStream = new BufferedInputStream(zipFile.getInputStream(nextElement));
                     OutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(outFile))) {
                    // Bytes are copied in 8192-byte chunks, writing only the count each read
                    // returned, until read gives -1 at the end of the entry.
                    byte[] buffer = new byte[8192];
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        bufferedOutputStream.write(buffer, 0, read);
                    }
                }
            }
            return true;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * True when the parent exists as a directory or mkdirs creates it. False when there is no
     * parent or the parent exists as a file.
     */
    private static boolean checkParentPath(File file) {
        File parentFile = file.getParentFile();
        boolean result = false;
        if (parentFile != null) {
            if (parentFile.exists()) {
                result = parentFile.isDirectory();
            } else {
                result = parentFile.mkdirs();
            }
        }
        return result;
    }


    public static int getOsVersionCode() {
        if (osVersionCode == -1) {
            // Reads the property once; 0 is used when it is not set.
            osVersionCode = SystemProperties.getInt("ro.mi.os.version.code", 0);
        }
        return osVersionCode;
    }


    public static boolean isMaMlItemAvailable(ItemInfo itemInfo) {
        // True only for a MaMl item whose status is not 1 while the theme CTA flag is false.
        return itemInfo instanceof MaMlItemInfo && itemInfo.status != 1
                && !ThemeCtaCache.themeAppCtaAllowed;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because T is erased, the cast does nothing at runtime and the original throwable is
        // thrown. The RuntimeException return type is never produced; it only lets callers write
        // throw rethrow(t).
        throw (T) thrown;
    }
}
