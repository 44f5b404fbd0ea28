/*
 * Exercises PlayActivity's touch gestures, screenshot and floating window under Robolectric.
 * launch() seeds a two-clip folder, starts the activity at one clip and waits for its playlist.
 * Tests then feed raw MotionEvents to the PlayerView and read the player position, the on-screen
 * labels, the music stream volume, the window brightness and the music_config preferences. The
 * window tests grant or refuse the overlay permission through ShadowSettings, find the floating
 * window among the application-overlay views that ShadowWindowManagerImpl holds, and check whether
 * the activity or the window owns the player.
 */
package video.player.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.dao.VideoDaoImpl
import app.player.helper.AppUtils
import app.player.helper.PlayerHolder
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.google.android.exoplayer2.video.VideoSize
import java.io.File
import java.time.Duration
import kotlin.concurrent.thread
import media.video.player.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import video.player.Host
import video.player.bean.Video

@RunWith(RobolectricTestRunner::class)
class GestureWindowTest {
    @Before
    fun emptyDatabase() = Host.emptyDatabase()

    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("music_config", Context.MODE_PRIVATE)
    /**
     * The first clip lasts 1200 ms, which bounds the seek tests; both clips share the Trips
     * folder, so the playlist holds two.
     */
    private val clips = listOf(
        Video("/m/Trips/a.mp4", folder = "Trips", duration = 1200, size = 1),
        Video("/m/Trips/b.mp4", folder = "Trips", duration = 90_000, size = 1)
    )

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** PlayActivity at [video] of the folder's two clips, after the playlist and the 50 ms width read. */
    private fun launch(video: Video) = Robolectric.buildActivity(PlayActivity::class.java,
        Intent(app, PlayActivity::class.java).putExtra("KEY_VIDEO", video)).also {
        thread { (AppUtils.getDatabase().dao() as VideoDaoImpl).insert(clips) }.join()
        it.setup()
        Host.idleUntil { it.get().videos.size == 2 }
        idle(100)
    }

    /** DOWN at the first (x, y) of [p], MOVEs through the rest, then UP when [lift]. */
    private fun swipe(v: View, vararg p: Float, lift: Boolean = true) {
        // Coordinates come in x, y pairs: action 0 is ACTION_DOWN for the first pair and 2 is
        // ACTION_MOVE for the rest. With no points only UP is sent, which ends a gesture left open
        // with lift = false.
        for (i in p.indices step 2) v.dispatchTouchEvent(MotionEvent.obtain(0, 0, if (i == 0) 0 else 2, p[i], p[i + 1], 0))
        if (lift) v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
    }

    private fun music() = app.getSystemService(AudioManager::class.java).getStreamVolume(AudioManager.STREAM_MUSIC)

    private fun PlayActivity.click(id: Int) = binding.videoView.findViewById<View>(id).performClick()

