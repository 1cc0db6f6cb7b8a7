// Stand-in for the MAML engine's ScreenContext (the context a parsed widget theme runs in; the
// engine library is not served by a registry): the Android context and the theme package's
// resources, and the variables the theme's elements share.
package com.miui.maml;

import android.content.Context;

import com.miui.maml.data.Variables;

public class ScreenContext {
    public final Context mContext;
    public final ResourceManager mResourceManager;
    public final Variables mVariables = new Variables();

    public ScreenContext(Context context, ResourceManager resourceManager) {
        mContext = context;
        mResourceManager = resourceManager;
    }
}
