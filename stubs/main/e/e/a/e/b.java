package e.e.a.e;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * A small stand-in for the floating-window library, written from its callers: the overlay
 * permission check.
 */
public class b {

    /** Whether the app may draw over other apps; granted by install before Android 6. */
    public static boolean a(Context context) {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }
}
