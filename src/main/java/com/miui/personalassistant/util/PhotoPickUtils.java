/*
 * Manages one cropped header image stored at
 * filesDir/images/assistant/croped_header_background.png. It builds intents that pick an image
 * from the MIUI_GALLERY package and crop it into that file through a FileProvider uri. It can then
 * read the file as a Bitmap, delete it, copy it to external storage, or share it as a read-only
 * content uri. Every method locates the file through pathForTempPhoto, which creates the directory
 * on demand and returns "" on failure, so the existence checks then report no file. The crop
 * result lands where the readers look only if generateTempCroppedPhotoUri is passed as tempUri.
 */
package com.miui.personalassistant.util;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.miui.personalassistant.config.PALog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PhotoPickUtils {

    public static final String HEADER_PATH = "images/assistant";
    public static final String FILE_NAME = "croped_header_background.png";
    public static final String HEADER_SDCARD_PATH = "/.personalassistant/crop/";
    public static final String MIUI_GALLERY = "com.miui.gallery";

    private static final String TAG = "PhotoPickUtils";

    /**
     * Must equal the authority of the FileProvider declared for the app, and the images directory
     * must be one of its configured paths. Otherwise getUriForFile throws
     * IllegalArgumentException.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "com.miui.personalassistant.fileprovider";

    public static boolean isCroppedTempPhotoExist(Context context) {
        try {
            File tempPhotoFile = new File(pathForTempPhoto(context, FILE_NAME));
            if (tempPhotoFile != null && tempPhotoFile.exists() && tempPhotoFile.isFile()) {
                return true;
            }
        } catch (Exception e) {
            PALog.e(TAG, e.toString());
        }
        return false;
    }

    public static boolean deleteCroppedTempPhoto(Context context) {
        try {
            File tempPhotoFile = new File(pathForTempPhoto(context, FILE_NAME));
            // Returns false when there was no file to delete.
            return tempPhotoFile.delete();
        } catch (Exception e) {
            PALog.e(TAG, e.toString());
        }
        return false;
    }

    public static Uri generateTempCroppedPhotoUri(Context context) {
        return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, new File(pathForTempPhoto(context, FILE_NAME)));
    }

    /**
     * Returns an absolute path in the images directory, or "" when the directory cannot be created
     * or any exception occurs.
     */
    private static String pathForTempPhoto(Context context, String filename) {
        try {
            File dir = new File(context.getFilesDir(), HEADER_PATH);
            if (dir != null && (dir.exists() || dir.mkdirs())) {
                File file = new File(dir, filename);
                return file.getAbsolutePath();
            }
        } catch (Exception e) {
            PALog.e(TAG, e.toString());
        }
        return "";
    }

    //select photo from Gallery
    public static Intent getPhotoPickIntent() {
        // Restricted to the gallery package. If that package cannot handle the intent, starting it
        // throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setPackage(MIUI_GALLERY);
        intent.setType("image/*");
        return intent;
    }

    //crop the selected photo
    public static Intent getPhotoCropIntent(Context context, Uri photoUri, Uri tempUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setPackage(MIUI_GALLERY);
        intent.setDataAndType(photoUri, "image/*");
        addPhotoPickerExtras(intent, tempUri);
        addCropExtras(context, intent);
        return intent;
    }

    public static void addPhotoPickerExtras(Intent intent, Uri tempUri) {
        // The output uri is also set as ClipData, because grant flags extend to ClipData uris.
        // This lets the cropping app write to the FileProvider uri without a separate grant.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, tempUri));
    }

    public static void addCropExtras(Context context, Intent intent) {
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // The crop ratio is fixed at 1080:800, and the output height is derived from the display
        // width with integer division. A 1080 px width gives 800, and a 720 px width gives
        // 720*800/1080 = 533.
        intent.putExtra("aspectX", 1080);
        intent.putExtra("aspectY", 800);
        int outWidth = Device.getDisplayWidth(context);
        int outHeight = outWidth * 800 / 1080;
        intent.putExtra("outputX", outWidth);
        intent.putExtra("outputY", outHeight);
    }

    public static Bitmap getCroppedPhotoBitmap(Context context) {
        try {
            if (!isCroppedTempPhotoExist(context)) {
                return null;
            }
            // Decodes at full size with no sampling. Out-of-memory errors are caught alongside
            // exceptions, and null is returned.
            return BitmapFactory.decodeFile(pathForTempPhoto(context, FILE_NAME));
        } catch (Exception e) {
            PALog.e(TAG, e.toString());
        } catch (OutOfMemoryError e) {
            PALog.e(TAG, e.toString());
        }
        return null;
    }

    /**
     * Copies the cropped file into the HEADER_SDCARD_PATH directory on external storage. It
     * returns false when the source is missing or any step throws.
     */
    public static boolean copyCrop2SdCard(Context context) {
        File from = new File(pathForTempPhoto(context, FILE_NAME));
        if (!from.exists()) {
            return false;
        }

        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            inputStream = new FileInputStream(from);
            File dir = new File(Environment.getExternalStorageDirectory(), HEADER_SDCARD_PATH);
            if (!dir.exists()) {
                // The mkdirs result is ignored. If the directory cannot be made, the
                // FileOutputStream constructor throws, and the method returns false.
                dir.mkdirs();
            }

            File to = new File(dir, FILE_NAME);
            fos = new FileOutputStream(to);

            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            // Closing before the return means a failure while flushing the data makes the method
            // return false. The quiet close in finally then handles an already closed stream.
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(fos);
        }
    }

    /**
     * Returns an empty Bundle when context is null or no cropped file exists. Otherwise it grants
     * read access on the file's content uri to the package named below and puts the uri under
     * "pa_header_image".
     */
    public static Bundle getHeaderImageFromPA(Context context) {
        Bundle bundle = new Bundle();
        if (context == null) return bundle;
        if (!PhotoPickUtils.isCroppedTempPhotoExist(context)) {
            return bundle;
        }
        try {
            File tempFile = new File(PhotoPickUtils.pathForTempPhoto(
                    context, PhotoPickUtils.FILE_NAME));
            if (tempFile != null && tempFile.exists() && tempFile.isFile()) {
                Uri uri = FileProvider.getUriForFile(context,
                        PhotoPickUtils.FILE_PROVIDER_AUTHORITY, tempFile);
                context.grantUriPermission("com.miui.home", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                bundle.putParcelable("pa_header_image", uri);
            }
        } catch (Exception e) {
            PALog.e(TAG, "getHeaderImageFromPA" , e);
        }
        return bundle;
    }

    /**
     * Unlike deleteCroppedTempPhoto, it first checks that the path is an existing regular file,
     * and returns false otherwise.
     */
    public static boolean deleteHeaderImagePA(Context context) {
        try {
            File tempFile = new File(pathForTempPhoto(context, FILE_NAME));
            if (tempFile != null && tempFile.exists() && tempFile.isFile()) {
                return tempFile.delete();
            }
        } catch (Exception e) {
            PALog.e(TAG, "deleteHeaderImagePA", e);
        }
        return false;
    }
}
