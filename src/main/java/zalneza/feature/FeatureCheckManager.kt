/*
 * Holds the optional head of a FeatureChecker chain, which is null until it is set.
 */
package zalneza.feature

class FeatureCheckManager {
    var rootChecker: FeatureChecker? = null
}
