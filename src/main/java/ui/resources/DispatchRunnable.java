/*
 * Defers one of two calls until run time. Kind 0 passes the argument to the target's b method; any
 * other kind dispatches the argument through StateDispatcher, with the target as the SearchState.
 */
package ui.resources;

import dispatch.StateDispatcher;

import search.SearchState;

public final class DispatchRunnable implements Runnable {

    public final int kind;

    public final Object target;

    public final int argument;

    /**
     * The parameter order is target, argument, then kind.
     */
    public DispatchRunnable(Object target, int argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((androidx.core.content.res.a_2.f_2) this.target).b(this.argument);
                return;
            default:
                SearchState state = (SearchState) this.target;
                StateDispatcher.getInstance();
                StateDispatcher.dispatch(this.argument, state);
                return;
        }
    }
}
