// Stand-in for miuix.transition.Fade.
package miuix.transition;

public class Fade {
}
