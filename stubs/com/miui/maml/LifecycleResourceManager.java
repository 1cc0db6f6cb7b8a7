// Stand-in for the MAML engine's LifecycleResourceManager: a ResourceManager whose cached package
// files would be dropped after a time unused. The stand-in caches nothing (every file is read
// through its loader), so the two times change nothing.
package com.miui.maml;

public class LifecycleResourceManager extends ResourceManager {
    public LifecycleResourceManager(ResourceLoader loader, long inactiveTime, long checkTime) {
        super(loader);
    }
}
