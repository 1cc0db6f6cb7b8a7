/*
 * Shows a web page in the WebviewFragment declared in its layout: it loads the url extra and, if
 * the title extra is non-empty, uses it as the action bar title.
 */
package com.miui.personalassistant.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.miui.personalassistant.R;
import com.miui.personalassistant.ui.fragment.WebviewFragment;

import miui.app.ActionBar;

public class CommonWebActivity extends BaseActivity {

    public static final String EXTRA_PARAM_URL = "url";
    public static final String EXTRA_PARAM_TITLE = "title";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_web_activity);
        // The fragment comes from the layout, so it exists once setContentView has run; a missing
        // url extra passes null to loadUrl.
        WebviewFragment fragment = (WebviewFragment) getFragmentManager().findFragmentById(
                R.id.web_view);
        String url = getIntent().getStringExtra(EXTRA_PARAM_URL);
        String title = getIntent().getStringExtra(EXTRA_PARAM_TITLE);
        fragment.loadUrl(url);
        ActionBar actionBar = getActionBar();
        if (!TextUtils.isEmpty(title) && actionBar != null) {
            actionBar.setTitle(title);
        }
    }
}
