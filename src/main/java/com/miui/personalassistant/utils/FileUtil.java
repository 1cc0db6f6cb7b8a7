/*
 * Static file helpers that copy a content Uri or a stream into a file, delete files and directory
 * trees, read text from streams, files or assets, write a string to a file and pack files into a
 * zip. There is no shared state. readFile and readAsset both hand their reader to readFromReader,
 * deleteOrThrow falls back to deleteRecursively for directories, and zipFiles calls zipFile once
 * per list entry on a single stream. Most failures are logged and reported through return values,
 * while deleteOrThrow and the zip methods throw IOException.
 */
package com.miui.personalassistant.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.personalassistant.PAApplication;

import text.LikeUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class FileUtil {
    /**
     * A null reader is ignored, runtime exceptions from close are rethrown and checked ones are
     * dropped.
     */
    public static void closeQuietly(Reader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * Returns true only when every byte was copied and the output closed without error; a null uri
     * gives false at once.
     */
    public static boolean copyUriToFile(PAApplication context, Uri uri, File file) {
        if (uri == null) {
            return false;
        }
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            // If openFileDescriptor returns null, this dereference throws NullPointerException,
            // which the catch below turns into false.
            inputStream = new BufferedInputStream(new FileInputStream(parcelFileDescriptor.getFileDescriptor()));
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            // Closing inside the try sends an error while flushing the buffered tail to the catch,
            // so it returns false; the finally block then closes everything again.
            outputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(outputStream);
            IoUtils.closeQuietly(parcelFileDescriptor);
        }
    }

    /**
     * destFile is removed before anything is copied, and on failure it is deleted again below, so
     * a failed copy leaves no destination file.
     */
    public static boolean copyToFile(@Nullable FileInputStream inputStream, @Nullable File destFile) {
        if (!destFile.getParentFile().exists()) {
            destFile.getParentFile().mkdirs();
        }
        if (destFile.exists()) {
            String message = "copyToFile, destFile delete success? " + destFile.delete();
            Log.e("FileUtil", message);
        }
        // Copies into a temporary file first, then replaces destFile with it.
        File copiedFile = new File(destFile.getParent(), destFile.getName() + "_temp_" + System.currentTimeMillis());
        // An existing temp name aborts with false rather than being overwritten.
        if (copiedFile.exists()) {
            Log.e("FileUtil", "copyToFile, copied file exist");
            return false;
        }
        boolean success = false;
        // Try-with-resources closes both streams, and with them the caller's inputStream; any
        // exception while reading or writing is logged and leaves success false.
        try (BufferedInputStream bis = new BufferedInputStream(inputStream)) {
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(copiedFile))) {
                byte[] buffer = new byte[4096];
                while (true) {
                    int read = bis.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    bos.write(buffer, 0, read);
                    // Flushing after each 4096-byte chunk pushes every chunk to the file as soon
                    // as it is read.
                    bos.flush();
                }
                success = true;
            }
        } catch (Exception e) {
            Log.e("FileUtil", "copyToFile, exception occurred when bos write");
        }
        if (success) {
            boolean deleted;
            // destFile is checked again since the earlier delete may have failed; if it still
            // cannot be deleted, the rename is skipped and the copy counts as failed.
            if (destFile.exists()) {
                deleted = destFile.delete();
                String message = "copyToFile, destFile delete in success? " + deleted;
                Log.e("FileUtil", message);
            } else {
                deleted = true;
            }
            if (deleted) {
                // The result of renameTo becomes the method's result.
                success = copiedFile.renameTo(destFile);
            } else {
                success = false;
            }
            String message = "copyToFile, success after delete and rename, success? " + success;
            Log.e("FileUtil", message);
        }
        if (!success) {
            try {
                // The temp file goes first: if deleting it throws, destFile is left in place, and
                // the IOException from deleteOrThrow is only logged.
                deleteOrThrow(copiedFile);
                deleteOrThrow(destFile);
                Log.e("FileUtil", "copyToFile, delete copied and destFile when not success");
            } catch (Exception e) {
                String message = "copyToFile, exception when delete copied and destFile, exception : " + e.getMessage();
                Log.e("FileUtil", message);
            }
        }
        return success;
    }

    /**
     * Returns true for a path that does not exist. Because isDeleted is combined with &&, once one
     * child fails, later children get no delete attempt and the directory itself is kept; for
     * children [x, y, z] where y fails, z stays and the result is false.
     */
    public static boolean deleteRecursively(@NonNull File file) {
        boolean isDeleted = true;
        if (!file.exists()) {
            return true;
        }
        File[] children = null;
        if (file.exists() && file.isDirectory()) {
            // listFiles can return null, for example on an I/O error, and that is handled like an
            // empty directory.
            children = file.listFiles();
        }
        if (!(children == null || children.length == 0)) {
            for (File child : children) {
                if (child != null) {
                    if (child.isDirectory()) {
                        isDeleted = isDeleted && deleteRecursively(child);
                    } else {
                        isDeleted = isDeleted && child.delete();
                    }
                }
            }
        }
        if (isDeleted) {
            return file.delete();
        }
        return false;
    }

    /**
     * Only a plain file that fails to delete raises IOException; for a directory the boolean from
     * deleteRecursively is discarded, and a missing path does nothing.
     */
    public static void deleteOrThrow(@Nullable File file) throws IOException {
        if (file.exists()) {
            if (file.isFile()) {
                if (!file.delete()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("delete file ");
                    sb.append(file);
                    sb.append(" failed.");
                    throw new IOException(sb.toString());
                }
            } else if (file.isDirectory()) {
                deleteRecursively(file);
            }
        }
    }

    /**
     * Appending the separator makes "a/b" and "a/b/" name the same directory; an empty path, a
     * missing path or a path to a plain file does nothing.
     */
    public static void deleteDirectoryByPath(String directoryPath) {
        if (!TextUtils.isEmpty(directoryPath)) {
            String finalDirPath = directoryPath;
            if (!directoryPath.endsWith(File.separator)) {
                finalDirPath = LikeUtils.concat(finalDirPath, File.separator);
            }
            File file = new File(finalDirPath);
            if (file.exists() && file.isDirectory()) {
                String filePath;
                File[] children = file.listFiles();
                if (!(children == null || children.length == 0)) {
                    for (File child : children) {
                        if (child != null) {
                            filePath = child.getAbsolutePath();
                            if (child.isFile()) {
                                File temp = new File(filePath);
                                if (temp.exists() && temp.isFile()) {
                                    temp.delete();
                                }
                            } else {
                                // Subdirectories are emptied by recursion before the parent's own
                                // delete; every delete result is ignored, so a partial failure is
                                // silent.
                                deleteDirectoryByPath(filePath);
                            }
                        }
                    }
                }
                file.delete();
            }
        }
    }

    /**
     * Line breaks are dropped while joining, so a stream holding "a\nb" yields "ab"; null input or
     * an IOException gives null. Closing the reader also closes inputStream.
     */
    public static String readStream(FileInputStream inputStream) {
        if (inputStream == null) {
            Log.w("FileUtil", "loadFromIS: inputStream is null");
            return null;
        }
        try (InputStreamReader inputReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            BufferedReader reader = new BufferedReader(inputReader);
            StringBuilder stringBuilder = new StringBuilder();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    return stringBuilder.toString();
                }
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            Log.e("FileUtil", "loadFromIS: ", e);
            return null;
        }
    }

    public static String readFile(String filePath) {
        File file = new File(filePath);
        String result = "";
        try {
            // A missing file gives the empty string; FileReader decodes with the platform default
            // charset, and readFromReader drops line breaks.
            return readFromReader(new FileReader(file));
        } catch (FileNotFoundException e) {
            Log.e("FileUtil", "readFile: ", e);
            return result;
        }
    }

    public static String readAsset(Context context, String fileName) {
        Resources resources = context.getResources();
        String result = "";
        try {
            // An asset that cannot be opened yields the empty string; its stream is decoded with
            // the default charset.
            return readFromReader(new InputStreamReader(resources.getAssets().open(fileName)));
        } catch (IOException e) {
            Log.e("FileUtil", "readFileFromAssets: ", e);
            return result;
        }
    }

    /**
     * On an IOException the text read so far is returned instead of failing; any other Throwable
     * closes both readers and is rethrown. Both closes run on every path.
     */
    public static String readFromReader(InputStreamReader reader) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(reader);
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            Log.e("FileUtil", "readFileFromReader: ", e);
        } catch (Throwable th) {
            closeQuietly(reader);
            closeQuietly(bufferedReader);
            throw th;
        }
        closeQuietly(reader);
        closeQuietly(bufferedReader);
        return stringBuilder.toString();
    }

    public static void writeToFile(String fileName, String content) {
        // Nothing is written unless external storage reports "mounted", the value of
        // Environment.MEDIA_MOUNTED.
        if (Environment.getExternalStorageState().equals("mounted")) {
            FileOutputStream fileOutputStream = null;
            try {
                File file = new File(fileName);
                if (!file.exists()) {
                    // Missing parent directories are created first; an existing file is truncated
                    // and overwritten by the FileOutputStream below.
                    new File(file.getParent()).mkdirs();
                    file.createNewFile();
                }
                fileOutputStream = new FileOutputStream(file);
                // getBytes uses the platform default charset; exceptions are logged and never
                // reach the caller, while Errors are rethrown after the stream is closed.
                fileOutputStream.write(content.getBytes());
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Log.e("FileUtil", "IOException", e);
                }
            } catch (Exception e) {
                Log.e("FileUtil", "Exception", e);
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException closeException) {
                        Log.e("FileUtil", "IOException", closeException);
                    }
                }
            } catch (Throwable th) {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException closeException) {
                        Log.e("FileUtil", "IOException", closeException);
                    }
                }
                throw th;
            }
        }
    }

    /**
     * The entry takes resFile's bare name, so directory structure is lost, and two listed files
     * with the same name make ZipOutputStream throw a ZipException for the duplicate entry. A
     * missing path or a directory only logs a warning and adds no entry.
     */
    public static void zipFile(File resFile, ZipOutputStream zipout) throws FileNotFoundException, IOException {
        String entryName = "" + resFile.getName();
        if (resFile.exists() && resFile.isFile()) {
            // The copy buffer and the input buffer are both 524288 bytes, which is 512 KiB.
            byte[] b = new byte[524288];
            BufferedInputStream bis = null;
            try {
                bis = new BufferedInputStream(new FileInputStream(resFile), 524288);
                zipout.putNextEntry(new ZipEntry(entryName));
                while (true) {
                    int read = bis.read(b);
                    int len = read;
                    if (read == -1) {
                        break;
                    }
                    zipout.write(b, 0, len);
                }
            } finally {
                if (bis != null) {
                    bis.close();
                }
                zipout.flush();
                // The entry is closed in finally, so it is ended even when reading throws.
                zipout.closeEntry();
            }
        } else {
            Log.w("FileUtil", "zipFiles !(resFile.exists() && resFile.isFile()) resFile:" + resFile);
        }
    }

    public static void zipFiles(File zipFile, ArrayList<File> files) throws IOException {
        // Creates or truncates zipFile; the stream is closed in finally, which finishes the
        // archive even when an entry throws.
        ZipOutputStream zipout = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile), 524288));
        try {
            Iterator it = files.iterator();
            while (it.hasNext()) {
                File resFile = (File) it.next();
                if (resFile != null) {
                    try {
                        // Null entries are skipped, and a FileNotFoundException for one file is
                        // logged while the loop continues; other IOExceptions, such as a duplicate
                        // entry name, abort the whole call.
                        zipFile(resFile, zipout);
                    } catch (FileNotFoundException e) {
                        Log.e("FileUtil", "zipFiles catch FileNotFoundException e msg:" + e.getMessage());
                    }
                }
            }
        } finally {
            zipout.close();
        }
    }
}
