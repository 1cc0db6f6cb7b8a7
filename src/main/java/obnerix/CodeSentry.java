/*
 * Builds a fingerprint of app code. scanPaths takes apk or dex paths, unzips each apk into a cache
 * directory, parses every dex and runs one ScanTask per parsed dex on a thread pool. It blocks
 * until the pool terminates, then calls finishScan. finishScan reads every file under the class
 * cache directory at packagePath, joins their MD5 hex strings in sorted path order, hashes that
 * string again and posts the hex to the main thread, or an empty string if nothing was found. The
 * class cache is wiped before and after each scan, so a run sees only its own output.
 */
package obnerix;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;


import com.miui.personalassistant.utils.ZipUtils;
import com.norsabex.android.sdk.dex.DexFileLoader;
import com.norsabex.android.sdk.dex.DexInfo;
import com.xiaomi.passport.accountmanager.ScanFinishRunnable;

import config2.SortedItemHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CodeSentry {
    /**
     * Bound to the main looper, so the ScanFinishRunnable posted at the end of finishScan runs on
     * the UI thread whatever thread did the scan.
     */
    public final android.os.Handler mainHandler = new android.os.Handler(
    					Looper.getMainLooper());
    public final Context context;
    public volatile boolean running;
    public final String resourcePath;
    public Path rootDir;
    public ExecutorService executor;
    public ScanCallback callback;
    public String scanId;
    /**
     * Slash form of the package name, for example "com.example.app" becomes "com/example/app", and
     * resourcePath then becomes "com/example/app/R".
     */
    public final String packagePath;
    
    public CodeSentry(Context context, String packageName) {
        if(context == null) {
            throw new NullPointerException("init CodeSentry context must not null!");
        }
        this.context = context;
        // String.replace with a CharSequence is literal, not a regex, so every dot becomes a
        // slash; a null packageName throws NullPointerException here.
        packagePath = packageName.replace(".", "/");
        resourcePath = packagePath + "/R";
    }

    /**
     * Deletes files and subdirectories before their parent, because File.delete only removes empty
     * directories; any exception is swallowed, so a failed delete is silent.
     */
    public static void deleteRecursively(File target) {
        try {
            if (target != null && target.exists()) {
                if (!target.isFile()) {
                    File[] children = target.listFiles();
                    for (File child : children) {
                        if (child.isFile()) {
                            child.delete();
                        } else {
                            deleteRecursively(child);
                        }
                    }
                }
                target.delete();
            }
        } catch (Exception ignored) {
        }
    }

    // Collects all files below dir in sorted order, depth first.
    public static void collectFiles(File dir, ArrayList<File> out) {
        if (!dir.exists()) {
            return;
        }
        if (dir.isFile()) {
            out.add(dir);
            return;
        }
        // Sorting by pathname keeps the file order, and so the combined hash in finishScan, the
        // same from run to run.
        List<File> files = Arrays.asList(dir.listFiles());
        Collections.sort(files);
        Iterator<File> iterator = files.iterator();
        while (true) {
            while (iterator.hasNext()) {
                File f = iterator.next();
                if (f.isFile()) {
                    out.add(f);
                } else {
                    collectFiles(f, out);
                }
            }
            return;
        }
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks; returns null instead of throwing on
     * any failure.
     */
    public static byte[] readBytes(File f) {
        try (FileInputStream is = new FileInputStream(f);
             ByteArrayOutputStream os = new ByteArrayOutputStream()) {
            byte[] buf = new byte[1024];
            int n;
            while ((n = is.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
            return os.toByteArray();
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    // Hashes the MD5 values of all extracted class files and posts the result to the main thread.
    public final void finishScan(boolean success) {
        // Stays null when success is false, the directory has no files or hashing throws, and a
        // null result leads to posting an empty string.
        StringBuffer result = null;
        if (success) {
            try {
                File dir = new File(getClassCacheDir(), packagePath);
                ArrayList<File> files = new ArrayList<>();
                collectFiles(dir, files);
                if (!files.isEmpty()) {
                    StringBuffer sb = new StringBuffer();
                    for (File f : files) {
                        String md5 = HashUtils.fileMd5(f);
                        f.getName();
                        sb.append(md5);
                    }
                    result = sb;
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
        // The extracted files are removed before the result is posted, whatever the outcome.
        deleteRecursively(getClassCacheDir());
        if (result == null) {
            mainHandler.post(new ScanFinishRunnable(this,""));
        } else {
            // For two files the input is two 32-char hex strings joined into 64 chars, and hashing
            // that gives the final 32-char uppercase hex. The input is ASCII hex, so the default
            // charset of getBytes does not change the bytes.
            String input = result.toString();
            String md5 = null;
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] digest = md.digest(input.getBytes());
                // If MD5 is unavailable, md5 stays null and null is what gets posted.
                md5 = HashUtils.toHex(digest);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            mainHandler.post(new ScanFinishRunnable(this, md5));
        }
    }

    // Copies the apk into the cache and unzips it into the "umeFile" cache directory.
    public final File unpackApk(File apkFile) {
        // The same fixed name is reused for every apk, so each call overwrites the previous copy.
        File tempZip = new File(context.getCacheDir(), "baseApk.zip");
        try (FileInputStream in = new FileInputStream(apkFile);
             FileOutputStream out = new FileOutputStream(tempZip)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.getMessage();
            // A partial copy is removed, so the exists check below returns null on any copy
            // failure.
            tempZip.delete();
        }
        if (!tempZip.exists()) {
            return null;
        }
        // Old contents are cleared so dex files left by a previous apk are not scanned again.
        File dexDir = new File(getCacheSubPath("umeFile"));
        File[] files = dexDir.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                deleteRecursively(f);
            }
        }
        try {
            // Unzip errors are ignored; the directory is returned even if it is only partly
            // filled.
            ZipUtils.unzip(tempZip, dexDir);
        } catch (Exception e) {
            e.getMessage();
        }
        return dexDir;
    }

    public final void scanPaths(List<String> paths) {
        scanId = null;
        deleteRecursively(getClassCacheDir());
        // A new pool per call; a cached pool starts threads as needed, so all dex tasks can run at
        // once.
        executor = Executors.newCachedThreadPool();
        for (String pathStr : paths) {
            try {
                if (TextUtils.isEmpty(pathStr))
                    continue;

                if (pathStr.endsWith(".apk")) {
                    File apkFile = new File(pathStr);
                    File dexDir = unpackApk(apkFile);
                    if (dexDir == null || !dexDir.exists()) {
                        continue;
                    }
                    File[] dexFiles = dexDir.listFiles();
                    if (dexFiles == null || dexFiles.length == 0) {
                        continue;
                    }
                    for (File dex : dexFiles) {
                        // Only top-level entries ending in ".dex", such as classes.dex or
                        // classes2.dex, are parsed; subdirectories of the unzipped apk are
                        // skipped.
                        if (!dex.exists() || !dex.isFile() || !dex.getName().endsWith(".dex")) {
                            continue;
                        }
                        SortedItemHolder holder = new SortedItemHolder();
                        byte[] bytes = readBytes(dex);
                        DexInfo info = DexFileLoader.openDexFile(bytes, holder);
                        if (info != null) {
                            executor.execute(new ScanTask(this, info));
                        }
                    }
                    // The temporary dex files and zip are removed right after submission; each
                    // task works from a DexInfo built from bytes already read into memory.
                    deleteRecursively(dexDir);
                    deleteRecursively(new File(context.getCacheDir(), "baseApk.zip"));
                }
                else if (pathStr.endsWith(".dex")) {
                    byte[] dexBytes = readBytes(new File(pathStr));
                        SortedItemHolder holder = new SortedItemHolder();
                        DexInfo info = DexFileLoader.openDexFile(dexBytes, holder);
                        if (info != null) {
                            executor.execute(new ScanTask(this, info));
                    }
                }
            } catch (Throwable t) {
                t.getMessage();
            }
        }
        // shutdown lets queued tasks finish but accepts no new ones; isTerminated becomes true
        // only after shutdown once every task has ended.
        executor.shutdown();
        // Spin until all scan tasks have completed.
        do {
            if (executor != null && executor.isTerminated()) {
                this.executor = null;
                // finishScan runs on the thread that called scanPaths, not on a pool thread.
                finishScan(true);
                break;
            }
        } while (true);
    }

    public final String getCacheSubPath(String subDir) {
        File dir = new File(context.getCacheDir(), subDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The trailing separator gives a result like ".../cache/class/", ready for names to be
        // appended.
        return dir.getAbsolutePath() + File.separator;
    }

    public final File getClassCacheDir() {
        File dir = new File(getCacheSubPath("class"));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

}
