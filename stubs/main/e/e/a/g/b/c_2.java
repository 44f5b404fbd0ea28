package e.e.a.g.b;

import android.animation.Animator;

/**
 * A small stand-in for the floating-window library, written from its callers: follows a window's
 * exit animation and removes the window when it ends.
 */
public class c_2 implements Animator.AnimatorListener {
    private final a window;

    public c_2(a window) {
        this.window = window;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        window.f.f = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        window.b();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
