// Stand-in for miuix.animation.IFolme: the animation styles of one target.
package miuix.animation;

public interface IFolme {
    FolmeStyle state();

    ITouchStyle touch();

    IVisibleStyle visible();

    IHoverStyle hover();

    void cancel();

    void clean();
}
