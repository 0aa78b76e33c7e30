// Stand-in for android-gif-drawable's AnimationListener: the served library's native decoder
// cannot load under Robolectric, so the GIF classes here are a plain stand-in.
package pl.droidsonroids.gif;

public interface AnimationListener {
    /** Called when a loop of the animation has ended; loopNumber counts from 0. */
    void onAnimationCompleted(int loopNumber);
}
