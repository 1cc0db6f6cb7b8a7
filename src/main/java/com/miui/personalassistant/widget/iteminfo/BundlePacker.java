/*
 * Contract for objects that write their data into a Bundle the caller supplies.
 */
package com.miui.personalassistant.widget.iteminfo;

import android.os.Bundle;

public interface BundlePacker {
    void writeToBundle(Bundle bundle);
}
