package app.network;

import androidx.annotation.NonNull;

import com.airbnb.lottie.network.FileExtension;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class NetworkFileCache {

    @NonNull
    public final com.airbnb.lottie.c_2 lottie;

    public NetworkFileCache(@NonNull com.airbnb.lottie.c_2 lottie) {
        this.lottie = lottie;
    }

    @NonNull
    public final File getNetworkCacheDir() {
        final com.airbnb.lottie.c_2 lottie = this.lottie;
        final File cache = new File(lottie.a.getCacheDir(), "lottie_network_cache");
        // A plain file at the cache path is deleted so the directory can be created in its place.
        if (cache.isFile()) {
            cache.delete();
        }
        if (!cache.exists()) {
            cache.mkdirs();
        }
        return cache;
    }

    @NonNull
    public static String buildFileName(@NonNull String cacheKey, @NonNull FileExtension extension, boolean tempFile) {
        // \W+ removes every run of non-word characters, e.g. key "a/b?c" gives "lottie_cache_abc"
        // plus the extension.
        return "lottie_cache_" + cacheKey.replaceAll("\\W+", "")
                + (tempFile ? extension.tempExtension() : extension.extension);
    }

    @NonNull
    public final File writeToCache(@NonNull String cacheKey, @NonNull InputStream is,
                      @NonNull FileExtension extension) throws IOException {
        // The data is written under the temporary extension, and the returned file keeps that
        // name.
        final String fileName = buildFileName(cacheKey, extension, true);
        File file = new File(getNetworkCacheDir(), fileName);
        try {
            final OutputStream output = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = is.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
                output.flush();
            } finally {
                output.close();
            }
        } finally {
            is.close();
        }
        return file;
    }
}
