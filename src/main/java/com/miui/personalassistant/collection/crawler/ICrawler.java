/*
 * Generic fetch contract: turns a config into a result using a Context.
 */
package com.miui.personalassistant.collection.crawler;

import android.content.Context;

public interface ICrawler<Result, Config> {
    Result fetch(Context context, Config config);
}
