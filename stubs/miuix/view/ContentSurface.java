// Stand-in for miuix.view.ContentSurface.
package miuix.view;

public class ContentSurface {
}
