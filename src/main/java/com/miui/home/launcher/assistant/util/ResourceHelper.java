/*
 * Binds display strings, icon alpha and text colour to views, with lookups that may be slow moved
 * to a background thread. One shared instance keeps a size-bounded LRU cache from key to resolved
 * name. bindResName serves cache hits at once and otherwise queues a LoadStringResource task.
 * Before starting work, each bind method except bindFuncNameColor tags the view with the key or
 * item id. The posted main-thread update checks that tag, so a view rebound to something else in
 * the meantime is left alone.
 */
package com.miui.home.launcher.assistant.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.TextView;

import com.miui.home.launcher.assistant.module.carditem.ShortCutsItem;
import com.miui.personalassistant.R;
import com.miui.personalassistant.model.FunctionLaunch;
import com.miui.personalassistant.util.StringUtils;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.lang.ref.WeakReference;

public class ResourceHelper {
    private static final String TAG = "ResourceCacheHelper";

    public static final int APP_NAME_MAX_LENGTH = 10;
    public static final int APP_NAME_SUB_SIZE = 4;

    public static final int TYPE_RES = 0;

    public static final int TYPE_PKG = 1;

    private LruCache<String, String> mStringCaches;
    /**
     * Volatile, so the double-checked locking in getInstance sees a fully built instance. Only the
     * first caller to find it null creates one.
     */
    private volatile static ResourceHelper mInstance;

    public static ResourceHelper getInstance() {
        if (mInstance == null) {
            synchronized (ResourceHelper.class){
                if (mInstance == null) {
                    mInstance = new ResourceHelper();
                }
            }
        }

        return mInstance;
    }

    private ResourceHelper() {
        // The cache budget is one eighth of maxMemory, counted in the units sizeOf returns.
        int maxMemory = (int) Runtime.getRuntime().maxMemory() / 8;
        mStringCaches = new LruCache<String, String>(maxMemory) {
            @Override
            protected int sizeOf(String key, String value) {
                // Entries are measured in bytes of the value in the platform default charset, so
                // the cache limit is a byte budget, not an entry count.
                return value.getBytes().length;
            }
        };
    }

    public void clearCaches() {
        if (mStringCaches != null) {
            mStringCaches.evictAll();
        }
    }

    private String getStringResFromCaches(String key) {
        return mStringCaches.get(key);
    }

    private void putStringResToCaches(String key, String res) {
        mStringCaches.put(key, res);
    }

    public void bindResName(Context context, int type, TextView textView, String key) {
        bindResName(context, type, textView, key, "");
    }


    /**
     * An empty key shows the default at once and leaves the tag unchanged. Otherwise the tag is
     * set to the key on both paths, so a pending background load for an older key will see a
     * mismatch and not overwrite this text.
     */
    public void bindResName(Context context, int type, TextView textView, String key, String defValue) {

        if (textView == null) {
            return;
        }

        if (TextUtils.isEmpty(key)) {
            textView.setText(defValue);
            return;
        }

        String name = getStringResFromCaches(key);
        if (!TextUtils.isEmpty(name)) {
            textView.setTag(key);
            textView.setText(name);
        } else {
            textView.setTag(key);
            ThreadDispatcher.runInBackground(new LoadStringResource(context, type, textView, key, defValue));
        }
    }

    /**
     * Tags the icon with the item id before the check starts. CheckFuncInstalled applies the alpha
     * only if the tag still matches when it finishes.
     */
    public void bindFuncAlpha(Context context, View iconView, FunctionLaunch item) {
        if (context == null || iconView == null || item == null) {
            return;
        }
        iconView.setTag(item.getId());
        ThreadDispatcher.runInBackground(new CheckFuncInstalled(context, iconView, item));
    }

    /**
     * Unlike the other bind methods, no tag is set here, so the colour is applied whenever each
     * queued task finishes.
     */
    public void bindFuncNameColor(Context context, FunctionLaunch item, TextView textView,
            int installedColorId, int uninstalledColorId) {
        ThreadDispatcher.runInBackground(new SetFuncNameColor(context, item, textView, installedColorId, uninstalledColorId));
    }

    /**
     * The Context is held weakly and the TextView strongly. A collected context still posts an
     * update, which falls back to the default value.
     */
    private class LoadStringResource implements Runnable {

