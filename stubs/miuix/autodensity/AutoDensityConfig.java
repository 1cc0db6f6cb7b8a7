// Stand-in for miuix.autodensity.AutoDensityConfig.
package miuix.autodensity;

public class AutoDensityConfig {
}
