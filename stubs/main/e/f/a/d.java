package e.f.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import app.media.loader.callback.PlayCallback;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A small stand-in for the screenshot-saving library, written from its callers: one shot of a
 * view, and the task (d.a) that saves a bitmap into the app's pictures folder.
 */
public class d {
    /** The file name, without its extension. */
    public String a = "Screenshot_" + System.currentTimeMillis();
    public Bitmap b;
    public final View c;
    public Context d;
    /** Told the saved file's path, or the path and the error. */
    public PlayCallback e;

    public d(View view) {
        c = view;
        d = view.getContext();
    }

    /** Writes the bitmap off the main thread and reports the saved file's absolute path. */
    public static class a implements Runnable {
        private final Context context;
        private final Bitmap bitmap;
        private final boolean recycle;
        private final String folder;
        private final String name;
        private final String extension;
        private final int quality;
        private final PlayCallback callback;

        /** folder: a folder inside the pictures folder, or null; recycle: free the bitmap once saved. */
        public a(Context context, Bitmap bitmap, boolean recycle, String folder, String name,
                String extension, int quality, PlayCallback callback) {
            this.context = context;
            this.bitmap = bitmap;
            this.recycle = recycle;
            this.folder = folder;
            this.name = name;
            this.extension = extension;
            this.quality = quality;
            this.callback = callback;
        }

        public void execute() {
            new Thread(this, "screenshot-saver").start();
        }

        @Override
        public void run() {
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (folder != null) {
                dir = new File(dir, folder);
            }
            dir.mkdirs();
            File file = new File(dir, name + extension);
            try (FileOutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                    throw new IOException("The bitmap could not be encoded");
                }
            } catch (IOException ex) {
                callback.onPairChanged(file.getAbsolutePath(), ex.getMessage());
                return;
            }
            if (recycle) {
                bitmap.recycle();
            }
            callback.onTextChanged(file.getAbsolutePath());
        }
    }
}
