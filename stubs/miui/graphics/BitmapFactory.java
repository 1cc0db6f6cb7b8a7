// Stand-in for miui.graphics.BitmapFactory: the system's bitmap factory; decoding is the platform's (decodeStream and the rest are inherited).
package miui.graphics;

public class BitmapFactory extends android.graphics.BitmapFactory {
}
