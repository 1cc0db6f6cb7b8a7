/*
 * A settings screen that shows the app version and carries hidden tap gestures. Five quick taps on
 * the action bar title open debug settings. In host debug builds, quick taps on the version text
 * clear CTA state at the fifth tap and data at the tenth. Both gestures share one counter and
 * timestamp, so quick taps on either view add to the same count.
 */
package com.miui.personalassistant.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.miui.internal.R;
import com.miui.personalassistant.config.DebugConfig;
import com.miui.personalassistant.ui.DebugSettingsActivity;
import com.miui.personalassistant.util.CardStatusUtil;
import com.miui.personalassistant.util.Util;

import miui.app.ActionBar;
import miui.app.Activity;

public class PASettingActivity extends Activity implements View.OnClickListener{
    public static final String EXTRA_KEY_SUPPORT_BLUR_ANIM = "KEY_SUPPORT_BLUR_ANIM";
    /**
     * Time of the last counted tap, shared by both gestures; it starts at 0, so the first tap
     * always resets the count to 1.
     */
    private long mLastClickTime;
    private int mClickNum;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_pa_activity_setting);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.app_pa_setting_title));
        }
        TextView tv = findViewById(R.id.txt_pa_version);
        tv.setText(String.format(getString(R.string.app_pa_setting_version), Util.getAppVersionName(this)));
        clickActionBar();
        if(DebugConfig.HOST_DEBUG){
            clickVersion();
        }
    }

    private void clickActionBar(){
        // The title view belongs to the framework's "miui" package, so its id is resolved by name
        // at runtime instead of through R.
        int id = getResources().getIdentifier("action_bar_title","id","miui");
        View actionBarTitle = findViewById(id);
        actionBarTitle.setOnClickListener(this);
    }

    private void clickVersion(){
        TextView version = findViewById(R.id.txt_pa_version);
        version.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Any click source other than the version text is treated as the action bar title.
        if(v.getId() == R.id.txt_pa_version){
            onVersionClick();
        }else{
            onActionBarClick();
        }
    }

    /**
     * A tap counts as consecutive when it comes within 1000 ms of the previous one; a slower tap
     * restarts at 1. For example, taps at 0, 400, 800, 1200 and 1600 ms reach 5 and open debug
     * settings. The count is not reset afterwards, so further quick taps go to 6 and beyond
     * without reopening it.
     */
    private void onActionBarClick(){
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastClickTime < 1000) {
            mClickNum++;
            if (mClickNum == 5) {
                Intent intent = new Intent(this, DebugSettingsActivity.class);
                Util.startActivity(this,intent);
            }
        } else {
            mClickNum = 1;
        }
        mLastClickTime = currentTime;
    }

    /**
     * Uses the same timing rule, but the count keeps running past 5. At 5 CTA state is cleared,
     * and at 10 data is cleared and the count drops to 0, so the next quick tap makes it 1.
     */
    private void onVersionClick(){
        long currentTime = System.currentTimeMillis();
        if(currentTime - mLastClickTime <1000){
            mClickNum++;
            if(mClickNum == 5){
                CardStatusUtil.clearCTA(this);
            }else if(mClickNum == 10){
                CardStatusUtil.clearData(this);
                mClickNum = 0;
            }
        }else{
            mClickNum = 1;
        }
        mLastClickTime = currentTime;
    }
}
