/*
 * Robolectric tests that drive the PlayActivity player screen by clicking views inside the
 * ExoPlayer controller. After each click they check the player's state, the control icons and the
 * values kept in the "music_config" shared preferences. Each test gets its activity from start(),
 * and the database is emptied before every test. When start() runs a second time within a test,
 * the new activity reads what the earlier taps stored, which is how restoring settings is tested.
 */
package video.player.ui

import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import app.dao.VideoDaoImpl
import app.player.VideoSizeListener
import app.player.helper.AppUtils
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_FILL
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_FIT
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_ZOOM
import media.video.player.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDisplay
import video.player.Host
import video.player.bean.Video
import java.text.DecimalFormat
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class PlayerControlsTest {
    @Before
    fun emptyDatabase() = Host.emptyDatabase()

    private val prefs get() = App.appContext.getSharedPreferences("music_config", 0)

    private fun start(): PlayActivity {
        // Both videos lie in the same folder, so the playlist built from the first one can hold
        // both.
        val videos = listOf("a", "b").map { Video("/v/$it.mp4", it, folder = "Trips", duration = 60_000, size = 1) }
        // The insert runs on its own thread, and join waits for it, so the rows exist before the
        // activity loads its list.
        thread { (AppUtils.getDatabase().dao() as VideoDaoImpl).insert(videos) }.join()
        val intent = Intent(App.appContext, PlayActivity::class.java).putExtra("KEY_VIDEO", videos[0])
        val activity = Robolectric.buildActivity(PlayActivity::class.java, intent).setup().get()
        // Returns only once the activity's list holds both inserted videos, so tests never see a
        // half-loaded list.
        Host.idleUntil { activity.videos.size == 2 }
        return activity
    }

    /**
     * Looks the id up inside the controller layout of the video view and returns whatever
     * performClick returns.
     */
    private fun PlayActivity.tap(id: Int) =
        binding.videoView.findViewById<View>(R.id.exo_controller).findViewById<View>(id).performClick()

    /**
     * Gives the resource id the drawable was made from, so icons can be compared with R.drawable
     * ids.
     */
    private fun icon(view: ImageView) = shadowOf(view.drawable).createdFromResId

    @Test
    fun controlsChangePlayerAndAreRestoredOnNextStart() {
        val first = start()
        // Dismisses the first-play overlay; the assertion on the second start shows it stays gone.
        first.binding.includeFirstPlay.performClick()
        // One tap each gives: muted, shuffle on, repeat one, and zoom resize mode.
        listOf(R.id.iv_sound, R.id.iv_shuffle, R.id.iv_singe, R.id.iv_resize_mode).forEach { first.tap(it) }
        val player = first.playerManager.player!!
        assertEquals(0f, player.volume)
        assertTrue(player.shuffleModeEnabled)
        assertEquals(Player.REPEAT_MODE_ONE, player.repeatMode)
        assertEquals(RESIZE_MODE_ZOOM, first.binding.videoView.resizeMode)

        val next = start()
        assertEquals(View.GONE, next.binding.includeFirstPlay.visibility)
        assertEquals(0f, next.playerManager.player!!.volume)
        assertTrue(next.playerManager.player!!.shuffleModeEnabled)
        assertEquals(Player.REPEAT_MODE_ONE, next.playerManager.player!!.repeatMode)
        assertEquals(RESIZE_MODE_ZOOM, next.binding.videoView.resizeMode)
    }

    @Test
    fun eachToggleCyclesAndIsStored() {
        // Volume 0.8 rather than 1 shows that unmuting brings back the stored volume.
        prefs.edit().putFloat("volume", 0.8f).apply()
        val activity = start()
        val player = activity.playerManager.player!!
        assertEquals(View.VISIBLE, activity.binding.includeFirstPlay.visibility)
        for (muted in listOf(true, false)) {
            activity.tap(R.id.iv_sound)
            assertEquals(if (muted) 0f else 0.8f, player.volume)
            assertEquals(if (muted) R.drawable.ic_sound_close else R.drawable.ic_sound_open, icon(activity.ivSound))
            // The default is the opposite of the expected value, so a key that was never written
            // fails the check.
            assertEquals(muted, prefs.getBoolean("mute", !muted))
            activity.tap(R.id.iv_shuffle)
            assertEquals(muted, player.shuffleModeEnabled)
            assertEquals(muted, prefs.getBoolean("shuffle", !muted))
        }
        // The first tap gives ONE, so the player starts at OFF. OFF and ALL both show
        // ic_singe_all, and the -1 default catches a value that was never stored.
        for ((mode, res) in listOf(Player.REPEAT_MODE_ONE to R.drawable.ic_singe_one, Player.REPEAT_MODE_ALL to R.drawable.ic_singe_all, Player.REPEAT_MODE_OFF to R.drawable.ic_singe_all)) {
            activity.tap(R.id.iv_singe)
            assertEquals(mode, player.repeatMode)
            assertEquals(res, icon(activity.ivSinge))
            assertEquals(mode, prefs.getInt("repeatMode", -1))
        }
        // Three taps go from FIT back to FIT. The icon is not the mode's own icon: in ZOOM it is
        // ic_resize_mode_fit.
        for ((mode, res) in listOf(RESIZE_MODE_ZOOM to R.drawable.ic_resize_mode_fit, RESIZE_MODE_FILL to R.drawable.ic_resize_mode_zoom, RESIZE_MODE_FIT to R.drawable.ic_resize_mode_fill)) {
            activity.tap(R.id.iv_resize_mode)
            assertEquals(mode, activity.binding.videoView.resizeMode)
            assertEquals(res, icon(activity.ivResizeMode))
            assertEquals(mode, prefs.getInt("resizeMode", -1))
        }
    }

    @Test
    fun speedBarSetsPlayerSpeedAndBothTexts() {
        val activity = start()
        val panel = activity.binding.includeSpeed
        // Before any change, the speed label reads 1.0X.
        assertEquals("1.0X", activity.tvSpeed.text.toString())
        activity.tap(R.id.tv_speed)
        // Runs pending main-looper tasks before the panel's visibility is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, panel.speedParentView.visibility)
        val bar = panel.seekBarSpeed
        // The track's centre gives 2.125, and points beyond either end clamp to 4 and 0.25. This
        // fits a linear range from 0.25 to 4, whose midpoint is 2.125.
        for ((x, speed) in listOf(bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) / 2f to 2.125f, bar.width + 10f to 4f, -10f to 0.25f)) {
            val time = SystemClock.uptimeMillis()
            bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 1f, 0))
            bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, 1f, 0))
            assertEquals(speed, activity.playerManager.player!!.playbackParameters.speed)
            assertEquals(speed, prefs.getFloat("speed", 0f))
            // DecimalFormat rounds half-even, so 2.125 shows as "2.1", 4 as "4.0" and 0.25 as
            // "0.2".
            val text = activity.getString(R.string.progress, DecimalFormat("0.0").format(speed))
            assertEquals(text, panel.tvSpeedContent.text.toString())
            assertEquals(text, activity.tvSpeed.text.toString())
        }
        // A fresh start reads the last stored speed, 0.25.
        assertEquals(0.25f, start().playerManager.player!!.playbackParameters.speed)
    }

    @Test
    fun lockHidesControllerUntilOverlayIsTapped() {
        val activity = start()
        val view = activity.binding.videoView
        view.showController()
        activity.tap(R.id.iv_lock)
        assertFalse(view.isControllerVisible)
        assertEquals(View.VISIBLE, activity.binding.ivLocked.visibility)
        // While locked, asking to show the controller has no effect.
        view.showController()
        assertFalse(view.isControllerVisible)
        // Tapping the lock overlay is the only way back: it shows the controller again and hides
        // the overlay.
        activity.binding.ivLocked.performClick()
        assertTrue(view.isControllerVisible)
        assertEquals(View.GONE, activity.binding.ivLocked.visibility)
    }

    @Test
    fun rotatePlayListBackAndControllerHiding() {
        val activity = start()
        val manager = activity.playerManager
        // Each tap on rotate flips the requested orientation and the manager's portrait flag
        // together.
        activity.tap(R.id.iv_rotate)
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        assertFalse(manager.portrait)
        activity.tap(R.id.iv_rotate)
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertTrue(manager.portrait)

        activity.binding.videoView.showController()
        // The play list and the speed panel are opened while the controller shows, and hiding the
        // controller closes both.
        activity.tap(R.id.iv_play_list)
        activity.tap(R.id.tv_speed)
        assertEquals(View.VISIBLE, activity.mPlayListRecyclerView.visibility)
        activity.binding.videoView.hideController()
        assertEquals(View.GONE, activity.mPlayListRecyclerView.visibility)
        assertEquals(View.GONE, activity.binding.includeSpeed.speedParentView.visibility)

        activity.tap(R.id.iv_back)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aNavigationBarAtTheSideSizesTheLandscapeSpacerByItsWidth() {
        // A real width of 2340 against a usable width of 2214 leaves 126 pixels for a side
        // navigation bar.
        shadowOf(ShadowDisplay.getDefaultDisplay()).apply { setRealWidth(2340); setRealHeight(1080); setWidth(2214); setHeight(1080) }
        val activity = start()
        activity.tap(R.id.iv_rotate)
        // Called directly, so the activity lays itself out again for the landscape configuration.
        activity.onConfigurationChanged(activity.resources.configuration)
        assertEquals(126 to View.VISIBLE, activity.navigationLandHolder.layoutParams.width to activity.navigationLandHolder.visibility)
    }

    @Test
    fun videoShapePicksOrientation() {
        val manager = start().playerManager
        val listener = VideoSizeListener(manager)
        // Only a frame wider than it is tall picks landscape; a square 720x720 frame counts as
        // portrait.
        for ((w, h, portrait) in listOf(Triple(1280, 720, false), Triple(1920, 1080, false), Triple(720, 720, true), Triple(720, 1280, true))) {
            listener.onVideoSizeChanged(w, h, 0, 1f)
            assertEquals(portrait, manager.portrait)
            assertEquals(if (portrait) SCREEN_ORIENTATION_PORTRAIT else SCREEN_ORIENTATION_LANDSCAPE, manager.activity!!.requestedOrientation)
        }
    }
}
