/*
 * Helpers that apply resources, sizes and accessibility settings to views; the resource and size
 * setters return early on a null view. The resource-taking setters resolve an id through
 * getDimenPixelOrDefault or getDrawableOrNull, where -1 means no resource. They then hand pixels
 * to the pixel setters, which treat -1 as leave unchanged. The margin, size and padding setters
 * write back only when a value differs. setWindowInsetsType and setGroupInsetsListener attach
 * listeners only on gesture-only navigation at API 35 and above. The action-bar helpers find title
 * and subtitle views by resource name.
 */
package com.miui.personalassistant.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.core.view.ViewCompat;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.R;
import com.miui.personalassistant.database.repository.LogMessages;

public final class ViewUtil {
    public static void setWindowInsetsType(int insetsType, View view) {
        if (view != null && NavBarHelper.getInstance(PAApplication.instance).isFsgOnly() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Any existing listener is cleared first and then replaced by a padding listener for
            // the given insets type.
            ViewCompat.setOnApplyWindowInsetsListener(view, null);
            ViewCompat.setOnApplyWindowInsetsListener(view, new NavBarPaddingListener(insetsType));
        }
    }

    public static void setGroupInsetsListener(View view, ViewGroup viewGroup) {
        if (view != null && NavBarHelper.getInstance(PAApplication.instance).isFsgOnly() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Same gating as setWindowInsetsType, but the listener is built around the given
            // group.
            ViewCompat.setOnApplyWindowInsetsListener(view, new WindowInsetsGroupListener(viewGroup));
        }
    }

    /**
     * The view must be non-null, because its context is read at once. Each missing title or
     * subtitle view is skipped.
     */
    public static void setActionBarDescriptions(View view, String title, String subtitle) {
        Context context = view.getContext();
        View titleView = findActionBarView(view, context, "action_bar_title");
        View subtitleView = findActionBarView(view, context, "action_bar_subtitle");
        if (titleView != null) {
            titleView.setContentDescription(title);
        }
        if (subtitleView == null) {
            return;
        }
        subtitleView.setFocusable(true);
        // 1 is IMPORTANT_FOR_ACCESSIBILITY_YES, so screen readers always expose the subtitle.
        subtitleView.setImportantForAccessibility(1);
        subtitleView.setContentDescription(subtitle);
        subtitleView.setClickable(true);
        subtitleView.setOnTouchListener(new SubtitleTouchListener());
        subtitleView.setScreenReaderFocusable(true);
        // -1 is View.NO_ID. Reading order after the title is set only when the title has a real
        // id.
        if (titleView != null && titleView.getId() != -1) {
            subtitleView.setAccessibilityTraversalAfter(titleView.getId());
        }
        View parent = (View) subtitleView.getParent();
        if (parent != null) {
            // The parent is made neither clickable nor focusable, so accessibility focus and
            // clicks land on the subtitle rather than on its container.
            parent.setClickable(false);
            parent.setFocusable(false);
            parent.setOnClickListener(null);
        }
        subtitleView.setAccessibilityDelegate(new SubtitleAccessibilityDelegate());
    }

