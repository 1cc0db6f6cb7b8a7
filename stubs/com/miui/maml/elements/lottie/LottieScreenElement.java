package com.miui.maml.elements.lottie;

/**
 * Stand-in for the MAML engine's Lottie element (the element of a widget theme that plays a Lottie
 * animation; the engine library is not served by a registry). The tree only asks it to start
 * playing; here the element keeps whether it was started, and draws nothing.
 */
public class LottieScreenElement {
    private boolean playing;

    /** Starts the element's animation. */
    public void playAnimation() {
        playing = true;
    }

    /** Whether the animation has been started. */
    public boolean isPlaying() {
        return playing;
    }
}
