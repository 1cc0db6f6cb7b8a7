package storeinit;

import com.miui.personalassistant.PAApplication;

/**
 * Run by PAApplication once the key-value store is ready.
 */
public interface DataStoreInitListener {
    void onInit(PAApplication application);
}
