// Stand-in for miuix.appcompat.app.strategy.CommonActionBarStrategy.
package miuix.appcompat.app.strategy;

public class CommonActionBarStrategy {
}
