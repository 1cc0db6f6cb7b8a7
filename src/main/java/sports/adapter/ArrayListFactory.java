/*
 * Supplies a new empty ArrayList each time the callback is invoked.
 */
package sports.adapter;

import java.util.ArrayList;

import functions.ActionCallback;

public final class ArrayListFactory implements ActionCallback {
    @Override
    public final Object invoke() {
        return new ArrayList();
    }
}
