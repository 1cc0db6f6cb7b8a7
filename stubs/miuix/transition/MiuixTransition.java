// Stand-in for miuix.transition.MiuixTransition.
package miuix.transition;

public class MiuixTransition {
}
