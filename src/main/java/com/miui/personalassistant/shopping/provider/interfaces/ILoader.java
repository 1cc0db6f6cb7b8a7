/*
 * Fills a given Page; readers of that page wait until putAll is called.
 */
package com.miui.personalassistant.shopping.provider.interfaces;

import com.miui.personalassistant.shopping.provider.Page;

public interface ILoader<T, K, V> {

    void load(Page<T, K, V> page);
}
