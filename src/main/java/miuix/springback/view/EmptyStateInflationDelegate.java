/*
 * Holds two public listener slots whose marker interfaces declare no methods; nothing here invokes
 * them.
 */
package miuix.springback.view;

public final class EmptyStateInflationDelegate {
    public OnInflateListener inflateListener;
    public OnDeflateListener deflateListener;

    public interface OnInflateListener {
    }

    public interface OnDeflateListener {
    }
}
