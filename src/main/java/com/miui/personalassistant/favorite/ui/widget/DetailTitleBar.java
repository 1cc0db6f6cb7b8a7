/*
 * Title bar with back and more buttons and a bottom divider, restyled to match the detail
 * background colour. updateTitleBarColor first resets the buttons and divider to their light-theme
 * state. It then applies the background for the given BG_COLOR name and, when a Window is passed,
 * also recolours the window. The views are found in onFinishInflate, so both update methods need
 * inflation to be complete.
 */
package com.miui.personalassistant.favorite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miui.personalassistant.R;

/**
 * 详情标题
 */
public class DetailTitleBar extends LinearLayout {
    /**
     * 返回键
     */
    private ImageView mIvBack;
    /**
     * 更多
     */
    private ImageView mIvMore;
    /**
     * 底部横线
     */
    private View mLine;

    public ImageView getIvBack() {
        return mIvBack;
    }

    public ImageView getIvMore() {
        return mIvMore;
    }

    public DetailTitleBar(Context context) {
        super(context);
    }

    public DetailTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initView();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.titlebar_back);
        mIvMore = (ImageView) findViewById(R.id.titlebar_more);
        mLine = findViewById(R.id.detail_top_line);
    }

    /**
     * 更新颜色及 操作按钮
     *
     * @param color   颜色
     * @param attrWindow  更改窗口背景颜色
     */
    public void updateTitleBarColor(String color, Window attrWindow) {
        // This reset matters when switching away from black; without it, the selected buttons and
        // white divider would carry over to a light background.
        mIvBack.setSelected(false);
        mIvMore.setSelected(false);
        mLine.setBackgroundResource(R.color.line_black);
        // A colour that matches no constant leaves only the reset applied and keeps the previous
        // background. A null colour throws.
        if (color.equals(DetailBackgroundPanel.BG_COLOR.white.toString())) {
            setBackground(getResources().getDrawable(R.drawable.shape_title_white_bg));
            if(null != attrWindow){
                attrWindow.setBackgroundDrawableResource(R.color.font_white);
            }

        } else if (color.equals(DetailBackgroundPanel.BG_COLOR.yellow.toString())) {
            setBackground(getResources().getDrawable(R.drawable.shape_title_yellow_bg));

            if(null != attrWindow){
                attrWindow.setBackgroundDrawableResource(R.color.font_yellow);
            }


        } else if (color.equals(DetailBackgroundPanel.BG_COLOR.green.toString())) {
            setBackground(getResources().getDrawable(R.drawable.shape_title_green_bg));

            if(null != attrWindow){
                attrWindow.setBackgroundDrawableResource(R.color.font_green);
            }

        } else if (color.equals(DetailBackgroundPanel.BG_COLOR.black.toString())) {
            setBackground(getResources().getDrawable(R.drawable.shape_title_black_bg));
            if(null != attrWindow){
                attrWindow.setBackgroundDrawableResource(R.color.font_balck);
            }

            // Only the black theme marks the buttons as selected, which lets their state-based
            // drawables switch variant.
            mIvBack.setSelected(true);
            mIvMore.setSelected(true);
            mLine.setBackgroundResource(R.color.line_white);

        }


    }

    /**
     * INVISIBLE keeps the divider's space, so hiding it does not shift the layout.
     */
    public void updateLine(boolean hide) {

        if (!hide) {
            mLine.setVisibility(View.VISIBLE);
        } else {
            mLine.setVisibility(View.INVISIBLE);
        }

    }


}
