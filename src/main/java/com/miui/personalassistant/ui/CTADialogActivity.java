/*
 * Shows a CTADialog and turns the user's choice into this activity's result: RESULT_OK for the
 * positive button and RESULT_CANCELED for the negative one, finishing in both cases. finish is
 * overridden so that every exit plays the slide_out_down animation. onDestroy closes the dialog
 * through the static CTADialog.dismiss.
 */
package com.miui.personalassistant.ui;

import android.content.Context;
import android.os.Bundle;

import com.miui.personalassistant.R;
import com.miui.personalassistant.ui.widget.CTADialog;

public class CTADialogActivity extends BaseActivity {
    private CTADialog mCTADialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showCTADialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CTADialog.dismiss();
    }

    private void showCTADialog(final Context context){
        mCTADialog = new CTADialog(context, new CTADialog.OnClickListener() {
            @Override
            public void onPositiveBtnClick() {
                // setResult comes before finish so the calling activity receives the choice.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onNegativeBtnClick() {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        mCTADialog.show();
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition has to follow finish to affect this exit; 0 means the activity
        // shown beneath gets no enter animation.
        overridePendingTransition(0, R.anim.slide_out_down);
    }
}
