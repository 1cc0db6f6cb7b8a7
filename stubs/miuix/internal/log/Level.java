// Stand-in for miuix.internal.log.Level.
package miuix.internal.log;

public class Level {
}
