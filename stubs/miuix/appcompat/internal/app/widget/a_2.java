// Stand-in for miuix.appcompat.internal.app.widget.a_2 (an obfuscated UI-library class): the target
// a TravelDeferredAction of kind 3 runs o() on. Nothing in the tree creates one, so it only names
// the call; the library's own implementation supplies what o() does.
package miuix.appcompat.internal.app.widget;

public abstract class a_2 {
    public abstract void o();
}
