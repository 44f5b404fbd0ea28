package e.e.a.g.b;

import java.util.HashMap;
import java.util.Map;

/**
 * A small stand-in for the floating-window library, written from its callers: the open windows by
 * tag.
 */
public class d {
    public static final Map<String, a> a = new HashMap<>();

    /** The tag to use: null means the default tag. */
    public static String a(String tag) {
        return tag == null ? "default" : tag;
    }
}
