/*
 * Renders emoji into the text through an injected provider when emoji support is on, and
 * re-truncates single-line ellipsized text once emoji spans have changed its measured width.
 * setText copies the text into a spannable builder and lets the provider replace emoji, counting
 * the replacements. If anything was replaced, an ellipsize mode is set and the view is
 * single-line, the text is first truncated to the recorded ellipsizeWidth. onLayout then truncates
 * again to the real content width, and every truncation that drops characters widens that recorded
 * width. Single-line state is read by reflection from a private TextView field. setEmojiProvider
 * must be called before text is set with emoji support on, because setText and prepareEmoji call
 * the provider directly.
 */
package com.alipay.birdnest.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alipay.birdnest.api.BirdNestEngine;

import java.lang.reflect.Field;

/**
 * 支持emoji的TextView。
 * 单行且设置了ellipsize时，render后的内容需要重新计算省略，在onLayout中按实际宽度再次处理。
 */
public class TextViewWrapper extends TextView {
    
    /**
     * Return codes of getSingleLineState. Both setText and onLayout treat UNKNOW_SINGLE_LINE like
     * multi-line, so the text is not re-ellipsized.
     */
    private static final int NOT_SINLE_LINE = 0;
    private static final int SINGLE_LINE = 1;
    private static final int UNKNOW_SINGLE_LINE = -1;
    private boolean supportEmoji;
    private int emojiSize = 0;
    private BirdNestEngine.EmojiProvider emojiProvider;
    /**
     * Number of emoji the provider replaced in the last emoji-enabled setText. onLayout only
     * re-ellipsizes while this is positive.
     */
    private int replaceCount;
    private OnTextChangeListener onTextChangeListener;
    
    /**
     * Until a truncation is recorded, singeLineRender ellipsizes at this 9999-pixel width, so the
     * first render only cuts text wider than that and onLayout applies the real width afterwards.
     */
    private static final int MAX_ELLIPISE_WIDTH = 9999;
    /* 省略宽度，默认9999表示未记录；文字被截断后记录截断时使用的最大宽度*/
    private int ellipsizeWidth = MAX_ELLIPISE_WIDTH;
    
    interface OnTextChangeListener {
        
    }
    
    //customer has setText listen
    
    public OnTextChangeListener getOnTextChangeListener() {
        return onTextChangeListener;
    }
    
    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }
    
    //customer control support emoji
    public void setSupportEmoji(boolean supportEmoji) {
        this.supportEmoji = supportEmoji;
    }
    
    //customer set emojiSize
    public void setEmojiSize(int emojiSize) {
        this.emojiSize = emojiSize;
    }
    
    
    public TextViewWrapper(Context context) {
        super(context);
    }
    
    public TextViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSelfDefAttrs(context, attrs);
    }
    
    public TextViewWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSelfDefAttrs(context, attrs);
    }
    
    private void initSelfDefAttrs(Context context, AttributeSet attrs) {
    
            
    }
    
    
    /**
     * The text is ellipsized with the view's own paint and ellipsize mode, and setText is called
     * only when the result differs. That setText goes back through the override, so emoji are
     * rendered again; once the text fits, the equality check stops further layouts from repeating
     * the cycle.
     */
    private void singleLineEllipsize(int width) {
        CharSequence text = getText();
        CharSequence ellipsize = TextUtils.ellipsize(text, getPaint(), width, getEllipsize());
        if (!TextUtils.equals(ellipsize, text)) {
            if (text.length() > ellipsize.length())
                updateEllipsizeWidth(width);
            setText(ellipsize);
        }
    }
    
  
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Plain text, text without any replaced emoji, and views with no ellipsize mode keep the
        // standard TextView layout.
        if (supportEmoji && replaceCount > 0 && null != getEllipsize()) {
            if (getSingleLineState() != SINGLE_LINE) {
                return;
            }
            // Content width inside the padding. For example, right - left = 300 with padding 10
            // and 10 gives 280.
            int offset = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
            // Example: an earlier truncation at 320 with a current content width of 280 ellipsizes
            // at 320, so a recorded width can only raise the limit.
            if (ellipsizeWidth != MAX_ELLIPISE_WIDTH) {
                offset = Math.max(offset, ellipsizeWidth);
            }
            singleLineEllipsize(offset);
        }
        
    }
    
    /**
     * 更新ellipsizeWidth
     */
    private void updateEllipsizeWidth(int width) {
        // Keeps the widest width at which text was cut. For example, truncations at 280 and then
        // 250 leave 280.
        if (ellipsizeWidth == MAX_ELLIPISE_WIDTH) {
            ellipsizeWidth = width;
        } else {
            ellipsizeWidth = Math.max(width, ellipsizeWidth);
        }
    }
    
    public void setEmojiProvider(BirdNestEngine.EmojiProvider provider) {
        this.emojiProvider = provider;
    }
    
    /**
     * prepare the content through the emoji provider
     */
    public String prepareEmoji(String text) {
        if (supportEmoji && text != null) {
            return emojiProvider.prepareContent(text.toString());
        }
        return text;
    }
    
    
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (supportEmoji && text != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            // The emoji size comes from getEmojiSize, which falls back to a value derived from the
            // text size when no size is set.
            replaceCount = emojiProvider.renderEmojiReturncount(getContext(), builder, getEmojiSize());
            if (replaceCount > 0 && null != getEllipsize()) {
                if (getSingleLineState() == SINGLE_LINE) {
                    // Truncates to the recorded ellipsizeWidth rather than the current view width;
                    // onLayout corrects it after measuring.
                    singeLineRender(builder, type);
                }
                //非单行 直接调用原生的setText
                else {
                    super.setText(builder, type);
                }
            } else {
                super.setText(builder, type);
            }
            if (onTextChangeListener != null && text != null) {
                builder.toString();
            }
            
        } else {
            super.setText(text, type);
            if (onTextChangeListener != null && text != null) {
                text.toString();
            }
            
        }
    }
    
    /**
     * 单行render
     */
    private void singeLineRender(CharSequence text, BufferType type) {
        CharSequence singEllipise = TextUtils.ellipsize(text, getPaint(), ellipsizeWidth, getEllipsize());
        super.setText(singEllipise, type);
    }
    
    /**
     * 判断当前TextView是否是单行，依据textView 是否调用过setSingleLine()
     *
     * @return 0， 多行，1, 单行，-1, 无法判断
     */
    private int getSingleLineState() {
        // A missing field leaves this null and gives UNKNOW_SINGLE_LINE, as does any failure while
        // reading the value.
        Field mSingleLine = null;
        
        try {
            mSingleLine = TextView.class.getDeclaredField("mSingleLine");
        } catch (NoSuchFieldException ignored) {
        } catch (Exception e) {
            return UNKNOW_SINGLE_LINE;
        }
        if (null != mSingleLine) {
            try {
                mSingleLine.setAccessible(true);
                boolean singelLine = mSingleLine.getBoolean(this);
                return singelLine ? SINGLE_LINE : NOT_SINLE_LINE;
            } catch (IllegalAccessException ignored) {
            } catch (IllegalArgumentException ignored) {
            } catch (Exception ignored) {
            }
        }
        return UNKNOW_SINGLE_LINE;
    }
    
    private int getEmojiSize() {
        if (emojiSize <= 0) {
            // Example: a text size of 42.0 px gives an emoji size of 50.
            return (int) getTextSize() + 8;
        } else {
            return emojiSize;
        }
    }
}
