// Stand-in for miuix.transition.Fade: the platform fade transition.
package miuix.transition;

public class Fade extends android.transition.Fade {
    public Fade(int fadingMode) {
        super(fadingMode);
    }
}
