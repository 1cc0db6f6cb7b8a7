/*
 * Lazily creates and caches one storage processor per URI match code, using the class Config
 * registers for that code. A hit reads the concurrent map without locking. A miss takes the lock,
 * checks again and instantiates, so concurrent first calls for one table share a single instance.
 */
package com.miui.personalassistant.provider.assistant;

import android.net.Uri;

import com.miui.personalassistant.config.PALog;

import java.util.concurrent.ConcurrentHashMap;

class StorageProcessorFactory {
    private static final String TAG = "StorageProcessorFactory";
    private ConcurrentHashMap<Integer, IStorageProcessor> mProcessors = new ConcurrentHashMap<>();

    /**
     * get storage processor by uri match
     *
     * @param uri uri of operation
     */
    IStorageProcessor getProcessor(Uri uri) {
        // An unmatched URI gives NO_MATCH (-1), which has no registered class, so the lookup below
        // returns null.
        int uriMatch = Config.URI_PROCESSOR_TYPE_MATCHER.match(uri);
        IStorageProcessor processor = mProcessors.get(uriMatch);
        if (processor != null) {
            return processor;
        }
        synchronized (this) {
            if (mProcessors.get(uriMatch) != null) {
                return mProcessors.get(uriMatch);
            }
            Class<? extends IStorageProcessor> cls = Config.sStorageProcessors.get(uriMatch);
            if (cls == null) {
                return null;
            }
            try {
                // On failure nothing is cached, so the next call for this code tries to
                // instantiate again.
                processor = cls.newInstance();
                mProcessors.put(uriMatch, processor);
                return processor;
            } catch (IllegalAccessException | InstantiationException e) {
                PALog.e(TAG, "getProcessor: failed, processor " + cls.getSimpleName() + "," + e.getMessage());
            }
        }
        // Reached only after instantiation failed, when processor is still null.
        return processor;
    }
}
