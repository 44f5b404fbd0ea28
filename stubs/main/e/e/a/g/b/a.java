package e.e.a.g.b;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import e.e.a.c.b;

/**
 * A small stand-in for the floating-window library, written from its callers: one open window.
 * It goes through the application's WindowManager, so it outlives the activity that opened it.
 */
public class a {
    public final WindowManager a;
    public final WindowManager.LayoutParams b;
    public View c;
    public final b f;

    public a(Context context, b config, View view) {
        a = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        int type = Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        b = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        b.gravity = config.gravity;
        c = view;
        f = config;
    }

    /** Removes the window from the screen and from the open windows. */
    public void b() {
        a.removeView(c);
        d.a.remove(d.a(null));
    }
}
