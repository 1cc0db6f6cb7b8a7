// Stand-in for miuix.animation.FolmeObject: an object that keeps its own Folme animator.
package miuix.animation;

public interface FolmeObject {
    Folme.ObjectFolmeImpl folme();

    void setFolmeImpl(Folme.ObjectFolmeImpl impl);
}
