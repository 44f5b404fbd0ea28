package e.e.a.d;

import android.view.View;

/**
 * A small stand-in for the floating-window library, written from its callers: receives the
 * window's inflated view before the window is added.
 */
public interface g_2 {
    void a(View view);
}
