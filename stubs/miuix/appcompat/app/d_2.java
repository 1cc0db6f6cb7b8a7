// Stand-in for miuix.appcompat.app.d_2: a miuix activity host whose options menu can be rebuilt.
package miuix.appcompat.app;

public interface d_2 {
    void invalidateOptionsMenu();
}
