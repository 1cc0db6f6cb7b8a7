/*
 * Stores and loads header-image data as files in an app-private folder, and builds the intents
 * that pick a photo in the gallery app and crop it. Every path goes through pathForTempFile, which
 * resolves a name under filesDir/images/assistant and creates that folder on demand, so reads,
 * writes, deletes and the cropped-photo content URI all share one directory. A pick intent is
 * followed by a crop intent that takes the picked URI and an output URI, such as the one from
 * generateTempCroppedPhotoUri. That output file, LOCAL_PHOTO_FILE_NAME, is also where
 * copyCropPhotoFromPA writes the provider's image. The header info and the closed-id list are kept
 * as fastjson text, and writing null deletes their file. Most methods log exceptions and return
 * null or false instead of throwing.
 */
package com.miui.home.launcher.assistant.transition.core.utils;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.operation.model.OpeHeaderImageInfo;
import com.miui.home.launcher.assistant.provider.AssistantContentStorage;
import com.miui.personalassistant.util.Device;
import com.miui.personalassistant.util.FileUtils;
import com.miui.personalassistant.util.FileUtils;
import com.miui.personalassistant.util.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

public class PhotoPickUtils {
    private static final String TAG = "PhotoPickUtils";
    public static final String CLOSED_OPE_ID_FILE_NAME = "closed_ope_id";
    public static final String FILE_NAME_OpeImage = "operation_photo";
    public static final String FILE_NAME_OpeImageInfo = "operation_photo_info";
    public static final String HEADER_PATH = "images/assistant";
    public static final String HEADER_SDCARD_PATH = "/.personalassistant/crop/";
    public static final String LOCAL_PHOTO_FILE_NAME = "croped_header_background.png";
    public static final String MIUI_GALLERY = "com.miui.gallery";

    /**
     * Chosen once, when the class loads, from AssistantContext.decoupled().
     * FileProvider.getUriForFile throws IllegalArgumentException unless this authority matches a
     * FileProvider declared in the manifest, so both strings must stay in step with the manifest.
     */
    public static final String FILE_PROVIDER_AUTHORITY =
            AssistantContext.decoupled()
                    ? "com.miui.personalassistant.fileprovider"
                    : "com.miui.home.fileprovider";

    /**
     * Resolves the name through pathForTempFile and returns true only for an existing regular
     * file. A directory with that name gives false, and so does any exception, which is logged.
     * The read methods below call this first so they can return null without opening a missing
     * file.
     */
    public static boolean isTempFileExist(Context context, String fileName) {
        try {
            File file = new File(pathForTempFile(context, fileName));
            PALog.d(TAG, "tempPhoto = " + file.getAbsolutePath());
            if (file.exists() && file.isFile()) {
                return true;
            }
        } catch (Exception e) {
            PALog.e(TAG, e.toString());
        }
        return false;
    }

    /**
     * Returns the result of File.delete, so a file that was already absent gives false. The write
     * methods use this to clear their file when they are handed null.
     */
    public static boolean deleteTempFile(Context context, String fileName) {
        try {
            return new File(pathForTempFile(context, fileName)).delete();
        } catch (Exception e) {
            PALog.e(TAG, e.toString());
            return false;
        }
    }

