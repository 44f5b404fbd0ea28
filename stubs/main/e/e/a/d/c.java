package e.e.a.d;

import android.animation.Animator;
import android.view.View;
import android.view.WindowManager;
import com.lzf.easyfloat.enums.SidePattern;

/**
 * A small stand-in for the floating-window library, written from its callers: makes a window's
 * exit animation, or null for none.
 */
public interface c {
    Animator b(View view, WindowManager.LayoutParams params, WindowManager windowManager, SidePattern sidePattern);
}
