/*
 * Shows a full-width dialog anchored to the bottom of the screen, holding three panels for font
 * size, detail background color and brightness. The dialog registers itself as listener on each
 * panel and passes every callback unchanged to one FontChangeListener, if one is set. It reads the
 * initial font level and background color from FavoritePrefs but writes nothing back itself. A
 * downward drag of more than 100 pixels dismisses it.
 */
package com.miui.personalassistant.favorite.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.miui.personalassistant.R;
import com.miui.personalassistant.favorite.ui.widget.BrightnessPanel;
import com.miui.personalassistant.favorite.ui.widget.DetailBackgroundPanel;
import com.miui.personalassistant.favorite.ui.widget.FontSizePanel;
import com.miui.personalassistant.favorite.util.FavoritePrefs;

public class DisplaySettingDialog extends Dialog implements
        FontSizePanel.FontSizeSelectedListener,
        DetailBackgroundPanel.DetailBgSelectedListener,
        BrightnessPanel.BrightnessChangedListener{
    /**
     * The context passed to the constructor, used for inflating the layout, reading preferences
     * and reading display metrics.
     */
    private Context mContext;
    private FontSizePanel mFontSizePanel;
    private DetailBackgroundPanel mBackgroundPanel;
    private BrightnessPanel mBrightnessPanel;
    private FontChangeListener mListener;

    /**
     * point1 is where the touch went down and point2 is its latest position; updateTouchScroll
     * compares the two.
     */
    private float point1X = 0.0f;
    private float point2X = 0.0f;
    private float point1Y = 0.0f;
    private float point2Y = 0.0f;
    /**
     * Distance in raw pixels, not density-scaled, that a drag must exceed to count as a swipe.
     */
    private static final int DISTANCE_MIN = 100;
    private static final String TAG = "DisplaySettingDialog";

    public DisplaySettingDialog(Context context) {
        // The dialog must be built with this style before initView runs, because initView calls
        // setContentView.
        super(context, R.style.DialogDoNotDim);
        mContext = context;
        // no title
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // can cancel
        this.setCancelable(true);
        initView();
    }

    private void initView(){
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dialogView = inflater.inflate(R.layout.dialog_font, null);
        setContentView(dialogView);

        mFontSizePanel = (FontSizePanel) dialogView.findViewById(R.id.panel_font_size);
        // Level 1 is used when no font size has been saved.
        mFontSizePanel.setLevel(FavoritePrefs.getInt(mContext,
                "key_font_size_selected", 1));
        mFontSizePanel.setFontSizeSelectedListener(this);

        mBrightnessPanel = (BrightnessPanel) dialogView.findViewById(R.id.brightness_panel);
        mBrightnessPanel.setBrightnessChangedListener(this);

        mBackgroundPanel = (DetailBackgroundPanel) dialogView.findViewById(R.id.background_panel);
        mBackgroundPanel.setColorSelected(FavoritePrefs.getString(mContext,
                "key_font_bg_selected", "white"));
        mBackgroundPanel.setBgSelectedListener(this);

        Window dialogWindow = this.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialogStyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = mContext.getResources().getDisplayMetrics();
        // Setting the width to the screen width, together with BOTTOM gravity and a transparent
        // background, makes the dialog span the screen's lower edge.
        lp.width = d.widthPixels;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
    }

    public FontChangeListener getListener() {
        return mListener;
    }

    public void setListener(FontChangeListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onFontSizeSelected(int level) {
        // Panel callbacks are dropped silently while no listener is set.
        if(mListener != null) {
            mListener.onFontSizeSelected(level);
        }
    }

    @Override
    public void onBackgroundSelected(String color) {
        if(mListener != null) {
            mListener.onBackgroundSelected(color);
        }
    }

    @Override
    public void onBrightnessChanged(int value) {
        if(mListener != null){
           mListener.onBrightnessChanged(value);
        }
    }

    @Override
    public void onBrightnessModeChanged(boolean auto) {
        if(mListener != null) {
            mListener.onBrightnessModeChanged(auto);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                point1X = event.getX();
                point1Y = event.getY();
                break;
            // Checking on MOVE as well as UP dismisses the dialog during the drag, as soon as the
            // threshold is crossed.
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                point2X = event.getX();
                point2Y = event.getY();
                updateTouchScroll();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Only the downward case acts. Example: down at y=200 and move to y=320 gives 320 − 200 = 120
     * > 100, so the dialog is dismissed; a move to y=290 gives 90 and nothing happens.
     */
    private void updateTouchScroll() {
        if (point1Y - point2Y > DISTANCE_MIN) {
            //scroll up , not handle
        } else if (point2Y - point1Y > DISTANCE_MIN){
            //scroll down, dismiss the dialog
            dismiss();
        } else if (point1X - point2X > DISTANCE_MIN) {
            //scroll left, not handle
        } else if (point1X - point2X == DISTANCE_MIN) {
            //not handle
        }
    }

    /**
     * Receives the values the panels report, passed on unchanged by this dialog.
     */
    public interface FontChangeListener{
        public void onFontSizeSelected(int level);
        public void onBackgroundSelected(String color);
        public void onBrightnessChanged(int brightness);
        public void onBrightnessModeChanged(boolean auto);
    }
}
