// Stand-in for miuix.preference.Roundable: a preference whose row keeps side margins.
package miuix.preference;

public interface Roundable {
    boolean isMarginEnabled();
}
