// Stand-in for miuix.animation.IVisibleStyle: animated show and hide of a view.
package miuix.animation;

import miuix.animation.base.AnimConfig;

public interface IVisibleStyle extends ICancelableStyle {
    enum VisibleType {
        SHOW, HIDE
    }

    IVisibleStyle setScale(float scale, VisibleType... types);

    IVisibleStyle setShow();

    IVisibleStyle setHide();

    void show(AnimConfig... configs);

    void hide(AnimConfig... configs);
}
