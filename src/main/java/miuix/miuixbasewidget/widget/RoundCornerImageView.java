/*
 * Draws one drawable over the whole view, or over its padded area, clipped to a rounded rectangle
 * and optionally outlined by a thin stroke. The setters store state and invalidate, and onDraw
 * rebuilds the bounds and the clip path from that state on every draw. The stroke Paint is built
 * lazily on the first stroked draw and then reused. setNeedStroke turns on the stroke, padding
 * clipping and padding together, so the outline sits inside the view, and background drawables are
 * ignored.
 */
package miuix.miuixbasewidget.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.Arrays;

public class RoundCornerImageView extends View {
   /**
    * Radius in pixels, shared by the clip path and the stroke's rounded rectangle.
    */
   public float cornerRadius;
   public boolean cornerRadiusEnabled = true;
   private final float DP_2_DENSITY = 160.0F;
   /**
    * Stays null until the first stroked draw; after that its colour and width are reused as they
    * were then.
    */
   @Nullable
   public Paint strokePaint;
   public Drawable imageDrawable;
   /**
    * When true, the image is drawn inside the padding instead of across the full measured size.
    */
   public boolean clipToPadding = false;
   public boolean needStroke = false;

   /**
    * Scratch objects that onDraw refills on every draw instead of allocating new ones.
    */
   @NonNull
   public final Path clipPath = new Path();
   @NonNull
   public final RectF boundsF = new RectF();
   @NonNull
   public final Rect drawBounds = new Rect();
   @NonNull
   public final float[] cornerRadii = new float[8];

   /**
    * Returns 0.5 px plus 0.51 dp converted at the current density; e.g. at densityDpi 440 that
    * gives 0.5 + 2.75 × 0.51 ≈ 1.90 px.
    */
   private float getStrokeWidth() {
      float strokeWidthDpi = 0.51F;
      float minStrokeWidth = 0.5F;
      return minStrokeWidth + ((float)this.getContext().getResources().getConfiguration().densityDpi / DP_2_DENSITY) * strokeWidthDpi;
   }

   /**
    * The empty body drops any background, including one the View constructor applies from XML.
    */
   @Override
   public void setBackground(Drawable background) {
   }

   /**
    * Accepting the image here lets its invalidateSelf calls, routed through the callback set in
    * setImageDrawable, redraw this view.
    */
   @Override
   protected boolean verifyDrawable(@NonNull Drawable who) {
      return who == this.imageDrawable || super.verifyDrawable(who);
   }

   @Override
   public final void onDraw(@NonNull Canvas canvas) {
      Drawable drawable = this.imageDrawable;
      if (drawable != null) {
         boolean clip = this.clipToPadding;
         Rect bounds = this.drawBounds;
         if (clip) {
            bounds.set(this.getPaddingLeft(), this.getPaddingTop(), this.getMeasuredWidth() - this.getPaddingRight(), this.getMeasuredHeight() - this.getPaddingBottom());
         } else {
            bounds.set(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
         }

         RectF rect = this.boundsF;
         rect.set(bounds);
         drawable.setBounds(bounds);
         if (this.cornerRadiusEnabled) {
            float radius = this.cornerRadius;
            float[] radii = this.cornerRadii;
            // All eight entries, an x and a y radius for each of four corners, get the same value,
            // so every corner is rounded alike.
            Arrays.fill(radii, radius);
            Path path = this.clipPath;
            path.reset();
            path.addRoundRect(rect, radii, Path.Direction.CW);
            // The clip confines the image to the rounded rectangle; with cornerRadiusEnabled false
            // the image keeps square corners.
            canvas.clipPath(path);
         }

         drawable.mutate().draw(canvas);
         if (this.needStroke) {
            Context context = this.getContext();
            float strokeWidth = this.getStrokeWidth();
            // On API 30 and later night mode comes from isNightModeActive; on earlier versions it
            // comes from the uiMode bits.
            if (this.strokePaint == null) {
               Configuration configuration = context.getResources().getConfiguration();
               boolean nightMode;
               if (Build.VERSION.SDK_INT >= 30) {
                  nightMode = configuration.isNightModeActive();
               } else {
                  int uiModeNight = configuration.uiMode & 48;
                  boolean isNight;
                  if (uiModeNight == 32) {
                     isNight = true;
                  } else {
                     isNight = false;
                  }

                  nightMode = isNight;
               }

               // Translucent white outline in night mode, translucent black otherwise
               int strokeColor;
               if (nightMode) {
                  strokeColor = 872415231;
               } else {
                  strokeColor = 436207616;
               }

               Paint paint = new Paint();
               paint.setStyle(Paint.Style.STROKE);
               paint.setAntiAlias(true);
               paint.setColor(strokeColor);
               paint.setStrokeWidth(strokeWidth);
               this.strokePaint = paint;
            }

            float radius = this.cornerRadius;
            // The stroke follows the same rectangle and radius as the clip, which is still in
            // effect, so only its inner half shows when corner clipping is on.
            canvas.drawRoundRect(rect, radius, radius, this.strokePaint);
         }
      }
   }

   /**
    * This setter and the others invalidate only when the value actually changes.
    */
   public void setCornerRadiusEnabled(boolean enable) {
      if (this.cornerRadiusEnabled != enable) {
         this.cornerRadiusEnabled = enable;
         this.invalidate();
      }
   }

   public void setClipToPadding(boolean clip) {
      if (this.clipToPadding != clip) {
         this.clipToPadding = clip;
         this.invalidate();
      }
   }

   public RoundCornerImageView(Context context) {
      this(context, (AttributeSet)null);
   }

   public RoundCornerImageView(Context context, @Nullable AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public RoundCornerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr, 0);
   }

   public void setCornerRadius(float cornerRadius) {
      if (this.cornerRadius != cornerRadius) {
         this.cornerRadius = cornerRadius;
         this.invalidate();
      }
   }

   /**
    * Moves the drawable callback from the old image to the new one, so only the current image can
    * invalidate this view; null clears the image.
    */
   public void setImageDrawable(@Nullable Drawable drawable) {
      Drawable oldDrawable = this.imageDrawable;
      if (oldDrawable != drawable) {
         if (oldDrawable != null) {
            oldDrawable.setCallback((Drawable.Callback)null);
         }

         if (drawable != null) {
            drawable.setCallback((Drawable.Callback)this);
         }

         this.imageDrawable = drawable;
         this.invalidate();
      }
   }

   /**
    * Pads every side by the stroke width truncated to whole pixels (e.g. 1.90 becomes 1), so the
    * image shrinks inside the outline; turning it off resets the padding to 0 and replaces any
    * earlier padding.
    */
   public void setNeedStroke(boolean need) {
      this.needStroke = need;
      this.clipToPadding = need;
      int padding = 0;
      if (need) {
         padding = (int)this.getStrokeWidth();
      }

      this.setPadding(padding, padding, padding, padding);
   }

   /**
    * Resolves the resource through ContextCompat and passes it to the Drawable overload.
    */
   public void setImageDrawable(@DrawableRes int id) {
      this.setImageDrawable(ContextCompat.getDrawable(this.getContext(), id));
   }
}