    public static void applyBackIconRtl(ImageView imageView, @DrawableRes int drawableRes) {
        // Acts only on the picker back icon; any other drawable is left as it is.
        if (imageView != null && drawableRes == R.drawable.pa_picker_ic_back) {
            // Resets the horizontal scale to 1, so any earlier flip by scale is dropped and the
            // layout direction alone applies.
            imageView.setScaleX(1.0f);
            // Direction 1 is RTL and 0 is LTR. It is applied to both the view and its current
            // drawable.
            int layoutDirection = imageView.getResources().getConfiguration().getLayoutDirection() == 1 ? 1 : 0;
            imageView.setLayoutDirection(layoutDirection);
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                drawable.setLayoutDirection(layoutDirection);
            }
        }
    }

    public static void applyDefaultBackIconRtl(ImageView imageView) {
        applyBackIconRtl(imageView, R.drawable.pa_picker_ic_back);
    }

    // Prefers the laid-out "_expand" variant, then the laid-out plain view, then whichever exists.
    public static View findActionBarView(View view, Context context, String name) {
        String packageName = context.getPackageName();
        // getIdentifier returns 0 when no id with that name exists, and a 0 id is never looked up.
        int expandId = context.getResources().getIdentifier(name.concat("_expand"), "id", packageName);
        int plainId = context.getResources().getIdentifier(name, "id", packageName);
        View plainView = null;
        View expandView = expandId != 0 ? view.findViewById(expandId) : null;
        if (plainId != 0) {
            plainView = view.findViewById(plainId);
        }
        // A view counts only when it has a positive width and height, meaning it has been laid
        // out. For example, if the expand view exists with width 0 and the plain view is 200x40,
        // the plain view is returned. If neither is laid out, the expand view is returned when it
        // exists, otherwise the plain view, which may be null.
        return (expandView == null || expandView.getWidth() <= 0 || expandView.getHeight() <= 0) ? (plainView == null || plainView.getWidth() <= 0 || plainView.getHeight() <= 0) ? expandView != null ? expandView : plainView : plainView : expandView;
    }

    public static float getDimenPixelOrDefault(Context context, @DimenRes int dimenRes, int defaultValue) {
        // -1 stands for no resource. getDimensionPixelOffset truncates the dimension to whole
        // pixels.
        return (context == null || dimenRes == -1) ? defaultValue : context.getResources().getDimensionPixelOffset(dimenRes);
    }

    public static Drawable getDrawableOrNull(Context context, @DrawableRes int drawableRes) {
        if (context == null || drawableRes == -1) {
            return null;
        }
        return context.getDrawable(drawableRes);
    }

    public static void makeActionBarSubtitleAccessible(View view, String title, String subtitle) {
        if (view != null) {
            try {
                // The task is posted to run 300 ms later with the same title and subtitle. An
                // error while posting is logged, not thrown.
                view.postDelayed(new CouponJumpTask(view, title, subtitle), 300L);
            } catch (Throwable e) {
                Log.w("ViewUtil", "makeActionBarSubtitleAccessible post failed", e);
            }
        }
    }

    public static void setBackgroundDrawableRes(@DrawableRes int drawableRes, View view) {
        if (view == null) {
            return;
        }
        view.setBackground(getDrawableOrNull(view.getContext(), drawableRes));
    }

    public static void setBackgroundColorRes(@ColorRes int colorRes, View view) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        // A null context or a -1 colour gives 0, which is fully transparent.
        view.setBackgroundColor((context == null || colorRes == -1) ? 0 : context.getColor(colorRes));
    }

    public static void setCompoundDrawablesRes(TextView textView, @DrawableRes int startRes, @DrawableRes int endRes) {
        if (textView != null) {
            Context context = textView.getContext();
            Drawable start = getDrawableOrNull(context, startRes);
            // Top and bottom always resolve from -1 to null. The call happens only when the start
            // or end drawable resolves; otherwise the existing compound drawables stay.
            Drawable top = getDrawableOrNull(context, -1);
            Drawable end = getDrawableOrNull(context, endRes);
            Drawable bottom = getDrawableOrNull(context, -1);
            if (start != null || top != null || end != null || bottom != null) {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
            }
        }
    }

    public static <T extends TextView> void setCompoundDrawablePaddingRes(T textView, @DimenRes int dimenRes) {
        if (textView != null) {
            // A missing resource gives -1, which is skipped, as is a padding equal to the current
            // one.
            int padding = (int) getDimenPixelOrDefault(textView.getContext(), dimenRes, -1);
            boolean changed = padding != textView.getCompoundDrawablePadding();
            if (padding != -1 && changed) {
                textView.setCompoundDrawablePadding(padding);
            }
        }
    }

    public static <T extends ImageView> void setImageResourceAndRtl(T imageView, @DrawableRes int drawableRes) {
        if (imageView == null) {
            return;
        }
        imageView.setImageResource(drawableRes);
        // Runs after the image is set, so the RTL handling reaches the new drawable.
        applyBackIconRtl(imageView, drawableRes);
    }

    public static <T extends View> void setMarginsRes(T view, @DimenRes int startRes, @DimenRes int topRes, @DimenRes int endRes, @DimenRes int bottomRes) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        // Each -1 resource becomes -1 pixels, which setMarginPixels leaves unchanged.
        setMarginPixels(view, (int) getDimenPixelOrDefault(context, startRes, -1), (int) getDimenPixelOrDefault(context, topRes, -1), (int) getDimenPixelOrDefault(context, endRes, -1), (int) getDimenPixelOrDefault(context, bottomRes, -1));
    }

    // A value of -1 leaves the corresponding margin unchanged.
    public static <T extends View> boolean setMarginPixels(T view, int start, int top, int end, int bottom) {
        if (view == null) {
            return false;
        }
        if (start == -1 && top == -1 && end == -1 && bottom == -1) {
            return false;
        }
        try {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams == null) {
                Log.e("ViewUtil", "setMarginPixels failed, LayoutParams is null");
            } else {
                // Params without margins are copied into new MarginLayoutParams. The copy reaches
                // the view only if some margin changes.
                ViewGroup.MarginLayoutParams marginLayoutParams = !(layoutParams instanceof ViewGroup.MarginLayoutParams) ? new ViewGroup.MarginLayoutParams(layoutParams) : (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                if (marginLayoutParams != null) {
                    boolean changed = false;
                    if (start != -1 && start != marginLayoutParams.getMarginStart()) {
                        marginLayoutParams.setMarginStart(start);
                        changed = true;
                    }
                    if (top != -1 && top != marginLayoutParams.topMargin) {
                        marginLayoutParams.topMargin = top;
                        changed = true;
                    }
                    if (end != -1 && end != marginLayoutParams.getMarginEnd()) {
                        marginLayoutParams.setMarginEnd(end);
                        changed = true;
                    }
                    if (bottom != -1 && bottom != marginLayoutParams.bottomMargin) {
                        marginLayoutParams.bottomMargin = bottom;
                        changed = true;
                    }
                    if (changed) {
                        // setLayoutParams attaches any copied params and requests a new layout for
                        // the changed margins.
                        view.setLayoutParams(marginLayoutParams);
                    }
                }
                return true;
            }
        } catch (Exception e) {
            Log.e("ViewUtil", LogMessages.formatError("setMarginPixels failed, error: ", e));
        }
        return false;
    }

    public static <T extends TextView> void setMaxWidthRes(T textView, @DimenRes int dimenRes) {
        if (textView != null) {
            int maxWidth = (int) getDimenPixelOrDefault(textView.getContext(), dimenRes, -1);
            boolean changed = maxWidth != textView.getMaxWidth();
            if (maxWidth != -1 && changed) {
                textView.setMaxWidth(maxWidth);
            }
        }
    }

    public static void setPaddingRes(@DimenRes int dimenRes, View view) {
        if (view != null) {
            int padding = (int) getDimenPixelOrDefault(view.getContext(), dimenRes, -1);
            if (padding == -1) {
                return;
            }
            // The same value goes on all four sides; the call is skipped only when all four
            // already equal it.
            if (padding != view.getPaddingLeft() || padding != view.getPaddingTop() || padding != view.getPaddingRight() || padding != view.getPaddingBottom()) {
                view.setPadding(padding, padding, padding, padding);
            }
        }
    }

    public static <T extends View> void setPaddingsRes(T view, @DimenRes int leftRes, @DimenRes int topRes, @DimenRes int rightRes, @DimenRes int bottomRes) {
        if (view != null) {
            Context context = view.getContext();
            int paddingLeft = view.getPaddingLeft();
            int paddingTop = view.getPaddingTop();
            int paddingRight = view.getPaddingRight();
            int paddingBottom = view.getPaddingBottom();
            // Each side falls back to its current padding, so a -1 resource keeps that side. For
            // example, resources (-1, r, -1, -1) change only the top padding.
            int newLeft = (int) getDimenPixelOrDefault(context, leftRes, paddingLeft);
            int newTop = (int) getDimenPixelOrDefault(context, topRes, paddingTop);
            int newRight = (int) getDimenPixelOrDefault(context, rightRes, paddingRight);
            int newBottom = (int) getDimenPixelOrDefault(context, bottomRes, paddingBottom);
            if (newLeft == paddingLeft && newTop == paddingTop && newRight == paddingRight && newBottom == paddingBottom) {
                return;
            }
            view.setPadding(newLeft, newTop, newRight, newBottom);
        }
    }

    public static void setSizeRes(@DimenRes int widthRes, @DimenRes int heightRes, View view) {
        if (view == null) {
            return;
        }
        setSizePixels((int) getDimenPixelOrDefault(view.getContext(), widthRes, -1), (int) getDimenPixelOrDefault(view.getContext(), heightRes, -1), view);
    }

    // A value of -1 leaves the corresponding dimension unchanged.
    public static boolean setSizePixels(int width, int height, View view) {
        // Returns true whenever the view is non-null and at least one dimension is given, even if
        // the view has no LayoutParams and nothing is applied.
        if (view == null) {
            return false;
        }
        if (width == -1 && height == -1) {
            return false;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            boolean changed = false;
            if (width != -1 && width != layoutParams.width) {
                layoutParams.width = width;
                changed = true;
            }
            if (height != -1 && height != layoutParams.height) {
                layoutParams.height = height;
                changed = true;
            }
            if (changed) {
                view.setLayoutParams(layoutParams);
            }
        }
        return true;
    }

    public static <T extends TextView> void setTextColorRes(T textView, @ColorRes int colorRes) {
        if (textView == null) {
            return;
        }
        // The colour resource is resolved directly, with no -1 check, against the view's own
        // context.
        textView.setTextColor(textView.getContext().getColor(colorRes));
    }

    public static <T extends TextView> void setTextSizeRes(T textView, @DimenRes int dimenRes) {
        if (textView != null) {
            float textSize = getDimenPixelOrDefault(textView.getContext(), dimenRes, -1);
            boolean changed = textSize != textView.getTextSize();
            // Unit 0 is pixels. Only a positive size that differs from the current one is applied,
            // so a missing resource, which gives -1, is skipped.
            if (textSize > 0.0f && changed) {
                textView.setTextSize(0, textSize);
            }
        }
    }

    /**
     * Keeps a view at the bottom of the screen clear of the navigation bar: its bottom padding
     * becomes basePaddingBottom plus the bottom system-window inset, each time insets arrive.
     */
    public static void adjustBottomPadding(int basePaddingBottom, View view) {
        if (view == null) {
            return;
        }
        // The saved base value is added afresh on each dispatch, so repeated insets replace the
        // bottom padding rather than adding to it.
        view.setOnApplyWindowInsetsListener((v, insets) -> {
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(),
                    basePaddingBottom + insets.getSystemWindowInsetBottom());
            return insets;
        });
        // Asks for an insets pass at once, so the padding is applied without waiting for the next
        // system dispatch.
        view.requestApplyInsets();
    }
}
