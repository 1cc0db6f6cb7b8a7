// Stand-in for the MAML engine's WebViewScreenElement: a theme element showing a web page in a
// MamlWebView (made on first use); it runs scripts, reloads and goes back in it. The engine's
// triggers that a page's action would start are not rebuilt, so an action is only logged.
package com.miui.maml.elements;

import android.view.View;

import com.miui.maml.ScreenElementRoot;
import com.miui.maml.elements.web.MamlWebView;
import com.miui.maml.util.MamlLog;

import org.w3c.dom.Element;

public class WebViewScreenElement extends ViewHolderScreenElement {
    private MamlWebView mWebView;

    public WebViewScreenElement(Element ele, ScreenElementRoot root) {
        super(ele, root);
    }

    @Override
    public View getView() {
        if (mWebView == null) {
            mWebView = new MamlWebView(getContext().mContext, false, "");
        }
        return mWebView;
    }

    public void runjs(String script) {
        ((MamlWebView) getView()).evaluateJavascript(script, null);
    }

    public void reload() {
        getView();
        mWebView.reload();
    }

    public void goBack() {
        getView();
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    public void performAction(String action) {
        MamlLog.i("WebViewScreenElement", "action from page: " + action);
    }
}
