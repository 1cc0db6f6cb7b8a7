/*
 * Passes a model through as its own data. The single loader instance claims every model. For each
 * model it builds a fetcher that hands the same object straight back to the callback, tagged as
 * local data. The nested factory always returns that one shared loader instead of building new
 * ones.
 */
package app.loader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import load.Options;
import signature.ObjectKey;

public final class ObjectModelLoader<Model> implements ModelLoader<Model,Model> {

    /**
     * Holds no state, so one instance serves every model type.
     */
    public static final ObjectModelLoader<?> instance = new ObjectModelLoader<>();

    @Override
    public boolean handles(@NonNull Model o) {
        return true;
    }

    @Override
    public LoadData<Model> buildLoadData(@NonNull Model model, int width, int height, @NonNull Options options) {
        // The model serves as both the cache key and the data, so the equality of the model
        // decides cache hits.
        return new LoadData<>(new ObjectKey(model), new ObjectFetcher<>(model));
    }

    public static final class ObjectFetcher<Model> implements DataFetcher<Model> {

        public final Model model;

        public ObjectFetcher(Model model) {
            this.model = model;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Model> callback) {
            // Delivers on the caller's thread before returning, so there is nothing to cancel or
            // release afterwards.
            callback.onDataReady(model);
        }

        @Override
        public void cleanup() {

        }

        @Override
        public void cancel() {

        }

        @NonNull
        @Override
        public Class<Model> getDataClass() {
            // Reports the runtime class of the model, not the declared type, for example a
            // subclass when one is passed.
            return (Class<Model>) model.getClass();
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }

    public static final class Factory<Model> implements ModelLoaderFactory<Model, Model> {
        public static final Factory<?> instance = new Factory<>();
        @NonNull
        @Override
        public ModelLoader<Model, Model> build(ModelLoaderRegistry multiFactory) {
            // Returns the shared loader rather than a new one, and ignores the registry.
            return (ModelLoader<Model, Model>) ObjectModelLoader.instance;
        }
    }
}
