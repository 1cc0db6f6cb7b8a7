// Stand-in for the MAML engine's ResourceManager: hands out the files of one theme package
// through its ResourceLoader.
package com.miui.maml;

import java.io.InputStream;

public class ResourceManager {
    private final ResourceLoader mLoader;

    public ResourceManager(ResourceLoader loader) {
        mLoader = loader;
    }

    public InputStream getInputStream(String path) {
        return mLoader != null ? mLoader.getInputStream(path) : null;
    }
}
