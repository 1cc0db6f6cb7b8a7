/*
 * A settings footer with two recommendation rows, a disclaimer and a privacy link, each using the
 * shared tv_recommend_item text view inside item_2 and item_3. onFinishInflate sets the
 * background, finds both text views, then styles them as bold blue links. Tapping the disclaimer
 * shows a dialog that is kept in a field so onDetachedFromWindow can dismiss it, and tapping the
 * privacy row opens a URL in a new task.
 */
package com.miui.personalassistant.express.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.miui.internal.R;
import com.miui.personalassistant.util.Constants;
import com.miui.personalassistant.util.Util;

public class ExpressSettingsRecommendView extends LinearLayout {

    private TextView mDisclaimerView;
    private TextView mPrivacyView;
    /**
     * Kept from the constructor and used for resources, dialogs and starting activities. Each of
     * the three constructors sets it.
     */
    private Context mContext;
    private AlertDialog mDisclaimerDialog;

    public ExpressSettingsRecommendView(Context context) {
        super(context);
        mContext = context;
    }

    public ExpressSettingsRecommendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ExpressSettingsRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        adjustBackground();

        View disclaimer = findViewById(R.id.item_2);
        mDisclaimerView = disclaimer.findViewById(R.id.tv_recommend_item);

        View privacy = findViewById(R.id.item_3);
        mPrivacyView = privacy.findViewById(R.id.tv_recommend_item);

        initDisclaimerView();
        initPrivacyView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mDisclaimerDialog != null) {
            Util.dismissQuietly(mDisclaimerDialog);
        }
    }

    private void adjustBackground() {
        // The alternate background is applied only when the comparison with "V11" returns a
        // negative value. Otherwise the layout's own background stays.
        if (Util.miuiVesionCompare("V11") < 0) {
            setBackground(getResources().getDrawable(R.drawable.app_shape_bg_express_settings_recommend_view_v10));
        }
    }

    private void initDisclaimerView() {
        // A null text view skips the setup, leaving that row unstyled and without a click
        // listener.
        if (mDisclaimerView == null) {
            return;
        }
        mDisclaimerView.setText(R.string.app_express_settings_recommend_item_1);
        mDisclaimerView.setTextColor(mContext.getResources().getColor(R.color.app_text_color_blue));
        mDisclaimerView.setTypeface(Typeface.DEFAULT_BOLD);

        mDisclaimerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDisclaimerDialog();
            }
        });
    }

    private void initPrivacyView() {
        if (mPrivacyView == null) {
            return;
        }
        mPrivacyView.setText(R.string.app_express_settings_recommend_item_2);
        mPrivacyView.setTextColor(mContext.getResources().getColor(R.color.app_text_color_blue));
        mPrivacyView.setTypeface(Typeface.DEFAULT_BOLD);

        mPrivacyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL comes from Constants.Url.getPAPrivacy() and is opened with ACTION_VIEW,
                // letting the system choose the handler.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.Url.getPAPrivacy()));
                Util.startActivityNewClearTask(mContext, intent);
            }
        });
    }

    private void showDisclaimerDialog() {
        // The dialog's positive button has no listener, so it only closes the dialog. Each call
        // replaces the stored reference with the new dialog.
        mDisclaimerDialog = new AlertDialog.Builder(mContext)
                .setTitle(R.string.app_express_settings_recommend_item_1)
                .setMessage(R.string.app_express_settings_disclaimer_desc)
                .setPositiveButton(R.string.app_express_settings_disclaimer_ok, null)
                .show();
    }
}
