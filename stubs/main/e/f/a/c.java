package e.f.a;

/**
 * A small stand-in for the screenshot-saving library, written from its callers: holds the shot
 * while a PixelCopy of its SurfaceView runs.
 */
public class c {
    public final d a;

    public c(d shot) {
        a = shot;
    }
}
