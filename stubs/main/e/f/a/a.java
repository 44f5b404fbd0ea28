package e.f.a;

import android.graphics.Bitmap;
import android.os.HandlerThread;
import android.view.PixelCopy;

/**
 * A small stand-in for the screenshot-saving library, written from its callers: receives the end
 * of a PixelCopy, saves the copied bitmap as the shot says, or reports the failure, and ends the
 * thread the copy reported on.
 */
public class a implements PixelCopy.OnPixelCopyFinishedListener {
    private final c copyListener;
    private final Bitmap bitmap;
    private final HandlerThread thread;

    public a(c copyListener, Bitmap bitmap, HandlerThread thread) {
        this.copyListener = copyListener;
        this.bitmap = bitmap;
        this.thread = thread;
    }

    @Override
    public void onPixelCopyFinished(int copyResult) {
        d shot = copyListener.a;
        if (copyResult == PixelCopy.SUCCESS) {
            new d.a(shot.d, bitmap, false, null, shot.a, ".jpg", 100, shot.e).execute();
        } else {
            shot.e.onPairChanged(null, "PixelCopy failed with result " + copyResult);
        }
        thread.quitSafely();
    }
}
