// Stand-in for miui.content.res.IconCustomizer: app icons in the theme's shape (mask, background, border from the theme's icon folder).
package miui.content.res;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

public class IconCustomizer {
    private static final String THEME_ICON_DIR = "/data/system/theme/icons/";

    /** A picture from the current theme's icon folder, or null when the theme has none. */
    public static Bitmap getRawIcon(String name) {
        File f = new File(THEME_ICON_DIR, name);
        return f.isFile() ? BitmapFactory.decodeFile(f.getPath()) : null;
    }

    /** The theme's icon outline as SVG path data (system property), or null. */
    public static String getConfigIconMaskValue() {
        String v = android.os.SystemProperties.get("persist.sys.theme.icon_mask", "");
        return v.isEmpty() ? null : v;
    }

    public static Drawable generateIconStyleDrawable(Drawable icon) {
        return generateIconStyleDrawable(icon, getRawIcon("icon_mask.png"), getRawIcon("icon_background.png"), null, getRawIcon("icon_border.png"), true);
    }

    public static Drawable generateIconStyleDrawable(BitmapDrawable icon, boolean cropOutside) {
        return generateIconStyleDrawable(icon, getRawIcon("icon_mask.png"), getRawIcon("icon_background.png"), null, getRawIcon("icon_border.png"), cropOutside);
    }

    /** Draws background, the icon cut to the mask, pattern and border, at the icon's size. */
    public static Drawable generateIconStyleDrawable(Drawable icon, Bitmap mask, Bitmap background, Bitmap pattern, Bitmap border, boolean cropOutside) {
        if (icon == null) {
            return null;
        }
        int size = Math.max(1, Math.max(icon.getIntrinsicWidth(), icon.getIntrinsicHeight()));
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        Rect r = new Rect(0, 0, size, size);
        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        if (background != null) {
            c.drawBitmap(background, null, r, p);
        }
        Bitmap fg = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas fc = new Canvas(fg);
        icon.setBounds(r);
        icon.draw(fc);
        if (mask != null && cropOutside) {
            Paint mp = new Paint(Paint.FILTER_BITMAP_FLAG);
            mp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            fc.drawBitmap(mask, null, r, mp);
        }
        c.drawBitmap(fg, 0, 0, p);
        if (pattern != null) {
            c.drawBitmap(pattern, null, r, p);
        }
        if (border != null) {
            c.drawBitmap(border, null, r, p);
        }
        return new BitmapDrawable(Resources.getSystem(), out);
    }
}
