// Stand-in for the sign-in SDK's keyboard state contract (keyboardstate.KeyboardState): whether a
// password keyboard is ready to take keys.
package keyboardstate;

public interface KeyboardState {
    boolean isReady();
}
