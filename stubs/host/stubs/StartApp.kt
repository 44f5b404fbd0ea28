package stubs

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import media.video.player.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import video.player.ui.MainActivity

/**
 * The start launcher (run on its own, see README): puts three videos in two folders into the
 * media-library stand-in, grants the storage permissions, starts MainActivity as Android would
 * (the manifest's App has already started), prints the folder list it shows and writes a PNG of
 * the screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        MediaLibraryProvider.register()
        MediaLibraryProvider.addVideo("Beach", "Movies/Trips/", 3L * 1024 * 1024, 95_000, 1280, 720)
        MediaLibraryProvider.addVideo("Harbour", "Movies/Trips/", 5L * 1024 * 1024, 184_000, 1920, 1080)
        MediaLibraryProvider.addVideo("Birthday", "DCIM/Camera/", 2L * 1024 * 1024, 42_000, 1080, 1920)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.requireViewById<RecyclerView>(R.id.recycler_view)
        // The scan and the folder list run on background threads and post back to the main looper.
        val deadline = System.currentTimeMillis() + 10_000
        while (list.childCount < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }

        val rows = (0 until list.childCount).map { list.getChildAt(it) }.map {
            "${it.requireViewById<TextView>(R.id.tv_title).text}  ${it.requireViewById<TextView>(R.id.tv_count).text}"
        }
        rows.forEach(::println)

        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        File("target").mkdirs()
        FileOutputStream("target/start-screen.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to target/start-screen.png")

        assertTrue("no folder shows", rows.isNotEmpty())
    }
}
