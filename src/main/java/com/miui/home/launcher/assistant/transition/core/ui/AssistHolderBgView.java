/*
 * Background layer under an assistant list that holds a header image and a weather area. The view
 * registers itself with AssistHolderController when it is built and finds its children in
 * onFinishInflate, so the methods that run before inflation check for null and do nothing. Setting
 * a header image recycles the previous bitmap, saves a preference flag and records whether the
 * image is light. Scrolling moves the header up through a negative top margin capped at its
 * height, and the header alpha follows the inverse of a given value.
 */
package com.miui.home.launcher.assistant.transition.core.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.home.launcher.assistant.transition.core.AssistHolderController;
import com.miui.home.launcher.assistant.transition.service.display.anim.weather.LightMajesticDrawable;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.PAPreference;

public class AssistHolderBgView extends FrameLayout {
    private static final String TAG = "AssistHolderView.Bg";

    private Context mContext;

    private int mHeaderHeight;

    private FrameLayout mHeaderContainer;
    private ImageView mHeaderIv;
    private View mWeatherContainer;

    /**
     * Mirrors the stored preference flag; read back through hasHeaderBg and isHeaderBgLight.
     */
    private boolean mHasHeaderImage;
    private boolean mIsHeaderImageLight;

    public AssistHolderBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Registration happens before the children are found, so the controller may call in before
        // onFinishInflate.
        AssistHolderController.getInstance().onBgCreate(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeaderContainer = findViewById(R.id.header_container);
        mHeaderIv = findViewById(R.id.header);
        mWeatherContainer = findViewById(R.id.weather_container);
    }

    /**
     * A null bitmap clears and hides the image and stores false; the light flag then keeps its
     * earlier value.
     */
    public void updateHeaderImage(Bitmap newHeaderImage, boolean light) {
        if (mHeaderIv == null) {
            return;
        }
        // The old bitmap is recycled before the new one is set, unless both are the same instance.
        recycleHeaderBgBitmap(newHeaderImage);
        if (newHeaderImage == null) {
            mHeaderIv.setImageResource(android.R.color.transparent);
            mHeaderIv.setVisibility(View.GONE);
            PAPreference.setBoolean(mContext, "key_app_setting_header_bg", false);
            mHasHeaderImage = false;
        } else {
            mHeaderIv.setVisibility(View.VISIBLE);
            mHeaderIv.setImageBitmap(newHeaderImage);
            PAPreference.setBoolean(mContext, "key_app_setting_header_bg", true);
            mHasHeaderImage = true;
            mIsHeaderImageLight = light;
        }
    }

    public void updateHeaderImageColorMode(boolean isLight) {
        mIsHeaderImageLight = isLight;
    }

    /**
     * Only a BitmapDrawable is recycled; after a clear, the transparent color resource gives a
     * ColorDrawable, so the next call recycles nothing.
     */
    private void recycleHeaderBgBitmap(Bitmap newImage) {
        Drawable drawable = mHeaderIv.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return;
        }

        Bitmap curImage = ((BitmapDrawable) drawable).getBitmap();
        // Recycling the bitmap that is about to be shown would leave the ImageView drawing a
        // recycled bitmap, so the same instance is left alone.
        if (curImage != null && curImage != newImage) {
            curImage.recycle();
        } else {
            PALog.w(TAG, "recycleHeaderBgBitmap: curImage == newImage");
        }
    }

    public void scrollWithAssistList(int scrollY) {
        FrameLayout headerContainer = mHeaderContainer;
        if (headerContainer == null) {
            PALog.w(TAG, "scrollWithAssistList headerContainer is null!");
            return;
        }
        // The height is read on every call, so layout changes are followed; it is 0 before the
        // first layout pass.
        mHeaderHeight = headerContainer.getHeight();
        MarginLayoutParams layoutParams = (MarginLayoutParams) headerContainer.getLayoutParams();
        // Example: a header height of 300 and scrollY 120 give -120; scrollY 500 gives -300,
        // leaving the header fully above the top. Layout params are reset only when the margin
        // changes, so an unchanged scroll requests no new layout.
        int newTopMargin = scrollY <= mHeaderHeight ? -scrollY : -mHeaderHeight;
        if (newTopMargin != layoutParams.topMargin) {
            layoutParams.topMargin = newTopMargin;
            headerContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Inverse alpha: 0 leaves the header opaque and 1 hides it.
     */
    public void onHeaderChanged(float alpha) {
        if (mHeaderContainer != null) {
            mHeaderContainer.setAlpha(1.0f - alpha);
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void onHeaderChanged(int visible) {
        if (mHeaderContainer != null) {
            mHeaderContainer.setVisibility(visible);
        }
    }

    public boolean hasHeaderBg() {
        return mHasHeaderImage;
    }

    public boolean isHeaderBgLight() {

        return mIsHeaderImageLight;
    }

    /**
     * The previous weather drawable gets stopView before it is replaced; passing null clears the
     * background.
     */
    public void setWeatherBackground(LightMajesticDrawable d) {
        if (mWeatherContainer != null) {
            Drawable oldD = mWeatherContainer.getBackground();
            if (oldD instanceof LightMajesticDrawable) {
                ((LightMajesticDrawable) oldD).stopView();
            }
            mWeatherContainer.setBackground(d);
        }
    }
}
