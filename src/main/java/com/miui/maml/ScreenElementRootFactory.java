/*
 * Builds a ScreenElementRoot from a Parameter that holds an application context plus either a file
 * path or a ResourceLoader. create prefers a supplied loader; otherwise it opens an existing file
 * at the path as a ZipResourceLoader for the current locale. It returns null when neither yields a
 * loader.
 */
package com.miui.maml;

import android.content.Context;

import com.miui.maml.util.ZipResourceLoader;

import java.util.Objects;

public class ScreenElementRootFactory {

    public static class Parameter {
        private Context mContext;
        private String mPath;
        private ResourceLoader mResourceLoader;

        public Parameter(Context context, String filePath) {
            // A null context leaves mContext null, which makes create throw NullPointerException.
            if (context != null) {
                this.mContext = context.getApplicationContext();
            }
            this.mPath = filePath;
        }

        public Parameter(Context context, ResourceLoader resourceLoader) {
            if (context != null) {
                this.mContext = context.getApplicationContext();
            }
            this.mResourceLoader = resourceLoader;
        }
    }

    public static ScreenElementRoot create(Parameter parameter) {
        Context context = parameter.mContext;
        Objects.requireNonNull(context);
        ResourceLoader resourceLoader = parameter.mResourceLoader;
        String path = parameter.mPath;
        if (resourceLoader == null && path != null && FileUtils2.exists2(path)) {
            resourceLoader = new ZipResourceLoader(path).setLocal(context.getResources().getConfiguration().locale);
        }
        if (resourceLoader == null) {
            return null;
        }
        // The two durations evaluate to 3,600,000 ms and 360,000 ms.
        LifecycleResourceManager resourceManager = new LifecycleResourceManager(resourceLoader, 1 * 60 * 60 * 1000L, 6 * 60 * 1000L);
        ScreenContext screenContext = new ScreenContext(context, resourceManager);
        return new ScreenElementRoot(screenContext);
    }
}