        private WeakReference<Context> mContext;
        private int mType;
        private TextView mTextView;
        private String mKey;
        private String mDefaultValue;

        public LoadStringResource(Context context, int type, TextView textView, String key, String value) {
            mContext = new WeakReference<Context>(context);
            mType = type;
            mTextView = textView;
            mKey = key;
            mDefaultValue = value;
        }

        @Override
        public void run() {
            Context context = (mContext != null) ? mContext.get() : null;

            String name = null;
            if (context != null) {
                // TYPE_RES looks the key up as a string resource name. TYPE_PKG treats the key as
                // a package name and resolves its app label. Any other type leaves the name null,
                // so the default is shown.
                if (mType == TYPE_RES) {
                    name = StringUtils.getStringResource(context, R.string.class, mKey);
                } else if (mType == TYPE_PKG) {
                    name = com.miui.personalassistant.util.Util.getAppName(context, mKey);
                }
            }
            // Only non-empty names are cached, so a key that resolves to nothing is looked up
            // again on every bind.
            if (!TextUtils.isEmpty(name)) {
                putStringResToCaches(mKey, name);
            }
            final String finalValue = name;
            ThreadDispatcher.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    Object tag = mTextView.getTag();
                    // The text is applied only if the view's tag is still this key. A recycled
                    // view that was rebound meanwhile keeps its newer text.
                    if (tag instanceof String && TextUtils.equals((String)tag, mKey)) {
                        String name = (!TextUtils.isEmpty(finalValue))
                                ? finalValue : mDefaultValue;
                        mTextView.setText(name);
                    }
                }
            });
        }

    }

    /**
     * Both the context and the icon are held weakly. If either is gone, the task ends without
     * changing the view.
     */
    private static class CheckFuncInstalled implements Runnable {
        private WeakReference<Context> mContextWf;
        private WeakReference<View> mIconWf;
        private FunctionLaunch mItem;

        public CheckFuncInstalled(Context context, View icon, FunctionLaunch item) {
            mContextWf = new WeakReference<Context>(context);
            mIconWf = new WeakReference<View>(icon);
            mItem = item;
        }

        @Override
        public void run() {
            Context context = mContextWf == null ? null : mContextWf.get();

            if (context == null) {
                return;
            }

            final float iconAlpha;
            // Installed items get the full alpha from ShortCutsItem and others get its reduced
            // alpha. Both are looked up on the background thread.
            if (mItem.isInstalled(context)) {
                iconAlpha = ShortCutsItem.getInstance(context).getIconAlpha();
            } else {
                iconAlpha = ShortCutsItem.getInstance(context).getIconUnAlpha();
            }

            ThreadDispatcher.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    View icon = mIconWf == null ? null : mIconWf.get();
                    if (icon == null) {
                        return;
                    }

                    Object tag = icon.getTag();
                    // The alpha is applied only if the icon is still tagged with this item's id,
                    // which guards against views rebound before the check finished.
                    if (tag instanceof String &&
                            TextUtils.equals((String)tag, mItem.getId())) {
                        icon.setAlpha(iconAlpha);
                    }
                }
            });
        }
    }

    private class SetFuncNameColor implements Runnable {

        private WeakReference<Context> mContextRef;
        private FunctionLaunch mItem;
        private TextView mTextView;
        private int mInstalledColorResId;
        private int mNotInstalledColorResId;

        public SetFuncNameColor(Context context, FunctionLaunch item, TextView textView,
                int installedColorResId, int notInstalledColorResId) {
            mContextRef = new WeakReference<Context>(context);
            mItem = item;
            mTextView = textView;
            mInstalledColorResId = installedColorResId;
            mNotInstalledColorResId = notInstalledColorResId;
        }

        @Override
        public void run() {
            Context context = (mContextRef != null) ? mContextRef.get() : null;
            // If the context has been collected, no colour is posted. Otherwise the lambda keeps a
            // strong reference to it until the main thread runs the update.
            if (context != null) {
                int textColorId = (mItem.isInstalled(context))
                        ? mInstalledColorResId : mNotInstalledColorResId;
                ThreadDispatcher.postToMainThread(() ->
                        mTextView.setTextColor(context.getResources().getColor(textColorId)));

            }
        }
    }
}
