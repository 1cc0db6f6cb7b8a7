/*
 * Extracts dominant colors, brightness values and tonal palette colors from Android bitmaps by
 * handing pixel arrays to a native library that is loaded when the class initializes. The bitmap
 * entry points first check any rect. They then copy the pixels into the shared static pixels
 * buffer, downscaling images larger than MAX_AREA and rescaling rects to match, and call the
 * matching native method on that buffer. Setters push mode, thresholds and the default color to
 * the native side. init() must run before the multi-rect methods, because it creates the thread
 * pool they submit one task per rect to before blocking until all finish.
 */
package miuix.mipalette;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MiPalette {

  private static final String TAG = "MiPalette_log";

  /**
   * Each constant carries the int that setMode hands to nSetMode.
   */
  public enum MODE {
    MODE_FAST(0),

    MODE_PRESION(1);

    private int value;

    MODE(int i) {
      value = i;
    }

    public int getValue() {
      return value;
    }
  }

  public static final int DEFAULT_MAIN_COLORS = Color.rgb(64, 126, 191);

  /**
   * Returned instead of a computed color when the bitmap is null or a rect fails validation;
   * setDefaultMainColor keeps it in step with the native default.
   */
  private static int defaultColor = DEFAULT_MAIN_COLORS;


  /**
   * Assigned only in init(); the multi-rect methods submit to it, so they need init() to have run
   * first.
   */
  private static ExecutorService executorService;

  static {
    // Runs once at class initialization, so the native methods are bound before any static method
    // is called; a missing library makes class initialization fail.
    System.loadLibrary("MiMainColor");
  }

  public static void init() {
    // Each call creates a fresh cached pool, then applies tone and chroma thresholds of 20 through
    // init(int, int).
    executorService = Executors.newCachedThreadPool();
    init(20, 20);
  }

  public static native void reset();

  public static native int getDurationTime();

  public static void setDefaultMainColor(int color) {
    defaultColor = color;
    nSetDefaultColor(color);
  }

  public static void setMode(MODE mode) {
    nSetMode(mode.getValue());
  }

  public static void setSmooth(boolean smooth) {
    nSetSmooth(smooth);
  }

  public static void setToneThreshold(int threshold) {
    nSetToneThreshold(threshold);
  }

  /**
   * Sets the chroma threshold used by the native color detection.
   */
  public static void setChromaThreshold(int threshold) {
    nSetChromaThreshold(threshold);
  }

  /**
   * Pixel budget for the sample handed to native code: 112 * 112 = 12544 pixels.
   */
  static int MAX_AREA = 112 * 112;
  /**
   * Sized at twice MAX_AREA because getPixels rounds the scaled sides up, so a sample can slightly
   * exceed MAX_AREA: for 200x100 the scale is about 0.792 and the sample is 159x80 = 12720 pixels.
   */
  static int[] pixels = new int[MAX_AREA * 2];

  public static native int nGetHCTBrightness(int[] pixels, int w, int h);

  public static native float[] nGetHCTColor(int color);

  public static native void nSetDefaultColor(int defaultColor);

  public static native void nSetMode(int mode);

  public static native void nSetSmooth(boolean smooth);

  public static native void nSetToneThreshold(int threshold);

  public static native void nSetChromaThreshold(int threshold);

  public static native int getMainColorHCT(int[] pixels, int w, int h);

  public static native int getMainColorHSV(int[] pixels, int w, int h);

  public static native int getMainColorRect(int[] pixels, int w, int h, int[] rect);

  public static native void getMainColorsHSV(int[] pixels, int w, int h, int[] out, int count);

  public static native int getMainColorMultiRect(int[] pixels, int[] colors, int w, int h, int[] rects, int rectCount);

  public static native void init_module();

  public static native int getPaletteColor(int slot, int tone, int alpha);

  // palette name -> palette index passed to the native side
  static Map<String, Integer> map = new HashMap<>();

  /**
   * Resolves a palette name to its index through map and calls the native overload; an unknown
   * name, or any name before init has filled map, yields 0.
   */
  public static int getPaletteColor(int paletteIndex, String sceneType, int alpha) {
    if (map.containsKey(sceneType)) {
      return getPaletteColor(paletteIndex, map.get(sceneType), alpha);
    }
    return 0;
  }

  public static void init(int toneThreshold, int chromaThreshold) {
    setToneThreshold(toneThreshold);
    setChromaThreshold(chromaThreshold);
    // Clearing first lets repeated calls rebuild the same five entries with nothing left over.
    map.clear();
    map.put("primary", 0);
    map.put("secondary", 1);
    map.put("tertiary", 2);
    map.put("neutral", 3);
    map.put("neutral-variant", 4);
    init_module();
  }

  /**
   * Fills pixels with the bitmap's ARGB values and returns the bitmap whose size matches the
   * buffer, so callers must read width and height from the returned bitmap. Any rects in the list
   * are scaled in place by the same factor.
   */
  private static Bitmap getPixels(int[] pixels, Bitmap bitmap, List<Rect> rect) {
    int w = bitmap.getWidth();
    int h = bitmap.getHeight();
    if ((w * h) > MAX_AREA) {
      // The scale keeps the aspect ratio: 224x224 has area 50176, scale = sqrt(12544 / 50176) =
      // 0.5, giving 112x112.
      float scale = (float) Math.sqrt(((float) MAX_AREA) / (w * h));
      int[] nWH = new int[]{(int) Math.ceil((w * scale)), (int) Math.ceil(h * scale)};
      bitmap = Bitmap.createScaledBitmap(bitmap, nWH[0], nWH[1], false);
      bitmap.getPixels(pixels, 0, nWH[0], 0, 0, nWH[0], nWH[1]);
      if (rect != null) {
        for (Rect r : rect) {
          // scale the rect
          r.left = (int) (r.left * scale);
          // The casts truncate, so at scale 0.5 the rect (10, 20, 110, 120) becomes (5, 10, 55,
          // 60) and odd edges round down.
          r.right =  (int) (r.right * scale);
          r.top = (int) (r.top * scale);
          r.bottom = (int) (r.bottom * scale);
        }
      }
    } else {
      // Small bitmaps are copied unscaled, with the stride equal to the width.
      bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
    }
    return bitmap;
  }

  /**
   * Checks the rect against the unscaled bitmap. right == width passes because right and bottom
   * are compared with >, while left == right, such as 5 and 5, is rejected as empty.
   */
  private static boolean isRectValid(Rect rect, Bitmap bitmap) {
    if (rect == null) {
      Log.e(TAG, "rect == null");
      return false;
    } else if (rect.left < 0 || rect.top < 0 || rect.right < 0 || rect.bottom < 0) {
      Log.e(TAG, "fields of Rect must >= 0");
      return false;
    } else if (rect.left >= rect.right || rect.bottom <= rect.top) {
      // empty or inverted rects are rejected
      Log.e(TAG, "left must < right  or  bottom must > top");
      return false;
    } else if (rect.right > bitmap.getWidth() || rect.bottom > bitmap.getHeight()) {
      Log.e(TAG, "rect must lie within bitmap");
      return false;
    }
    return true;
  }

  /**
   * @param bitmap input
   * @return main color of this bitmap
   */
  public static int getMainColor(Bitmap bitmap) {
    return getMainColorHCT(bitmap);
  }

  public static int getMainColorHCT(Bitmap bitmap) {
    // A null bitmap gets defaultColor without touching native code.
    if (bitmap == null) return defaultColor;
    bitmap = getPixels(pixels, bitmap, null);
    return getMainColorHCT(pixels
        , bitmap.getWidth(), bitmap.getHeight());
  }

  public static int getMainColorHSV(Bitmap bitmap) {
    if (bitmap == null) return defaultColor;
    bitmap = getPixels(pixels, bitmap, null);
    return getMainColorHSV(pixels
        , bitmap.getWidth(), bitmap.getHeight());
  }

  public static void getMainColorsHSV(Bitmap bitmap, int[] out) {
    if (bitmap == null || out == null) return;
    bitmap = getPixels(pixels, bitmap, null);
    getMainColorsHSV(pixels
        , bitmap.getWidth(), bitmap.getHeight(), out, out.length);
  }

  /**
   * @param bitmap : input
   * @param rect   : top-left is the origin point, 右手系
   * @return the main color in the rect
   */
  public static synchronized int getMainColorRect(Bitmap bitmap, Rect rect) {
    // The method is synchronized on the class, so concurrent multi-rect tasks pass one at a time
    // through the shared pixels buffer.
    if (bitmap == null || !isRectValid(rect, bitmap))
      return defaultColor;

    List<Rect> lists = new ArrayList<>();
    int[] rects = new int[4];
    // getPixels rescales this copy, so the caller's rect is left unchanged.
    rect = new Rect(rect);
    lists.add(rect);

    bitmap = getPixels(pixels, bitmap, lists);
    // Native code receives x, y, width and height in the scaled coordinate space, not left, top,
    // right and bottom.
    rects[0] = rect.left;
    rects[1] = rect.top;
    rects[2] = rect.width();
    rects[3] = rect.height();

    return getMainColorRect(pixels
        , bitmap.getWidth(), bitmap.getHeight(), rects);
  }

  public static int getHCTBrightness(Bitmap bitmap, Rect rect) {
    if (bitmap == null || !isRectValid(rect, bitmap))
      return 0;

    List<Rect> lists = new ArrayList<>();
    lists.add(new Rect(rect));
    // Crops to the rect at the original resolution before sampling, so the brightness covers only
    // that region.
    bitmap = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());

    bitmap = getPixels(pixels, bitmap, lists);

    return nGetHCTBrightness(pixels, bitmap.getWidth(), bitmap.getHeight());
  }

  public static float[] getHCTColor(int color) {
    return nGetHCTColor(color);
  }
  /**
   * @param bitmap : input
   * @param rect   : top-left is the origin point, 右手系
   * @return the main color in the rect
   */
  public static int getMainColorHSV(Bitmap bitmap, Rect rect) {
    if (bitmap == null || !isRectValid(rect, bitmap))
      return defaultColor;

    List<Rect> lists = new ArrayList<>();
    lists.add(new Rect(rect));

    // The crop itself is analysed whole, whereas getMainColorRect passes the full image together
    // with a rect.
    bitmap = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());

    bitmap = getPixels(pixels, bitmap, null);

    return getMainColorHSV(pixels
        , bitmap.getWidth(), bitmap.getHeight());
  }

  /**
   * @param bitmap : input
   * @param rect   : input
   * @return main colors of every rect
   */
  public static List<Integer> getMainColorMultiRect(Bitmap bitmap, List<Rect> rect) {
    // Slots are prefilled with defaultColor so every index exists for set(). On a null bitmap, or
    // after an interrupt, unfilled positions hold the default.
    final int rectCount = rect.size();
    final List<Integer> colors = new ArrayList<>();
    for (int i = 0; i < rectCount; i++) {
      colors.add(defaultColor);
    }
    if (bitmap == null) return colors;

    try {
      // One count per rect; an empty list gives a zero latch, so await returns at once with an
      // empty list.
      final CountDownLatch latch = new CountDownLatch(rectCount);
      for (int i = 0; i < rectCount; i++) {
        final List<Rect> rectList = rect;
        final int position = i;
        final Bitmap source = bitmap;
        executorService.execute(new Runnable() {
          @Override
          public void run() {
            // An invalid rect makes getMainColorRect return defaultColor for that position rather
            // than failing the whole batch.
            Integer color = getMainColorRect(source, rectList.get(position));
            colors.set(position, color);
            latch.countDown();
          }
        });
      }
      latch.await();
    } catch (InterruptedException e) {
      e.printStackTrace();
      // Restores the interrupt flag and returns a copy, since pool tasks may still be writing into
      // colors.
      Thread.currentThread().interrupt();
      return new ArrayList<>(colors);
    }
    return colors;
  }

  /**
   * @param bitmap : input
   * @param rect   : input
   * @return main colors of every rect
   */
  public static Vector<Integer> getMainColorMultiRect(Bitmap bitmap, Vector<Rect> rect) {
    final int rectCount = rect.size();
    // Same fan-out as the List overload, with a Vector as the result container.
    final Vector<Integer> colors = new Vector<>();
    for (int i = 0; i < rectCount; i++) {
      colors.add(defaultColor);
    }
    if (bitmap == null) return colors;

    try {
      final CountDownLatch latch = new CountDownLatch(rectCount);
      for (int i = 0; i < rectCount; i++) {
        final Vector<Rect> rectList = rect;
        final int position = i;
        final Bitmap source = bitmap;
        executorService.execute(new Runnable() {
          @Override
          public void run() {
            Integer color = getMainColorRect(source, rectList.get(position));
            colors.set(position, color);
            latch.countDown();
          }
        });
      }
      latch.await();
    } catch (InterruptedException e) {
      e.printStackTrace();
      Thread.currentThread().interrupt();
      return new Vector<>(colors);
    }
    return colors;
  }

  /**
   * @param bitmap : input
   * @param rect   : input
   * @return main colors of every rect, corresponding to key in map
   */
  public static Map<String, Integer> getMainColorMultiRect(Bitmap bitmap, Map<String, Rect> rect) {
    final int rectCount = rect.size();
    final Map<String, Integer> colors = new HashMap<>();

    // Every key starts at defaultColor, so the result has one entry per input key even when bitmap
    // is null.
    for (Map.Entry<String, Rect> rectEntry : rect.entrySet()) {
      colors.put(rectEntry.getKey(), defaultColor);
    }
    if (bitmap == null) return colors;

    try {
      final CountDownLatch latch = new CountDownLatch(rectCount);
      for (final Map.Entry<String, Rect> rectEntry : rect.entrySet()) {
        executorService.execute(new Runnable() {
          @Override
          public void run() {
            Rect r = rectEntry.getValue();
            // bitmap is never reassigned in this method, so the anonymous class can capture it
            // directly.
            Integer color = getMainColorRect(bitmap, r);
            colors.put(rectEntry.getKey(), color);
            latch.countDown();
          }
        });
      }
      latch.await();
    } catch (InterruptedException e) {
      e.printStackTrace();
      Thread.currentThread().interrupt();
      return new HashMap<>(colors);
    }
    return colors;
  }

  /**
   * Measures the whole downscaled sample with the native getBrightness; a null bitmap gives 0.
   */
  public static int getBrightness(Bitmap bitmap) {
    if (bitmap == null) return 0;
    bitmap = getPixels(pixels, bitmap, null);
    return getBrightness(pixels
        , bitmap.getWidth(), bitmap.getHeight());
  }

  /**
   * @param bitmap : input
   * @param rect   : input
   * @return brightness within the rect
   */
  public static int getBrightnessRect(Bitmap bitmap, Rect rect) {
    // Follows the same copy, rescale and x/y/width/height conversion as getMainColorRect; a null
    // bitmap or invalid rect gives 0.
    if (bitmap == null || !isRectValid(rect, bitmap))
      return 0;

    List<Rect> lists = new ArrayList<>();
    int[] rects = new int[4];
    rect = new Rect(rect);
    lists.add(rect);

    bitmap = getPixels(pixels, bitmap, lists);

    rects[0] = rect.left;
    rects[1] = rect.top;
    rects[2] = rect.width();
    rects[3] = rect.height();

    return getBrightnessRect(pixels
        , bitmap.getWidth(), bitmap.getHeight(), rects);
  }

  public static int getHCTBrightness(Bitmap bitmap) {
    if (bitmap == null) return 0;
    bitmap = getPixels(pixels, bitmap, null);
    // Unlike the rect overload, nothing is cropped; the whole downscaled image is measured.
    return nGetHCTBrightness(pixels
        , bitmap.getWidth(), bitmap.getHeight());
  }

  public static native int getBrightness(int[] pixels, int w, int h);

  /**
   * Callers in this class pass rect as x, y, width and height in the coordinates of the scaled
   * buffer.
   */
  public static native int getBrightnessRect(int[] pixels, int w, int h, int[] rect);

}
