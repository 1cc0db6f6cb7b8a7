// Stand-in for the MAML engine's LayerScreenElement: an element drawn on its own view (a plain
// frame made on first use; the engine's layer drawing is not rebuilt).
package com.miui.maml.elements;

import android.view.View;
import android.widget.FrameLayout;

import com.miui.maml.ScreenElementRoot;

import org.w3c.dom.Element;

public class LayerScreenElement extends ViewHolderScreenElement {
    private View mView;

    public LayerScreenElement(Element ele, ScreenElementRoot root) {
        super(ele, root);
    }

    @Override
    public View getView() {
        if (mView == null) {
            mView = new FrameLayout(getContext().mContext);
        }
        return mView;
    }
}
