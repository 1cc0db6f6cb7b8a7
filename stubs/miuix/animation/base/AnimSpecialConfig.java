// Stand-in for miuix.animation.base.AnimSpecialConfig: the settings of one property inside an AnimConfig.
package miuix.animation.base;

public class AnimSpecialConfig extends AnimConfig {
}
