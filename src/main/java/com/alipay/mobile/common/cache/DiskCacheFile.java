/*
 * A File for one cache entry that holds a lock, which close releases. commit hands the file to the
 * DiskCache whose name matches the file's parent directory.
 */
package com.alipay.mobile.common.cache;

import com.alipay.mobile.common.common.util.Lock;
import com.alipay.mobile.common.common.util.LockUtil;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public final class  DiskCacheFile extends File implements Closeable {
    CacheEntity cacheEntity;
    Lock lock;
    
    DiskCacheFile(CacheEntity cacheEntity, String path, Lock lock) {
        super(path);
        this.cacheEntity = cacheEntity;
        this.lock = lock;
    }
    
    @Override
    public void close() throws IOException {
        LockUtil.unlock(lock);
    }
    
    /**
     * 提交缓存
     */
    public DiskCacheFile commit() throws IOException {
        return getDiskCache().commit(this);
    }
    
    public DiskCache getDiskCache() {
        // The cache is found by the name of the parent directory, so the path must sit directly
        // inside that cache's directory.
        return DiskCache.get(getParentFile().getName());
    }
    
    public CacheEntity getCacheEntity() {
        return cacheEntity;
    }
    
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        DiskCacheFile.this.close();
    }
}
