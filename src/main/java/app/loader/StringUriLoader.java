/*
 * Turns free-form strings into Uris and hands them to a Uri loader for the same data type. An
 * empty string yields no load data. A string that starts with '/', or that parses without a
 * scheme, becomes a file Uri. Any other string is used as parsed. The result is passed on only
 * when the inner loader handles that Uri, and otherwise the method returns null. The factories ask
 * the registry for the matching Uri loader for asset descriptors, parcel descriptors or input
 * streams.
 */
package app.loader;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.InputStream;

import load.Options;

/**
 * A model loader for handling flexible String formats. Works with URL-like strings representing
 * local Files, Uris, Resource File Paths, etc.
 */
public final class StringUriLoader<Data> implements ModelLoader<String, Data> {
    /**
     * Does all the actual loading; this class only converts the string.
     */
    public final ModelLoader<Uri,Data> uriLoader;

    public StringUriLoader(ModelLoader<Uri,Data> uriLoader) {
        this.uriLoader = uriLoader;
    }

    @Override
    public boolean handles(@NonNull String  string) {
        // Accepts every string up front, so rejection happens in buildLoadData by returning null.
        return true;
    }

    @Override
    public LoadData<Data> buildLoadData(@NonNull String  string, int width,
                                               int height, @NonNull Options options) {
        Uri result;
        // Empty input yields no Uri and so no load data, instead of a file Uri for an empty path.
        if (TextUtils.isEmpty(string)) {
            result = null;
        } else if (string.charAt(0) == '/') {
            result = Uri.fromFile(new File(string));
        } else {
            result = Uri.parse(string);
            if (result.getScheme() == null) {
                result = Uri.fromFile(new File(string));
            }
        }
        if (result != null && uriLoader.handles(result)) {
            return uriLoader.buildLoadData(result, width, height, options);
        }
        return null;
    }

    public static final class AssetFileDescriptorFactory implements ModelLoaderFactory<String, AssetFileDescriptor> {

        @NonNull
        @Override
        public ModelLoader<String, AssetFileDescriptor> build(@NonNull ModelLoaderRegistry multiFactory) {
            // The registry chooses which Uri loader backs asset descriptor loads from strings.
            return new StringUriLoader<>(multiFactory.build(Uri.class,
                    AssetFileDescriptor.class));
        }

    }


    public static final class ParcelFileDescriptorFactory implements ModelLoaderFactory<String, ParcelFileDescriptor> {

        @NonNull
        @Override
        public ModelLoader<String, ParcelFileDescriptor> build(@NonNull ModelLoaderRegistry multiFactory) {
            // The registry chooses which Uri loader backs parcel descriptor loads from strings.
            return new StringUriLoader<>(multiFactory.build(Uri.class,
                    ParcelFileDescriptor.class));
        }

    }

    public static final class InputStreamFactory implements ModelLoaderFactory<String, InputStream> {

        @NonNull
        @Override
        public ModelLoader<String, InputStream> build(@NonNull ModelLoaderRegistry multiFactory) {
            // The registry chooses which Uri loader backs input stream loads from strings.
            return new StringUriLoader<>(multiFactory.build(Uri.class, InputStream.class));
        }

    }
}
