package e.f.a;

/**
 * A small stand-in for the screenshot-saving library, written from its callers: its simple name
 * names the thread that a PixelCopy reports on.
 */
public class b {
}
