// Stand-in for the bundled MAML library's obfuscated runnable com.miui.maml.elements.pag.b_2 (outside code
// the tree holds in part). The tree shows only how it is built (a target and a kind) and that the home page
// runs it when a card's scroll animation ends; what a kind does is not in the tree, so run() does nothing.
package com.miui.maml.elements.pag;

public final class b_2 implements Runnable {
    public final Object target;
    public final int kind;

    public b_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
