/*
 * Robolectric tests for the vertical EqualizerSeekBar, checking what its listener reports and the
 * dbValue it keeps. Each report is stored as its four arguments, so a whole run can be compared at
 * once.
 */
package video.player.view

import android.os.SystemClock
import android.view.MotionEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EqualizerSeekBarTest {
    private val reports = mutableListOf<List<Any>>()
    private val bar = EqualizerSeekBar(RuntimeEnvironment.getApplication()).apply {
        // Gives the bar a 40x400 size; with no parent to lay it out, touches would have no height
        // to map onto.
        layout(0, 0, 40, 400)
        setOnSeekBarChangeListener(object : EqualizerSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(progress: Int, fromUser: Boolean, startTouch: Boolean, stopTouch: Boolean) {
                reports.add(listOf(progress, fromUser, startTouch, stopTouch))
            }
        })
    }

    private fun touch(action: Int, y: Float) =
        bar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 20f, y, 0))

    @Test
    fun dragReportsClampedLevelsWithTouchPhases() {
        touch(MotionEvent.ACTION_DOWN, 200f)
        touch(MotionEvent.ACTION_MOVE, 201f)
        touch(MotionEvent.ACTION_MOVE, -50f)
        touch(MotionEvent.ACTION_UP, 900f)
        // Four touches give three reports. The middle, y=200, reads 0. Points above the top and
        // below the bottom clamp to 12 and -12, and the up event is flagged stopTouch.
        assertEquals(listOf(listOf(0, true, true, false), listOf(12, true, false, false), listOf(-12, true, false, true)), reports)
        assertEquals(-12, bar.dbValue)
    }

    @Test
    fun setDBValueReportsNotFromUserAndDisabledBarIgnoresTouches() {
        bar.setDBValue(6)
        bar.setEnable(false)
        // A disabled bar returns false from the touch and adds no report; the only report is the
        // not-from-user one from setDBValue.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 0f))
        assertEquals(listOf(listOf(6, false, false, false)), reports)
        assertEquals(6, bar.dbValue)
    }
}
