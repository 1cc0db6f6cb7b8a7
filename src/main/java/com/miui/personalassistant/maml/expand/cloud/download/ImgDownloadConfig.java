/*
 * Supplies a DownloadConfig whose save location is the fixed file path given at construction. It
 * creates an empty file at that path if none exists yet.
 */
package com.miui.personalassistant.maml.expand.cloud.download;

import android.util.Log;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.network.download.DownloadConfig;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ImgDownloadConfig extends DownloadConfig {
    private static final String TAG = "MaMlExpand:ImgDownloadConfig";
    public final String filePath;

    public ImgDownloadConfig(@NotNull PAApplication paApplication, String filePath) {
        super(paApplication);
        this.filePath = filePath;
    }

    @Nullable
    @Override
    public final File getSavePath() {
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                // If creation fails, for example because the parent directory is missing, the
                // error is only logged and the File is still returned.
                file.createNewFile();
            } catch (IOException e) {
                Log.e(TAG, "getDownloadFile", e);
            }
        }
        return file;
    }
}
