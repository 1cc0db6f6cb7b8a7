// Stand-in for miuix.appcompat.internal.graphics.drawable.RoundStateDrawable.
package miuix.appcompat.internal.graphics.drawable;

public class RoundStateDrawable {
}
