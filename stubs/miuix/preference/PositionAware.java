// Stand-in for miuix.preference.PositionAware: a preference that knows its place in its group.
package miuix.preference;

public interface PositionAware {
    int getPosition();

    boolean isDividerVisible();
}
