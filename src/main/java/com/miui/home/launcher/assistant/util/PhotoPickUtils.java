/*
 * Manages the header-image files of the assistant and builds the gallery pick and crop intents
 * that produce them. Every file lives in one directory under the app's internal files dir, and
 * pathForTempFile resolves each name to its path there. The crop flow hands the gallery a
 * FileProvider URI for the local photo file as its output. Operation image info and the closed
 * operation id list are stored as JSON through fastjson. Passing null to their write methods
 * deletes the file instead. copyCropPhoto2FilesDir moves a crop result left on external storage
 * into the internal directory.
 */
package com.miui.home.launcher.assistant.util;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.operation.model.OpeHeaderImageInfo;
import com.miui.personalassistant.util.Device;
import com.miui.personalassistant.util.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

public class PhotoPickUtils {

    private static final String TAG = "PhotoPickUtils";

    public static final String MIUI_GALLERY = "com.miui.gallery";

    /**
     * The FileProvider authority depends on whether the assistant runs decoupled. It must match
     * the authority declared for the running package, or getUriForFile will throw.
     */
    public static final String FILE_PROVIDER_AUTHORITY = (AssistantContext.decoupled()) ?
            "com.miui.personalassistant.fileprovider" : "com.miui.home.fileprovider";

    public static final String HEADER_PATH = "images/assistant";

    public static final String LOCAL_PHOTO_FILE_NAME = "croped_header_background.png";
    public static final String FILE_NAME_OpeImage = "operation_photo";
    public static final String FILE_NAME_OpeImageInfo = "operation_photo_info";
    public static final String CLOSED_OPE_ID_FILE_NAME = "closed_ope_id";

    /**
     * Relative to the external storage root. It is used only by copyCropPhoto2FilesDir to find a
     * crop result written there.
     */
    public static final String HEADER_SDCARD_PATH = "/.personalassistant/crop/";

    /**
     * Any failure while resolving the path is logged and reported as "not present". A directory
     * with the same name also counts as absent.
     */
    public static boolean isTempFileExist(Context context, String fileName) {
        try {
            File tempFile = new File(pathForTempFile(context, fileName));
            if (tempFile.exists() && tempFile.isFile()) {
                return true;
            }
        } catch (Exception e) {
            PALog.e(TAG, e.toString());
        }
        return false;
    }

    public static boolean deleteTempFile(Context context, String fileName) {
        try {
            File file = new File(pathForTempFile(context, fileName));
            return file.delete();
        } catch (Exception e) {
            PALog.e(TAG, e.toString());
            return false;
        }
    }

