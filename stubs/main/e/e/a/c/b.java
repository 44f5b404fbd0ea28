package e.e.a.c;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import e.e.a.d.c;
import e.e.a.d.g_2;

/**
 * A small stand-in for the floating-window library, written from its callers: one window's
 * settings, as the builder sets them.
 */
public class b {
    /** True while the exit animation runs. */
    public boolean f;
    /** Makes the exit animation; null means the window goes at once. */
    public c t;
    public SidePattern i;
    public ShowPattern showPattern;
    public int gravity;
    public int layoutId;
    public g_2 invokeView;
}
