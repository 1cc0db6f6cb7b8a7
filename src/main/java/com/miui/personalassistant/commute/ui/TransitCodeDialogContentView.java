/*
 * Custom layout for the transit-code chooser. After inflation it reveals the WeChat row and the
 * Alipay row only when the matching package is installed. A tap on a visible row opens that app's
 * bus code. When the remember box is ticked, it first stores that package as the saved choice,
 * which CommuteIntentUtils.openTransitCode reads to skip the chooser next time.
 */
package com.miui.personalassistant.commute.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.miui.internal.R;
import com.miui.personalassistant.commute.CommutePrefs2;
import com.miui.personalassistant.util.QuickStartHelpUtil;
import com.miui.personalassistant.util.Util;

public class TransitCodeDialogContentView extends LinearLayout implements View.OnClickListener {
    private TextView mWechatItem;
    private TextView mAlipayItem;
    private CheckBox mRememberBox;

    public TransitCodeDialogContentView(Context context) {
        super(context);
    }

    public TransitCodeDialogContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TransitCodeDialogContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mWechatItem = findViewById(R.id.tv_commute_transit_code_wechat);
        mAlipayItem = findViewById(R.id.tv_commute_transit_code_alipay);
        mRememberBox = findViewById(R.id.cb_commute_transit_code_remember);

        // The views must be looked up before this runs. Visibility is only ever set to VISIBLE
        // here, so a row whose app is missing keeps the state the layout gives it and gets no
        // click listener.
        initItemVisibility();
    }

    private void initItemVisibility() {
        if (Util.isInstalled(getContext(), "com.tencent.mm")) {
            mWechatItem.setVisibility(VISIBLE);
            mWechatItem.setOnClickListener(this);
        }
        if (Util.isInstalled(getContext(), "com.eg.android.AlipayGphone")) {
            mAlipayItem.setVisibility(VISIBLE);
            mAlipayItem.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The two rows are the only views given this listener here.
        switch (v.getId()) {
            case R.id.tv_commute_transit_code_wechat:
                // The package name is saved before the launch, so the choice persists even if
                // opening the app fails. The stored string is the same one openTransitCode
                // compares against.
                if (mRememberBox.isChecked()) {
                    CommutePrefs2.setTransitCodeSelected(getContext(), "com.tencent.mm");
                }
                QuickStartHelpUtil.getInstance().openWechatBusCode(getContext());
                break;
            case R.id.tv_commute_transit_code_alipay:
                if (mRememberBox.isChecked()) {
                    CommutePrefs2.setTransitCodeSelected(getContext(), "com.eg.android.AlipayGphone");
                }
                QuickStartHelpUtil.getInstance().openAlipayBusCode(getContext());
                break;
            default:
                break;
        }
    }
}