    /**
     * Floating windows are the views added with type TYPE_APPLICATION_OVERLAY; other windows are
     * filtered out.
     */
    private fun overlays() = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java))
        .views.filter { (it.layoutParams as WindowManager.LayoutParams).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY }

    @Test
    fun swipesSeekAndSetVolumeAndBrightness() {
        val a = launch(clips[0]).get()
        val b = a.binding
        // A 40 px drag to the right at y 200 seeks to 1000 ms and shows it as 00:01 while the
        // finger is still down.
        swipe(b.videoView, 80f, 200f, 100f, 200f, 120f, 200f, lift = false)
        assertEquals(1000L, a.playerManager.player!!.currentPosition)
        assertEquals(View.VISIBLE to "00:01", b.tvPosition.visibility to b.tvPosition.text.toString())
        swipe(b.videoView)
        // Moving up 60 px at x 240 shows the volume label at 20%; at x 80, a 40 px upward swipe
        // changes brightness instead.
        swipe(b.videoView, 240f, 300f, 240f, 280f, 240f, 260f, 240f, 240f, lift = false)
        assertEquals(View.VISIBLE to "20%", b.tvVolume.visibility to b.tvVolume.text.toString())
        swipe(b.videoView)
        swipe(b.videoView, 80f, 300f, 80f, 280f, 80f, 260f)
        idle()
        // After lifting, the 20% has reached the music stream as 3 and is saved as 0.2, while
        // brightness rose from 0.5 by 20/512 and is saved under bright.
        assertEquals(3, music())
        assertEquals(0.2f, prefs.getFloat("volume", 0f))
        assertEquals(0.5f + 20 / 512f, a.window.attributes.screenBrightness)
        assertEquals(0.5f + 20 / 512f, prefs.getFloat("bright", 0f))
        assertTrue(listOf(b.tvPosition, b.tvVolume, b.tvLight).all { it.visibility == View.GONE })
    }

    @Test
    fun seekStaysWithinDurationAndModeHoldsForTheTouch() {
        val a = launch(clips[0]).get()
        val v = a.binding.videoView
        // A 60 px drag right, further than the 40 px that reached 1000 ms, stops at the 1200 ms
        // duration; the leftward swipe stops at 0.
        swipe(v, 80f, 200f, 100f, 200f, 120f, 200f, 140f, 200f)
        assertEquals(1200L, a.playerManager.player!!.currentPosition)
        swipe(v, 200f, 200f, 180f, 200f, 160f, 200f, 140f, 200f)
        assertEquals(0L, a.playerManager.player!!.currentPosition)
        // This touch starts sideways and only then moves up, so it stays a seek, and both the
        // volume and its preference are left untouched.
        swipe(v, 240f, 300f, 260f, 300f, 260f, 280f, 260f, 260f)
        idle()
        assertEquals(0, music())
        assertTrue(!prefs.contains("volume"))
    }

    @Test
    fun screenshotSavesJpegAndToastsItsPathOrTheFailure() {
        val a = launch(clips[0]).get()
        a.click(R.id.iv_screenshot)
        assertEquals(View.VISIBLE, a.binding.ivScreenshotPage.visibility)
        Host.idleUntil { ShadowToast.getLatestToast() != null }
        val file = File(ShadowToast.getTextOfLatestToast().removePrefix(a.getString(R.string.save_success) + ":"))
        assertEquals(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), file.parentFile)
        // 0xFF 0xD8 is the JPEG start-of-image marker, and the decoded width matches the video
        // surface.
        assertEquals(listOf(0xFF, 0xD8), file.readBytes().take(2).map { it.toInt() and 0xFF })
        assertEquals(a.binding.videoView.videoSurfaceView!!.width, BitmapFactory.decodeFile(file.path).width)
        idle(1000)
        assertEquals(View.GONE, a.binding.ivScreenshotPage.visibility)
        // With a file where the pictures folder should be, the save fails.
        file.parentFile!!.deleteRecursively()
        file.parentFile!!.writeText("")
        a.click(R.id.iv_screenshot)
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == a.getString(R.string.get_bitmap_fail) }
    }

    @Test
    fun windowOpensAfterPermissionAndCloseReleasesIt() {
        // Without overlay permission, tapping the window icon shows the window_tip dialog, and its
        // positive button asks for the permission.
        ShadowSettings.setCanDrawOverlays(false)
        val c = launch(clips[0])
        val a = c.get()
        a.click(R.id.iv_window)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(a.getString(R.string.window_tip), dialog.findViewById<TextView>(android.R.id.message)!!.text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val ask = shadowOf(a).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.action)
        assertTrue(overlays().isEmpty())
        ShadowSettings.setCanDrawOverlays(true)
        // A granted result opens the window and finishes the activity; destroying the activity
        // then leaves the player playing in PlayerHolder.
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK, null)
        assertTrue(a.isFinishing)
        c.pause().stop().destroy()
        val player = a.playerManager.player!!
        assertTrue(PlayerHolder.instance === a.playerManager && player.playWhenReady)
        val window = overlays().single()
        assertTrue(window.findViewById<PlayerView>(R.id.video_view).player === player)
        // The renderer reports a landscape video: the window's player takes 60% of the screen width.
        val renderer = SimpleExoPlayer::class.java.getDeclaredField("componentListener").apply { isAccessible = true }.get(player)
        (renderer as VideoRendererEventListener).onVideoSizeChanged(VideoSize(1280, 720))
        idle(100)
        assertEquals((a.screenWidth * 0.6f).toInt(), window.findViewById<View>(R.id.video_view).width)
        window.findViewById<View>(R.id.iv_close).performClick()
        assertTrue(overlays().isEmpty() && a.playerManager.player == null)
    }

    @Test
    fun windowDeclinedOrNotGrantedStaysAndOpenReopensAtPosition() {
        ShadowSettings.setCanDrawOverlays(false)
        val a = launch(clips[1].copy(currentPosition = 700)).get()
        // Declining only closes the dialog; accepting starts the settings request, which is then
        // answered with RESULT_CANCELED.
        for (button in listOf(AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE)) {
            a.click(R.id.iv_window)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
            idle()
        }
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertTrue(overlays().isEmpty() && !a.isFinishing && a.playerManager.player != null)
        ShadowSettings.setCanDrawOverlays(true)
        // With the permission already granted, the window opens at once with no dialog.
        a.click(R.id.iv_window)
        overlays().single().findViewById<View>(R.id.iv_open).performClick()
        // iv_open starts PlayActivity for the window's clip at its kept 700 ms, then removes the
        // window and releases the player.
        val video = shadowOf(app).nextStartedActivity.getParcelableExtra<Video>("KEY_VIDEO")!!
        assertEquals(clips[1].path to 700L, video.path to video.currentPosition)
        assertTrue(overlays().isEmpty() && a.playerManager.player == null)
    }
}
