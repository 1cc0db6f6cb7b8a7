// Stand-in for the MAML engine's ScreenContext (the context a parsed widget theme runs in; the
// engine library is not served by a registry): the Android context and the theme package's
// resources.
package com.miui.maml;

import android.content.Context;

public class ScreenContext {
    public final Context mContext;
    public final ResourceManager mResourceManager;

    public ScreenContext(Context context, ResourceManager resourceManager) {
        mContext = context;
        mResourceManager = resourceManager;
    }
}
