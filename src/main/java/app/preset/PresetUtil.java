/*
 * Fetches preset files from a content provider and feeds the express file to PresetData.
 * loadPresetData calls the provider, which returns parallel lists of file descriptors and file
 * names. It reads each descriptor as text, passes the content named express_preset.json to
 * PresetData.loadExpressInfo, and closes each descriptor. When it finishes, it sets
 * isPresetDataLoaded. isPresetReady combines that flag with isPreset, and showPresetToast shows a
 * fixed string resource.
 */
package app.preset;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.miui.personalassistant.R;
import com.miui.personalassistant.utils.CommonUtils;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.FileUtil;
import com.miui.personalassistant.utils.ToastUtils;

import java.io.IOException;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public final class PresetUtil {
    public static void loadPresetData(Context context) {
        Uri build = new Uri.Builder().scheme("content").authority("com.xiaomi.mihomemanager.presetdataprovider").build();
        String tag = "PresetUtil";
        Bundle call;
        // A null bundle returns before isPresetDataLoaded is set, so isPresetReady stays false.
        if ((call = context.getContentResolver().call(build, "method_get_file_descriptor", "com.miui.personalassistant", null)) == null) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.w(tag, "getPresetData : bundle is null");
            return;
        }
        ArrayList parcelableArrayList;
        // From API 33 (TIRAMISU) the typed getParcelableArrayList overload is used; older releases
        // use the untyped one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            parcelableArrayList = call.getParcelableArrayList("fileDescriptorList", ParcelFileDescriptor.class);
        } else {
            parcelableArrayList = call.getParcelableArrayList("fileDescriptorList");
        }
        ArrayList stringArrayList = call.getStringArrayList("fileNameList");
        // If either list is empty, the method also returns early without setting the loaded flag.
        if (CommonUtils.isListEmpty(parcelableArrayList) || CommonUtils.isListEmpty(stringArrayList)) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.w(tag, "getPresetData : fileDescriptorList or fileNameList is null");
            return;
        }
        Gson gson = new Gson();
        // Descriptors are matched to names by index. The loop runs over the descriptor list, so
        // extra names are ignored.
        for (int i = 0; i < parcelableArrayList.size(); i++) {
            FileInputStream createInputStream;
            try {
                // Offset 0 with length -1, AssetFileDescriptor's unknown length, reads the file to
                // its end.
                createInputStream = new AssetFileDescriptor((ParcelFileDescriptor) parcelableArrayList.get(i), 0, -1).createInputStream();
                String readStream = FileUtil.readStream(createInputStream);
                // Empty content is skipped, and its descriptor is closed.
                if (TextUtils.isEmpty(readStream)) {
                    boolean debugEnabled = DebugLog.debugEnabled;
                    Log.w(tag, "getPresetData : data is empty");
                    try {
                        ((ParcelFileDescriptor) parcelableArrayList.get(i)).close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Each file's full content goes to the debug log whatever its name.
                    DebugLog.logDebug(tag, "data = ".concat(readStream));
                    if (i >= stringArrayList.size()) {
                        Log.w(tag, "index out of fileNameList range");
                        try {
                            ((ParcelFileDescriptor) parcelableArrayList.get(i)).close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // the remaining descriptors have no file name, so each is only closed
                        continue;
                    } else {
                        // Only this name is parsed. Every other named file is read, logged and
                        // discarded.
                        if (TextUtils.equals((CharSequence) stringArrayList.get(i), "express_preset.json")) {
                            PresetData.loadExpressInfo(readStream, gson);
                        }
                        try {
                            ((ParcelFileDescriptor) parcelableArrayList.get(i)).close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (IOException e) {
                // An IOException on one file is printed, that descriptor is closed, and the loop
                // moves on to the next file.
                IOException iOException = e;
                iOException.printStackTrace();
                try {
                    ((ParcelFileDescriptor) parcelableArrayList.get(i)).close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            } catch (Throwable th) {
                // Any other throwable closes the current descriptor and propagates. The remaining
                // files are skipped, and the loaded flag is not set.
                try {
                    ((ParcelFileDescriptor) parcelableArrayList.get(i)).close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
                throw th;
            }
        }
        // This line is reached even when no file was named express_preset.json or every read
        // failed. The flag therefore means the provider returned both lists, not that express data
        // exists.
        PresetData.isPresetDataLoaded = true;
    }

    public static boolean isPresetReady() {
        // Both conditions are needed: a finished load and preset mode on.
        return PresetData.isPresetDataLoaded && PresetData.isPreset;
    }

    public static void showPresetToast(Context context) {
        ToastUtils.showToast(context, context.getString(R.string.pa_preset_toast));
    }
}
