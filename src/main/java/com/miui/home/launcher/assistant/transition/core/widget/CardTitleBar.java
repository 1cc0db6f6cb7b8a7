/*
 * A card title bar built on ConstraintLayout. The constructors only read XML attributes into
 * fields. onFinishInflate then inflates a template with an icon, a title, a "more" image and an
 * extra container, and applies those stored values. The extra container shows either a content
 * view or an empty view: the setters store them, and showContent or showEmpty swaps one in and
 * adjusts the title's bottom margin. Any method that touches a child view needs onFinishInflate to
 * have run first, because the view fields are null until then.
 */
package com.miui.home.launcher.assistant.transition.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.miui.personalassistant.next.R;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class CardTitleBar extends ConstraintLayout {
    /**
     * Values of the show attribute and of mLayoutState: 0 picks the content view and 1 picks the
     * empty view.
     */
    private static final int SHOW_CONTENT = 0;
    private static final int SHOW_EMPTY = 1;

    /**
     * The extra area keeps its own layout; the title bar does not change it.
     */
    public static final int EXTRA_AREA_WRAP_AND_ALIGN_RIGHT = 1;
    /**
     * The title wraps its text and the extra area takes the width left
     * to the right of the title.
     */
    public static final int EXTRA_AREA_CONSTRAINT_WIDTH = 2;
    private static final int ALIGN_DEFAULT = 0;
    private static final int ALIGN_CENTER = 1;

    private ImageView mIvIcon;
    private TextView mTvTitle;
    private View mIconTitleContainer;
    private ImageView mIvMore;
    private ViewGroup mExtraContainer;
    /**
     * Layout ids read from XML; 0 means the attribute was absent, and onFinishInflate then skips
     * the matching setter.
     */
    private int mContentRes;
    private View mContent;
    private int mEmptyRes;
    private View mEmpty;
    private int mIconRes;
    private String mTitle;
    /**
     * Read from XML and used once, at the end of onFinishInflate; when unset it is 0, which
     * selects the content view.
     */
    private int mShow;
    /**
     * Starts at SHOW_CONTENT, so a first showContent leaves the title margin alone while a first
     * showEmpty changes it.
     */
    private int mLayoutState = SHOW_CONTENT;
    /**
     * Stays 0 when the attribute is absent, so onFinishInflate applies no mode.
     */
    private int mExtraAreaWidthMode;

    public CardTitleBar(Context context) {
        super(context);
        init(context, null);
    }

    public CardTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CardTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Runs before any child view exists, so it only copies attribute values into fields.
     * getIndexCount covers only the attributes present in the XML, so absent ones keep their
     * defaults of 0 or null.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.AppTitleBar, 0, 0);
            for (int i = 0; i < a.getIndexCount(); ++i) {
                int attr = a.getIndex(i);
                // Indices within R.styleable.AppTitleBar
                switch (attr) {
                    case 1:
                        mContentRes = a.getResourceId(attr, 0);
                        break;
                    case 2:
                        mEmptyRes = a.getResourceId(attr, 0);
                        break;
                    case 3:
                        mIconRes = a.getResourceId(attr, 0);
                        break;
                    case 5:
                        mTitle = a.getString(attr);
                        break;
                    case 4:
                        mShow = a.getInteger(attr, SHOW_CONTENT);
                        break;
                    case 0:
                        mExtraAreaWidthMode = a.getInt(attr, EXTRA_AREA_WRAP_AND_ALIGN_RIGHT);
                        break;

                }
            }
            a.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Adds the template's views under this layout; the findViewById calls below depend on this
        // running first.
        inflate(getContext(), com.miui.internal.R.layout.app_merge_template_titlebar, this);
        mIvIcon = findViewById(com.miui.internal.R.id.iv_template_titlebar_icon);
        mTvTitle = findViewById(com.miui.internal.R.id.tv_template_titlebar_title);
        mIconTitleContainer = findViewById(com.miui.internal.R.id.ll_icon_title_container);
        mExtraContainer = findViewById(com.miui.internal.R.id.cl_template_titlebar_content_container);
        mIvMore = findViewById(com.miui.internal.R.id.iv_template_titlebar_more);
        // These setters run with show false, so the content and empty views are only stored here;
        // the last step decides which one is added.
        if (mContentRes != 0) {
            setContent(mContentRes);
        }
        if (mIconRes != 0) {
            setIcon(mIconRes);
        }
        if (mEmptyRes != 0) {
            setEmpty(mEmptyRes);
        }
        // Runs even without a title attribute; the String overload treats null as empty, so a null
        // title adds no right padding.
        setTitle(mTitle);
        if (mExtraAreaWidthMode > 0) {
            switchExtraAreaWidthMode(mExtraAreaWidthMode);
        }
        // If the selected view was never provided, neither branch runs and the extra container
        // stays empty.
        if (mShow == SHOW_CONTENT && mContent != null) {
            showContent();
        } else if (mShow == SHOW_EMPTY && mEmpty != null) {
            showEmpty();
        }
    }

    private void setExtraAreaWidthMode(@ExtraAlignMode int mode) {
        if (mExtraAreaWidthMode != mode) {
            mExtraAreaWidthMode = mode;
            switchExtraAreaWidthMode(mode);
        }
    }

    /**
     * EXTRA_AREA_WRAP_AND_ALIGN_RIGHT changes nothing. Any other mode makes the title wrap its
     * text and gives the extra container width 0, which ConstraintLayout treats as
     * match-constraint. The container then stretches from the title's right edge to its other
     * horizontal constraint.
     */
    private void switchExtraAreaWidthMode(@ExtraAlignMode int mode) {
        if (mode == EXTRA_AREA_WRAP_AND_ALIGN_RIGHT) {
            // Maintain the effect of right side fixed display
            return;
        }
        ViewGroup.LayoutParams params = mTvTitle.getLayoutParams();
        if (params == null) {
            params = new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        mTvTitle.setLayoutParams(params);
        ConstraintLayout.LayoutParams lp =
                (LayoutParams) mExtraContainer.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            lp.width = 0;
        }
        lp.leftToRight = com.miui.internal.R.id.tv_template_titlebar_title;
        mExtraContainer.setLayoutParams(lp);
    }

    /**
     * The listener goes on the container around the icon and title, so a tap on either one
     * triggers it.
     */
    public CardTitleBar setOnIconTitleClickListener(View.OnClickListener listener) {
        mIconTitleContainer.setOnClickListener(listener);
        return this;
    }

    public CardTitleBar setIcon(@DrawableRes int res) {
        mIvIcon.setImageResource(res);
        return this;
    }

    public CardTitleBar setIcon(Drawable drawable) {
        mIvIcon.setImageDrawable(drawable);
        return this;
    }

    /**
     * Adds the view as one more child of this layout rather than replacing mIvIcon, so each call
     * adds another view. Its LayoutParams are copied, or set to wrap_content when it has none.
     * They get a start margin from a dimension resource, are tied to the parent's start, and are
     * centred vertically on the title. The view must not already have a parent, since addView
     * throws in that case.
     */
    public CardTitleBar setCustomIcon(View icon) {
        LayoutParams lp = icon.getLayoutParams() != null
                ? new LayoutParams(icon.getLayoutParams())
                : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = getResources()
                .getDimensionPixelSize(com.miui.internal.R.dimen.app_template_icon_margin_start);
        lp.startToStart = LayoutParams.PARENT_ID;
        lp.bottomToBottom = com.miui.internal.R.id.tv_template_titlebar_title;
        lp.topToTop = com.miui.internal.R.id.tv_template_titlebar_title;

        this.addView(icon, lp);
        return this;
    }

    /**
     * Adds the right padding only when the title was empty before, and unlike the String overload
     * it never resets the padding to 0. The content description is the resolved string.
     */
    public CardTitleBar setTitle(@StringRes int title) {
        boolean oldVisible = mTvTitle.getText().length() > 0;
        mTvTitle.setText(title);
        mIconTitleContainer.setContentDescription(getContext().getString(title));
        if (!oldVisible) {
            mTvTitle.setPadding(mTvTitle.getPaddingLeft(),
                    mTvTitle.getPaddingTop(),
                    getResources()
                            .getDimensionPixelSize(com.miui.internal.R.dimen.app_template_title_pressed_shadow_vertical_size),
                    mTvTitle.getPaddingBottom());
        }

        return this;
    }

    /**
     * Right padding follows the text's empty or non-empty change. Empty to non-empty sets it from
     * a dimension resource, non-empty to empty sets it to 0, and any other change keeps it. For
     * example, "A" then "B" leaves the padding as is, while "A" then null clears it.
     */
    public CardTitleBar setTitle(String title) {
        boolean oldVisible = mTvTitle.getText().length() > 0;
        mTvTitle.setText(title);
        mIconTitleContainer.setContentDescription(title);
        if (oldVisible && TextUtils.isEmpty(title)) {
            mTvTitle.setPadding(mTvTitle.getPaddingLeft(),
                    mTvTitle.getPaddingTop(),
                    0,
                    mTvTitle.getPaddingBottom());
        } else if (!oldVisible && !TextUtils.isEmpty(title)) {
            mTvTitle.setPadding(mTvTitle.getPaddingLeft(),
                    mTvTitle.getPaddingTop(),
                    getResources()
                            .getDimensionPixelSize(com.miui.internal.R.dimen.app_template_title_pressed_shadow_vertical_size),
                    mTvTitle.getPaddingBottom());
        }

        return this;
    }

    public TextView getTitleView() {
        return mTvTitle;
    }

    public Drawable getIconDrawable() {
        return mIvIcon.getDrawable();
    }

    public ViewGroup getExtraContainer() {
        return mExtraContainer;
    }

    public CardTitleBar setContent(@LayoutRes int id) {
        return setContent(id, false);
    }

    /**
     * Inflating with the container as parent but attachToRoot false gives the view LayoutParams
     * that fit the container without adding it; showContent adds it.
     */
    public CardTitleBar setContent(@LayoutRes int id, boolean show) {
        return setContent(LayoutInflater.from(getContext()).inflate(
                id, mExtraContainer, false), show);
    }

    public CardTitleBar setContent(View view) {
        return setContent(view, false);
    }

    /**
     * With show false, an old content view that is already displayed stays in the container until
     * the next showContent or showEmpty.
     */
    public CardTitleBar setContent(View view, boolean show) {
        mContent = view;
        if (show) {
            showContent();
        }

        return this;
    }

    public View getContent() {
        return mContent;
    }

    public CardTitleBar setEmpty(@LayoutRes int id) {
        return setEmpty(id, false);
    }

    public CardTitleBar setEmpty(@LayoutRes int id, boolean show) {
        return setEmpty(LayoutInflater.from(getContext()).inflate(
                id, mExtraContainer, false), show);
    }

    public CardTitleBar setEmpty(View view) {
        return setEmpty(view, false);
    }

    public CardTitleBar setEmpty(View empty, boolean show) {
        mEmpty = empty;
        if (show) {
            showEmpty();
        }
        return this;
    }

    public View getEmpty() {
        return mEmpty;
    }

    /**
     * Clearing first removes whichever view is present, so showing the same view twice does not
     * make addView fail on a child that already has a parent.
     */
    public CardTitleBar showContent() {
        mExtraContainer.removeAllViews();
        // Drop the title's bottom margin when switching to the content state
        adjustIconMarginIfNeeded(SHOW_CONTENT);
        // Assigned only after adjustIconMarginIfNeeded, which compares against the previous state.
        mLayoutState = SHOW_CONTENT;
        if (mContent != null) {
            mExtraContainer.addView(mContent);
        }
        return this;
    }

    public CardTitleBar showEmpty() {
        mExtraContainer.removeAllViews();
        // Give the title a bottom margin equal to its top margin when switching to the empty state
        adjustIconMarginIfNeeded(SHOW_EMPTY);
        mLayoutState = SHOW_EMPTY;
        if (mEmpty != null) {
            mExtraContainer.addView(mEmpty);
        }
        return this;
    }

    public ImageView getMore() {
        return mIvMore;
    }

    public CardTitleBar setOnMoreClickListener(View.OnClickListener listener) {
        mIvMore.setOnClickListener(listener);
        return this;
    }

    public CardTitleBar setOnMoreLongClickListener(View.OnLongClickListener listener) {
        mIvMore.setOnLongClickListener(listener);
        return this;
    }


    /**
     * Acts only when the state changes, so repeated calls keep the margin stable. Content sets the
     * title's bottom margin to 0, and empty copies its top margin: a top margin of 12 px gives a
     * bottom margin of 12 px, and switching back to content returns it to 0.
     */
    private void adjustIconMarginIfNeeded(int layoutState) {
        if (layoutState != mLayoutState) {
            LayoutParams lp =
                    (LayoutParams) mTvTitle.getLayoutParams();
            lp.bottomMargin = layoutState == SHOW_CONTENT ? 0 : lp.topMargin;
            mTvTitle.setLayoutParams(lp);
        }
    }

    /**
     * Limits mode arguments to the two constants at compile time; SOURCE retention means the
     * annotation is gone at runtime.
     */
    @IntDef({EXTRA_AREA_WRAP_AND_ALIGN_RIGHT, EXTRA_AREA_CONSTRAINT_WIDTH})
    @Target({ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ExtraAlignMode {
    }
}
