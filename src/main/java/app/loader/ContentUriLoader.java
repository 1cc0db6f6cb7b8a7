/*
 * Adapts Glide-style Uri loading to Android local resources. A ContentUriLoader accepts a Uri only
 * when its scheme is file, android.resource or content, and turns it into load data whose cache
 * key is the Uri itself. The fetcher comes from a UriFetcherFactory held as the delegate. Each
 * nested factory plays both roles: build passes the factory itself in as the delegate, and
 * openFetcher wraps the shared ContentResolver in a fetcher for streams, parcel descriptors or
 * asset descriptors. The choice of factory therefore fixes the output type, and the fetcher opens
 * the data only when it is asked to load.
 */
package app.loader;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.AssetFileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import load.Options;
import signature.ObjectKey;

/**
 * A simple model loader for Uris using a {@link ContentResolver} to get a {@link DataFetcher} for
 * the given Uri.
 */
public  final class ContentUriLoader<Data> implements ModelLoader<Uri,Data>{

    /**
     * Held as Object and cast back to UriFetcherFactory in buildLoadData, so it must be the
     * factory passed to the constructor.
     */
    public final Object delegate;

    public interface UriFetcherFactory<Data> {
        DataFetcher<Data> openFetcher(Uri uri);
    }

    /**
     * A Uri whose scheme is missing makes getScheme return null, and a lookup of null in this set
     * finds nothing, so handles rejects it.
     */
    public static final Set<String> SUPPORTED_SCHEMES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList(
                    ContentResolver.SCHEME_FILE,
                    ContentResolver.SCHEME_ANDROID_RESOURCE,
                    ContentResolver.SCHEME_CONTENT)));

    public ContentUriLoader(UriFetcherFactory<Data> factory) {
        this.delegate = factory;
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        return SUPPORTED_SCHEMES.contains(uri.getScheme());
    }

    @Override
    public LoadData<Data> buildLoadData(@NonNull Uri uri, int width,
                                        int height, @NonNull  Options options) {
        // Keying on the Uri means two loads of an equal Uri share cache entries, whatever width,
        // height or options are passed, since none of them reach the key.
        return new LoadData<>(new ObjectKey(uri),
                ((UriFetcherFactory<Data>) delegate).openFetcher(uri));
    }

    /**
     * A factory for producing an loader for {@link InputStream} from {@link Uri}
     * objects using a {@link ContentResolver}.
     */
    public static final class ContentStreamFactory
            implements ModelLoaderFactory<Uri, InputStream>, UriFetcherFactory<InputStream> {
        /**
         * Shared by every fetcher this factory opens.
         */
        public final ContentResolver contentResolver;
        public ContentStreamFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher<InputStream> openFetcher(Uri uri) {
            return new StreamLocalUriFetcher(contentResolver, uri);
        }

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(@NonNull ModelLoaderRegistry multiFactory) {
            // The factory hands itself in as the delegate, so the loader's openFetcher calls land
            // back here.
            return new ContentUriLoader<>(this);
        }

    }

    /**
     * A factory for producing {@link ParcelFileDescriptor} loaders from {@link Uri}s.
     */
    public static final class ContentParcelFileDescriptorFactory
            implements ModelLoaderFactory<Uri, ParcelFileDescriptor>, UriFetcherFactory<ParcelFileDescriptor> {
        /**
         * Shared by every fetcher this factory opens.
         */
        public final ContentResolver contentResolver;
        public ContentParcelFileDescriptorFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher<ParcelFileDescriptor> openFetcher(Uri uri) {
            return new FileDescriptorLocalUriFetcher(contentResolver, uri);
        }


        @NonNull
        @Override
        public ModelLoader<Uri, ParcelFileDescriptor> build(@NonNull ModelLoaderRegistry multiFactory) {
            // The factory hands itself in as the delegate, so the loader's openFetcher calls land
            // back here.
            return new ContentUriLoader<>(this);
        }

    }

    /**
     * A factory for producing {@link AssetFileDescriptor} loaders from {@link Uri}s.
     */
    public static final class ContentAssetFileDescriptorFactory
            implements ModelLoaderFactory<Uri, AssetFileDescriptor>, UriFetcherFactory<AssetFileDescriptor> {

        /**
         * Shared by every fetcher this factory opens.
         */
        public final ContentResolver contentResolver;

        public ContentAssetFileDescriptorFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher<AssetFileDescriptor> openFetcher(Uri uri) {
            return new AssetFileDescriptorLocalUriFetcher(contentResolver, uri);
        }

        @NonNull
        @Override
        public ModelLoader<Uri, AssetFileDescriptor> build(@NonNull ModelLoaderRegistry multiFactory) {
            // The factory hands itself in as the delegate, so the loader's openFetcher calls land
            // back here.
            return new ContentUriLoader<>(this);
        }

    }

}
