/*
 * Shows four background-colour swatches and tracks which one is selected. Tapping a swatch's
 * container, or calling setColorSelected, goes through updateSelectedIcons. That method stores the
 * colour name, clears every highlight, highlights the matching icon and notifies the listener.
 * Colours are passed as the BG_COLOR constant names in string form, and DetailTitleBar compares
 * against the same strings.
 */
package com.miui.personalassistant.favorite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.miui.personalassistant.R;

/**
 * 背景颜色选择
 */
public class DetailBackgroundPanel extends RelativeLayout implements View.OnClickListener {

    /**
     * 当前选中的颜色
     */
    private String mColorSelected;
    /**
     * 背景图标区域
     */
    private LinearLayout mLlContainer;
    /**
     * 白色图标
     */
    private ImageView mIvWhite;
    /**
     * 黄色图标
     */
    private ImageView mIvYellow;
    /**
     * 绿色图标
     */
    private ImageView mIvGreen;
    /**
     * 黑色图标
     */
    private ImageView mIvBlack;
    /**
     * 背景颜色选择监听
     */
    private DetailBgSelectedListener mBgSelectedListener;

    public String getColorSelected() {
        return mColorSelected;
    }

    /**
     * This also notifies the listener, so restoring a saved colour fires onBackgroundSelected just
     * as a tap does.
     */
    public void setColorSelected(String selectedColor) {
        mColorSelected = selectedColor;
        updateSelectedIcons(selectedColor);
    }

    public DetailBackgroundPanel(Context context) {
        super(context);
    }

    public DetailBackgroundPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public DetailBackgroundPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        // Clicks are attached to the rl_ containers, while the highlight is drawn on the iv_ icons
        // inside them.
        mLlContainer = (LinearLayout) findViewById(R.id.ll_bg_icons_container);

        mLlContainer.findViewById(R.id.rl_bg_white).setOnClickListener(this);
        mIvWhite = (ImageView) mLlContainer.findViewById(R.id.iv_bg_white);

        mLlContainer.findViewById(R.id.rl_bg_yellow).setOnClickListener(this);
        mIvYellow = (ImageView) mLlContainer.findViewById(R.id.iv_bg_yellow);

        mLlContainer.findViewById(R.id.rl_bg_green).setOnClickListener(this);
        mIvGreen = (ImageView) mLlContainer.findViewById(R.id.iv_bg_green);

        mLlContainer.findViewById(R.id.rl_bg_black).setOnClickListener(this);
        mIvBlack = (ImageView) mLlContainer.findViewById(R.id.iv_bg_black);


    }

    @Override
    public void onClick(View v) {


        // Clicks from any other view are ignored and leave the selection unchanged.
        int id = v.getId();
        if (id == R.id.rl_bg_white) {

            updateSelectedIcons(BG_COLOR.white.toString());
        } else if (id == R.id.rl_bg_yellow) {
            updateSelectedIcons(BG_COLOR.yellow.toString());

        } else if (id == R.id.rl_bg_green) {
            updateSelectedIcons(BG_COLOR.green.toString());

        } else if (id == R.id.rl_bg_black) {
            updateSelectedIcons(BG_COLOR.black.toString());

        }


    }


    /**
     * 更新选中图标及对应颜色
     */
    private void updateSelectedIcons(String selectedColor) {

        // The colour is stored before matching. A string that matches no constant is still stored
        // and passed to the listener, with every icon left unhighlighted. A null string throws at
        // the first equals.
        mColorSelected = selectedColor;
        // Clearing first keeps at most one icon highlighted.
        clearIconsBg();
        if (selectedColor.equals(BG_COLOR.white.toString())) {
            mIvWhite.setBackgroundResource(R.drawable.bg_selected);
        } else if (selectedColor.equals(BG_COLOR.yellow.toString())) {
            mIvYellow.setBackgroundResource(R.drawable.bg_selected);

        } else if (selectedColor.equals(BG_COLOR.green.toString())) {
            mIvGreen.setBackgroundResource(R.drawable.bg_selected);
        } else if (selectedColor.equals(BG_COLOR.black.toString())) {
            mIvBlack.setBackgroundResource(R.drawable.bg_selected);

        }
        notifyParent(selectedColor);


    }

    /**
     * 清除图标背景
     */
    private void clearIconsBg() {
        mIvWhite.setBackgroundResource(android.R.color.transparent);
        mIvYellow.setBackgroundResource(android.R.color.transparent);
        mIvGreen.setBackgroundResource(android.R.color.transparent);
        mIvBlack.setBackgroundResource(android.R.color.transparent);
    }

    /**
     * Nothing is sent when no listener has been set.
     */
    private void notifyParent(String selectedColor) {
        if (mBgSelectedListener != null) {
            mBgSelectedListener.onBackgroundSelected(selectedColor.toString());

        }
    }

    public DetailBgSelectedListener getBgSelectedListener() {
        return mBgSelectedListener;
    }

    public void setBgSelectedListener(DetailBgSelectedListener bgSelectedListener) {
        this.mBgSelectedListener = bgSelectedListener;
    }

    public interface DetailBgSelectedListener {
        /**
         * 背景颜色更改
         */
        void onBackgroundSelected(String color);
    }

    /**
     * 背景颜色
     */
    public enum BG_COLOR {
        /**
         * The constant names act as colour keys. Renaming one changes the string that both this
         * panel and DetailTitleBar compare against.
         */
        white,
        yellow,
        green,
        black
    }

}
