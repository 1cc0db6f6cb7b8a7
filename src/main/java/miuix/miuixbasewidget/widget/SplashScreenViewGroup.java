/*
 * Hosts one RoundCornerImageView as a splash icon that is 96 dp square with a 24 dp corner radius.
 * The constructor creates and adds the icon and converts iconSize from dp to pixels. onMeasure
 * then sizes the icon from iconSize, and onLayout positions it. On API 33 and later the rounding
 * comes from a view outline rather than from the icon's canvas clip. The setIcon overloads pass
 * the image and the stroke flag on to the icon.
 */
package miuix.miuixbasewidget.widget;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

public class SplashScreenViewGroup extends ViewGroup {
   public final RoundCornerImageView iconView;
   /**
    * Set to 96 (dp) in the constructor and then replaced by the pixel value, so after construction
    * it holds pixels.
    */
   public int iconSize;

   public void setIcon(@DrawableRes int drawableId, boolean needStroke) {
      RoundCornerImageView view = this.iconView;
      if (view != null) {
         view.setNeedStroke(needStroke);
         view.setImageDrawable(drawableId);
      }

   }

   @Override
   public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // After super measures this group, the icon is measured square at iconSize pixels, whatever
      // specs the group received.
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      int size = this.iconSize;
      int sizeSpec = MeasureSpec.makeMeasureSpec(size, 1073741824);
      this.iconView.measure(sizeSpec, sizeSpec);
   }

   /**
    * The overloads without the flag pass false, which also removes the stroke padding.
    */
   public void setIcon(@Nullable Drawable drawable) {
      this.setIcon(drawable, false);
   }

   public void setIcon(@DrawableRes int drawableId) {
      this.setIcon(drawableId, false);
   }

   public void setIcon(@Nullable Drawable drawable, boolean needStroke) {
      RoundCornerImageView view = this.iconView;
      if (view != null) {
         view.setNeedStroke(needStroke);
         view.setImageDrawable(drawable);
      }

   }

   public SplashScreenViewGroup(Context context) {
      this(context, (AttributeSet)null);
   }

   public SplashScreenViewGroup(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public SplashScreenViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr, 0);
      this.iconSize = 96;
      Context viewContext = this.getContext();
      RoundCornerImageView icon = new RoundCornerImageView(viewContext);
      int densityDpi = viewContext.getResources().getConfiguration().densityDpi;
      // Converts dp to px with rounding; e.g. at densityDpi 440, 96 × 2.75 + 0.5 = 264.5 truncates
      // to 264.
      int size = (int)(0.5F + (float)densityDpi / 160.0F * (float)this.iconSize);
      this.iconSize = size;
      this.addView((View)icon, size, size);
      // The 24 dp radius is rounded the same way and then stored as a float; at 440 dpi, 24 × 2.75
      // + 0.5 = 66.5 gives 66.
      float radius = (int)(0.5F + 24.0F * ((float)viewContext.getResources().getConfiguration().densityDpi / 160.0F));
      icon.setCornerRadius(radius);
      // From API 33 the view outline does the clipping, so the canvas path clip is turned off and
      // the icon is not clipped twice.
      if (Build.VERSION.SDK_INT > 32) {
         icon.setCornerRadiusEnabled(false);
         SplashScreenViewGroup.RoundedOutlineProvider outlineProvider = new SplashScreenViewGroup.RoundedOutlineProvider();
         outlineProvider.cornerRadius = radius;
         icon.setOutlineProvider((ViewOutlineProvider)outlineProvider);
         icon.setClipToOutline(true);
      }

      iconView = icon;
   }

   @Override
   public final void onLayout(boolean changed, int l, int t, int r, int b) {
      // The child is positioned only when exactly one child is present.
      if (this.getChildCount() == 1) {
         View child = this.getChildAt(0);
         int childWidth = child.getMeasuredWidth();
         int childHeight = child.getMeasuredHeight();
         // Centered horizontally, slightly above the vertical center
         int left = (this.getMeasuredWidth() - childWidth) / 2;
         // E.g. a height of 2000 and an icon of 264 give a top of 1736 × 0.48 = 833.28, which
         // truncates to 833.
         int top = (int)((float)(this.getMeasuredHeight() - childHeight) * 0.48F);
         int right = left + childWidth;
         int bottom = top + childHeight;
         child.layout(left, top, right, bottom);
      }

   }

   /**
    * Supplies a rounded-rect outline that matches the view's current size and the stored radius,
    * so clipToOutline rounds the icon.
    */
   public static final class RoundedOutlineProvider extends ViewOutlineProvider {
      public float cornerRadius;

      @Override
      public final void getOutline(View view, Outline outline) {
         Path path = new Path();
         RectF rect = new RectF(0.0F, 0.0F, (float)view.getWidth(), (float)view.getHeight());
         float radius = this.cornerRadius;
         path.addRoundRect(rect, new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, Path.Direction.CW);
         // An alpha of 0 keeps the outline from casting a visible shadow while it still serves for
         // clipping.
         outline.setAlpha(0.0F);
         outline.setConvexPath(path);
      }
   }
}
