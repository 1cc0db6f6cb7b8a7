// Stand-in for miuix.appcompat.widget.l_2 (an obfuscated appcompat popup helper): the tree only reads its
// field c when the popup it watches is dismissed (webproxy.RetryClickListener.onDismiss), so it holds that value.
package miuix.appcompat.widget;

public final class l_2 {
    /** What the helper holds for its popup; onDismiss only requires it to be set. */
    public Object c;

    public l_2(Object c) {
        this.c = c;
    }
}
