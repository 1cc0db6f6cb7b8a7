/*
 * Runnable that holds a MainThreadHolder and a raw item list, and when run passes both to
 * MainThreadHolder.update.
 */
package com.xiaomi.onetrack.config;

import com.xiaomi.onetrack.util.Log2;

import java.util.ArrayList;

class DbUpdateTask implements Runnable {
    final ArrayList items;
    final MainThreadHolder dbManager;

    public DbUpdateTask(MainThreadHolder dbManager, ArrayList items) {
        this.dbManager = dbManager;
        this.items = items;
    }

    @Override
    public void run() {
        // The guard skips building the log string when debug logging is off.
        if (Log2.debugEnabled) {
            Log2.d("ConfigDbManager", "update: " + items);
        }
        MainThreadHolder.update(this.dbManager, items);
    }
}