    /**
     * The returned content URI points at the internal crop file, so it can be passed as the crop
     * output with URI grants instead of exposing a file path.
     */
    public static Uri generateTempCroppedPhotoUri(Context context) {
        return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, new File(
                pathForTempFile(context, LOCAL_PHOTO_FILE_NAME)));
    }

    /**
     * Creates the directory on first use. If the directory cannot be created, or resolving throws,
     * it returns an empty string. Callers then work with a file that does not exist rather than
     * getting an exception.
     */
    private static String pathForTempFile(Context context, String fileName) {
        try {
            File dir = new File(context.getFilesDir(), HEADER_PATH);
            if (dir.exists() || dir.mkdirs()) {
                return new File(dir, fileName).getAbsolutePath();
            }
        } catch (Exception e) {
            PALog.e(TAG, e.toString());
        }
        return "";
    }

    /**
     * Limits the pick to the gallery package, so the intent resolves only if that app is
     * installed.
     */
    public static Intent getPhotoPickIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setPackage(MIUI_GALLERY);
        intent.setType("image/*");
        return intent;
    }

    /**
     * croppedDrawUri is the image to crop and croppedPictureUri is where the gallery writes the
     * result. Both extra groups must be added for the crop to be returned to the output URI.
     */
    public static Intent getPhotoCropIntent(Context context, Uri croppedDrawUri, Uri croppedPictureUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setPackage(MIUI_GALLERY);
        intent.setDataAndType(croppedDrawUri, "image/*");
        addPhotoPickerExtras(intent, croppedPictureUri);
        addCropExtras(context, intent);
        return intent;
    }

    /**
     * The output URI is set both as the EXTRA_OUTPUT extra and as ClipData. Together with the read
     * and write flags, this lets the gallery write to the FileProvider URI without a separate
     * permission grant.
     */
    public static void addPhotoPickerExtras(Intent intent, Uri croppedUri) {
        intent.putExtra(MediaStore.EXTRA_OUTPUT, croppedUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, croppedUri));
    }

    /**
     * Fixes the crop to a 360:205 aspect and scales the output to the full display width. For
     * example, a 1080-pixel-wide display gives 1080 * 205 / 360 = 615, and integer division drops
     * any fraction.
     */
    public static void addCropExtras(Context context, Intent intent) {
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("aspectX", 360);
        intent.putExtra("aspectY", 205);
        int width = Device.getDisplayWidth(context);
        int height = width * 205 / 360;
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
    }

    /**
     * Returns null when the file is absent or unreadable. It also returns null when decoding runs
     * out of memory, which is caught separately because OutOfMemoryError is not an Exception.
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
        } catch (OutOfMemoryError oome) {
            PALog.e(TAG, oome.toString());
            return null;
        }
    }

    /**
     * Any exception from writing is logged and turned into false, so callers only see success or
     * failure.
     */
    public static boolean writeBitmapToDisk(Context context, String fileName, Bitmap bitmap) {
        try {
            com.miui.personalassistant.util.FileUtils.writeBitmapToFile(bitmap, pathForTempFile(context, fileName));
            return true;
        } catch (Exception e) {
            PALog.e(TAG, "writeBitmapToDisk: failed, " + e.getMessage());
            return false;
        }
    }

    /**
     * Returns null for a missing file, empty content, or JSON that fails to parse. Callers cannot
     * tell these cases apart.
     */
    public static OpeHeaderImageInfo getOpeInfoFromDisk(Context context) {
        try {
            if (!isTempFileExist(context, FILE_NAME_OpeImageInfo)) {
                return null;
            }
            String json = com.miui.personalassistant.util.FileUtils.readFile(pathForTempFile(context,
                    FILE_NAME_OpeImageInfo));
            if (TextUtils.isEmpty(json)) {
                return null;
            } else {
                return JSON.parseObject(json, OpeHeaderImageInfo.class);
            }
        } catch (Exception e) {
            PALog.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * Returns null rather than an empty list when the file is missing or empty, so callers must
     * check for null.
     */
    public static List<String> getClosedOpeIds(Context context) {
        try {
            if (!isTempFileExist(context, CLOSED_OPE_ID_FILE_NAME)) {
                return null;
            }
            String json = com.miui.personalassistant.util.FileUtils.readFile(pathForTempFile(context,
                    CLOSED_OPE_ID_FILE_NAME));
            if (TextUtils.isEmpty(json)) {
                return null;
            } else {
                return JSON.parseArray(json, String.class);
            }
        } catch (Exception e) {
            PALog.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * A null info deletes the stored file, which clears the operation image info. The result is
     * then the result of the delete.
     */
    public static boolean writeOpeInfoToDisk(Context context, OpeHeaderImageInfo info) {
        try {
            if (info == null) {
                return deleteTempFile(context, FILE_NAME_OpeImageInfo);
            }
            return com.miui.personalassistant.util.FileUtils.saveFile(pathForTempFile(context, FILE_NAME_OpeImageInfo),
                    JSON.toJSONString(info));
        } catch (Exception e) {
            PALog.e(TAG, "writeOpeInfoToDisk: failed, " + e.getMessage());
            return false;
        }
    }

    /**
     * Same contract as writeOpeInfoToDisk: a null list deletes the file, and otherwise the list is
     * stored as a JSON array of strings.
     */
    public static boolean writeClosedOpeIdToDisk(Context context, List<String> closedOpeIdList) {
        try {
            if (closedOpeIdList == null) {
                return deleteTempFile(context, CLOSED_OPE_ID_FILE_NAME);
            }
            return com.miui.personalassistant.util.FileUtils.saveFile(pathForTempFile(context, CLOSED_OPE_ID_FILE_NAME),
                    JSON.toJSONString(closedOpeIdList));
        } catch (Exception e) {
            PALog.e(TAG, "writeOpeInfoToDisk: failed, " + e.getMessage());
            return false;
        }
    }

    /**
     * Copies in 1024-byte chunks. The output is closed before the source is deleted, so the copy
     * is flushed first. If an exception occurs, the source is kept and both streams are closed in
     * the finally block.
     */
    public static void copyCropPhoto2FilesDir(Context context) {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            File photoPath = new File(Environment.getExternalStorageDirectory(),
                    HEADER_SDCARD_PATH + LOCAL_PHOTO_FILE_NAME);
            if (photoPath.exists()) {
                bis = new BufferedInputStream(new FileInputStream(photoPath));
                bos = new BufferedOutputStream(new FileOutputStream(
                        new File(pathForTempFile(context, LOCAL_PHOTO_FILE_NAME))));
                byte[] buf = new byte[1024];
                int key = -1;
                while ((key = bis.read(buf)) != -1) {
                    bos.write(buf, 0, key);
                }
                bos.close();
                photoPath.delete();
            }
        } catch (Exception e) {
            PALog.e(TAG, e.toString());
        } finally {
            IOUtils.closeQuietly(bis);
            IOUtils.closeQuietly(bos);
        }
    }

}
