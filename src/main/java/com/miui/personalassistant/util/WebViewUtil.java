/*
 * Helpers that adjust a WebView: one sets mixed-content compatibility mode, two run page
 * JavaScript through javascript: URLs, and two change the view returned by getView when it exists.
 */
package com.miui.personalassistant.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.ColorInt;

import com.miui.webkit_api.WebView;

public class WebViewUtil {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setWebViewSettings(WebView webView) {
        webView.getSettings().setMixedContentMode(android.webkit.WebSettings
                .MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    public static void changeFontSize(WebView webView, int size) {
        if (webView != null && size >= 0) {
            // Calls a changeFontSize function the loaded page has to define; a negative size or a
            // null WebView skips the call.
            webView.loadUrl("javascript: window.changeFontSize(" + size + ")");
        }
    }

    public static void changeBackgroundColor(WebView webView, String color) {
        if (webView != null && !TextUtils.isEmpty(color)) {
            // escape the value so it stays inside the quoted script argument
            String escapedColor = color.replace("\\", "\\\\").replace("'", "\\'");
            // Backslashes are doubled before quotes are escaped; in the other order the backslash
            // added for each quote would be doubled too, so "a'b" would end as a\\'b and close the
            // string early.
            webView.loadUrl("javascript: window.changeBg('" + escapedColor + "')");
        }
    }

    public static void setVisibility(WebView webView, int visibility) {
        View view = webView.getView();
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setBackgroundColor(WebView webView, @ColorInt int color) {
        View view = webView.getView();
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }
}
