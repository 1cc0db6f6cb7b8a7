// Stand-in for miuix.view.ContentSurface: a surface that may fence its content off from blur.
package miuix.view;

public interface ContentSurface {
    boolean isFenceEnabled();
}