    /**
     * Wraps the crop output file, LOCAL_PHOTO_FILE_NAME, in a content URI so another app can write
     * to it under a granted permission. Unlike most methods here, exceptions from getUriForFile
     * are not caught and reach the caller.
     */
    public static Uri generateTempCroppedPhotoUri(Context context) {
        return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, new File(pathForTempFile(context, LOCAL_PHOTO_FILE_NAME)));
    }

    /**
     * Every file here lives under <filesDir>/images/assistant, created on first use. For example,
     * closed_ope_id becomes <filesDir>/images/assistant/closed_ope_id. If the folder can't be
     * created, or anything throws, the result is the empty string and callers carry on with that
     * path.
     */
    private static String pathForTempFile(Context context, String fileName) {
        try {
            File file = new File(context.getFilesDir(), HEADER_PATH);
            return (file.exists() || file.mkdirs()) ? new File(file, fileName).getAbsolutePath() : "";
        } catch (Exception e) {
            PALog.e(TAG, e.toString());
            return "";
        }
    }

    public static Intent getPhotoPickIntent() {
        Intent intent = new Intent("android.intent.action.PICK", null);
        intent.setPackage(MIUI_GALLERY);
        intent.setType("image/*");
        return intent;
    }

    /**
     * uri is the source image and uri2 is the output target. The output extra, grant flags and
     * clip data are added first, then the crop-size extras.
     */
    public static Intent getPhotoCropIntent(Context context, Uri uri, Uri uri2) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setPackage(MIUI_GALLERY);
        intent.setDataAndType(uri, "image/*");
        addPhotoPickerExtras(intent, uri2);
        addCropExtras(context, intent);
        return intent;
    }

    /**
     * Flag value 3 is FLAG_GRANT_READ_URI_PERMISSION (1) combined with
     * FLAG_GRANT_WRITE_URI_PERMISSION (2). These grants cover the intent's data and ClipData URIs
     * but not extras, so the output URI is also set as ClipData; without that, the receiver could
     * not write to it.
     */
    public static void addPhotoPickerExtras(Intent intent, Uri uri) {
        intent.putExtra("output", uri);
        intent.addFlags(3);
        intent.setClipData(ClipData.newRawUri("output", uri));
    }

    /**
     * Requests a 1080:800 crop scaled to the display width. outputY uses integer division and
     * truncates: a width of 1080 gives 800, and a width of 1440 gives 1440*800/1080 = 1066.
     */
    public static void addCropExtras(Context context, Intent intent) {
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("aspectX", 1080);
        intent.putExtra("aspectY", 800);
        int displayWidth = Device.getDisplayWidth(context);
        int outputY = (displayWidth * 800) / 1080;
        intent.putExtra("outputX", displayWidth);
        intent.putExtra("outputY", outputY);
    }

    /**
     * Returns null for a missing file, a decode failure, an exception or an OutOfMemoryError.
     * OutOfMemoryError is caught separately because it is an Error rather than an Exception, and a
     * large image can exhaust memory while it decodes.
     */
    public static Bitmap getBitmapFromDisk(Context context, String fileName) {
        try {
            if (!isTempFileExist(context, fileName)) {
                return null;
            }
            return BitmapFactory.decodeFile(pathForTempFile(context, fileName));
        } catch (Exception e) {
            PALog.e(TAG, e.toString());
            return null;
        } catch (OutOfMemoryError e2) {
            PALog.e(TAG, e2.toString());
            return null;
        }
    }

    /**
     * Returns true whenever FileUtils.writeBitmapToFile returns without throwing; only a thrown
     * exception makes the result false.
     */
    public static boolean writeBitmapToDisk(Context context, String fileName, Bitmap bitmap) {
        try {
            FileUtils.writeBitmapToFile(bitmap, pathForTempFile(context, fileName));
            return true;
        } catch (Exception e) {
            PALog.e(TAG, "writeBitmapToDisk: failed, " + e.getMessage());
            return false;
        }
    }

    /**
     * Parses the info file as JSON into OpeHeaderImageInfo with fastjson. A missing or empty file,
     * or a parse failure, yields null.
     */
    public static OpeHeaderImageInfo getOpeInfoFromDisk(Context context) {
        try {
            if (!isTempFileExist(context, FILE_NAME_OpeImageInfo)) {
                return null;
            }
            String readFile = FileUtils.readFile(pathForTempFile(context, FILE_NAME_OpeImageInfo));
            if (TextUtils.isEmpty(readFile)) {
                return null;
            }
            return JSON.parseObject(readFile, OpeHeaderImageInfo.class);
        } catch (Exception e) {
            PALog.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * The ids are stored as a JSON array of strings. Null means no file, an empty file, or a read
     * or parse error, so callers must handle null separately from an empty list.
     */
    public static List<String> getClosedOpeIds(Context context) {
        try {
            if (!isTempFileExist(context, CLOSED_OPE_ID_FILE_NAME)) {
                return null;
            }
            String readFile = FileUtils.readFile(pathForTempFile(context, CLOSED_OPE_ID_FILE_NAME));
            if (TextUtils.isEmpty(readFile)) {
                return null;
            }
            return JSON.parseArray(readFile, String.class);
        } catch (Exception e) {
            PALog.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * Null clears the info by deleting the file, after which getOpeInfoFromDisk returns null.
     * Otherwise the object is serialized to JSON and the result of FileUtils.saveFile is returned.
     */
    public static boolean writeOpeInfoToDisk(Context context, OpeHeaderImageInfo opeHeaderImageInfo) {
        try {
            if (opeHeaderImageInfo == null) {
                return deleteTempFile(context, FILE_NAME_OpeImageInfo);
            }
            return FileUtils.saveFile(pathForTempFile(context, FILE_NAME_OpeImageInfo), JSON.toJSONString(opeHeaderImageInfo));
        } catch (Exception e) {
            PALog.e(TAG, "writeOpeInfoToDisk: failed, " + e.getMessage());
            return false;
        }
    }

    /**
     * Follows the same pattern as writeOpeInfoToDisk: a null list deletes the file. An empty list
     * is written as [] and is read back as an empty list rather than null.
     */
    public static boolean writeClosedOpeIdToDisk(Context context, List<String> list) {
        try {
            if (list == null) {
                return deleteTempFile(context, CLOSED_OPE_ID_FILE_NAME);
            }
            return FileUtils.saveFile(pathForTempFile(context, CLOSED_OPE_ID_FILE_NAME), JSON.toJSONString(list));
        } catch (Exception e) {
            PALog.e(TAG, "writeOpeInfoToDisk: failed, " + e.getMessage());
            return false;
        }
    }

    /**
     * Gets the header image's URI through a call to AssistantContentStorage and copies the image
     * into the local crop file, replacing any earlier copy. Failures are logged and swallowed, and
     * nothing is returned, so callers cannot tell whether a copy was made.
     */
    public static void copyCropPhotoFromPA(Context context) {
        ParcelFileDescriptor parcelFileDescriptor = null;
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Bundle call = contentResolver.call(AssistantContentStorage.CONTENT_URI, "get_header_image", (String) null, (Bundle) null);
            // The provider reports no image by returning null or a bundle without the
            // pa_header_image key. Either case ends the method before any file is opened.
            if (call == null || !call.containsKey("pa_header_image")) {
                return;
            }
            Uri uri = (Uri) call.getParcelable("pa_header_image");
            if (uri == null) {
                return;
            }
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            bufferedInputStream = new BufferedInputStream(new FileInputStream(parcelFileDescriptor.getFileDescriptor()));
            File file = new File(pathForTempFile(context, LOCAL_PHOTO_FILE_NAME));
            PALog.d(TAG, "tempPhoto : " + file);
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            // Copies in 1024-byte chunks until read returns -1. Each write uses only the bytes
            // actually read, so the last partial chunk is not padded.
            byte[] bArr = new byte[1024];
            while (true) {
                int read = bufferedInputStream.read(bArr);
                if (read == -1) {
                    break;
                }
                bufferedOutputStream.write(bArr, 0, read);
            }
            // The provider's copy is no longer needed once it has been copied locally
            contentResolver.call(AssistantContentStorage.CONTENT_URI, "delete_header_image", (String) null, (Bundle) null);
        } catch (Exception e) {
            // If the call, the open or the copy throws, control jumps here before the delete
            // request, so the provider's image is left in place.
            PALog.e(TAG, "copyCropPhotoFromPA", e);
        } finally {
            // Closing the buffered output stream flushes its remaining bytes to the file. The
            // descriptor is closed last, after the input stream built on it.
            IOUtils.closeQuietly(bufferedInputStream);
            IOUtils.closeQuietly(bufferedOutputStream);
            IOUtils.closeQuietly(parcelFileDescriptor);
        }
    }
}
