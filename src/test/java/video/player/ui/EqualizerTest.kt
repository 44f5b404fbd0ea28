/*
 * Drives the playback screen's equalizer panel through real view events, against a shadowed device
 * equalizer that reports five band centres. The test opens the panel from the player controller,
 * taps presets and drags band bars. It checks that the bar values, the stored preferences and the
 * audio effect's band levels stay in step. After the switch turns the effects off, later input
 * must leave the bars unchanged.
 */
package video.player.ui

import android.content.Intent
import android.media.audiofx.Equalizer
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.dao.VideoDaoImpl
import app.player.helper.AppUtils
import app.player.helper.MusicPrefs
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Optional
import kotlin.concurrent.thread
import media.video.player.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowEqualizer
import video.player.Host
import video.player.bean.Video
import video.player.view.EqualizerSeekBar

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [EqualizerTest.DeviceEqualizer::class])
class EqualizerTest {
    @Before
    fun emptyDatabase() = Host.emptyDatabase()

    /** The device's five band centres (milliHertz), which Robolectric's equalizer leaves at 0. */
    @Implements(Equalizer::class)
    class DeviceEqualizer : ShadowEqualizer() {
        // The request buffer holds the parameter id as its first int and the band index as its
        // second; a shorter buffer, or a request for any other parameter, falls back to
        // Robolectric's default.
        override fun getDefaultParameter(param: ByteBuffer): Optional<ByteBuffer> {
            val p = param.order(ByteOrder.nativeOrder())
            if (p.capacity() < 8 || p.getInt(0) != Equalizer.PARAM_CENTER_FREQ) return super.getDefaultParameter(param)
            val freq = intArrayOf(60_000, 230_000, 910_000, 3_600_000, 14_000_000)[p.getInt(4)]
            return Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(0, freq))
        }
    }

    /**
     * Sends DOWN at fromY, then MOVE to toY, then UP at toY, all at the bar's horizontal centre
     * and with one timestamp, so the bar sees a single drag.
     */
    private fun drag(bar: View, fromY: Float, toY: Float) {
        val t = SystemClock.uptimeMillis()
        val x = bar.width / 2f
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to fromY, MotionEvent.ACTION_MOVE to toY, MotionEvent.ACTION_UP to toY)) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
        }
    }

    @Test
    fun presetDragAndSwitchDriveTheBandsAndEffects() {
        val video = Video(path = "/sdcard/Movies/Trips/a.mp4", title = "a", folder = "Trips", duration = 95_000, size = 3_000_000)
        // The clip is inserted on a separate thread and joined, so its row exists before the
        // activity loads the playlist.
        thread { (AppUtils.getDatabase().dao() as VideoDaoImpl).insert(listOf(video)) }.join()
        val intent = Intent(RuntimeEnvironment.getApplication(), PlayActivity::class.java).putExtra("KEY_VIDEO", video)
        val activity = Robolectric.buildActivity(PlayActivity::class.java, intent).setup().get()
        val eq = activity.binding.includeEq
        activity.binding.videoView.findViewById<View>(R.id.exo_controller)!!.findViewById<View>(R.id.iv_eq)!!.performClick()
        // Presets are laid out asynchronously, so the test waits until row 2 exists before tapping
        // it.
        Host.idleUntil { eq.recyclerViewEq.findViewHolderForAdapterPosition(2) != null }
        assertEquals(View.VISIBLE, eq.eqParentView.visibility)
        // Band centres in milliHertz are labelled in Hertz: 60_000 gives 60, and 3_600_000, which
        // is 3600 Hz, gives 3.6K.
        assertEquals(listOf("60", "230", "910", "3.6K", "14.0K"),
            listOf(eq.tvBottomSeekBar1, eq.tvBottomSeekBar2, eq.tvBottomSeekBar3, eq.tvBottomSeekBar4, eq.tvBottomSeekBar5).map { it.text.toString() })
        val effect = activity.equalizer!!
        assertTrue(effect.enabled && activity.bassBoost!!.enabled && activity.virtualizer!!.enabled)
        val bars = listOf(eq.equalizerSeekBar1, eq.equalizerSeekBar2, eq.equalizerSeekBar3, eq.equalizerSeekBar4, eq.equalizerSeekBar5)

        eq.recyclerViewEq.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(listOf(9, 6, -1, 6, 9), bars.map { it.dbValue })
        assertEquals(2, MusicPrefs.getDefaultEqualizer())
        // Preset 2 sets band 3 to -1 dB, which the effect holds as -1 × 100 = -100 millibels.
        assertEquals((-100).toShort(), effect.getBandLevel(2))

        // Dragging the middle bar from its centre to the top sets it to MAX_DB, stores that under
        // equalizerState2 and resets the chosen preset to 0.
        drag(eq.equalizerSeekBar3, eq.equalizerSeekBar3.height / 2f, 0f)
        assertEquals(EqualizerSeekBar.MAX_DB, MusicPrefs.getPreferences().getInt("equalizerState2", 0))
        assertEquals(0, MusicPrefs.getDefaultEqualizer())
        assertEquals((EqualizerSeekBar.MAX_DB * 100).toShort(), effect.getBandLevel(2))

        // bassBoost is set to 300 just before switching off, so the zero progress checked below
        // shows that the disabled panel ignores the stored value.
        MusicPrefs.editPreferences().putInt("bassBoost", 300).apply()
        eq.switchEq.performClick()
        assertNull(activity.equalizer ?: activity.bassBoost ?: activity.virtualizer)
        assertFalse(eq.seekbarBass.isEnabled || eq.seekbarVirtualizer.isEnabled)
        assertEquals(0, eq.seekbarBass.progress)
        drag(eq.equalizerSeekBar3, 0f, eq.equalizerSeekBar3.height.toFloat())
        Host.idleUntil { eq.recyclerViewEq.findViewHolderForAdapterPosition(1) != null }
        eq.recyclerViewEq.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The outer bands still hold preset 2's values and band 3 keeps MAX_DB, so neither the
        // drag nor the preset tap had any effect while the switch was off.
        assertEquals(listOf(9, 6, EqualizerSeekBar.MAX_DB, 6, 9), bars.map { it.dbValue })
        assertEquals(0, MusicPrefs.getDefaultEqualizer())

        eq.ivEqSave.performClick()
        assertEquals(View.GONE, eq.eqParentView.visibility)
    }
}
