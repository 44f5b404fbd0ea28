/*
 * Turns vertical touches into whole-dB levels and draws the current level as a thumb on a track.
 * Touch handling, setDBValue and onDraw share dbValue, while yOf and levelAt convert between a
 * level and a y position. Every change reaches the listener with whether the user made it and
 * whether it began or ended a touch.
 */
package video.player.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A vertical slider for one equalizer band: its level in whole dB, MAX_DB at the top and MIN_DB
 * at the bottom.
 */
class EqualizerSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnSeekBarChangeListener {
        fun onProgressChanged(progress: Int, fromUser: Boolean, startTouch: Boolean, stopTouch: Boolean)
    }

    companion object {
        const val MIN_DB = -12
        const val MAX_DB = 12
        private const val TRACK_COLOR = 0xFF555555.toInt()
        private const val ENABLED_COLOR = 0xFFBB86FC.toInt()
        private const val DISABLED_COLOR = 0xFF999999.toInt()
    }

    var dbValue = 0
        private set
    private var listener: OnSeekBarChangeListener? = null
    private var touchEnabled = true
    private var eqEnabled = true
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * 8 dp in pixels; it is also the inset at both ends of the track, so the thumb is never
     * clipped.
     */
    private val thumbRadius = 8 * resources.displayMetrics.density

    fun setOnSeekBarChangeListener(listener: OnSeekBarChangeListener) {
        this.listener = listener
    }

    /**
     * Out-of-range values are clamped, so 20 becomes 12; the listener is told on every call with
     * fromUser false, even when the value does not change.
     */
    fun setDBValue(db: Int) {
        dbValue = db.coerceIn(MIN_DB, MAX_DB)
        listener?.onProgressChanged(dbValue, false, false, false)
        invalidate()
    }

    fun setEnable(on: Boolean) {
        touchEnabled = on
    }

    fun setEqEnable(on: Boolean) {
        eqEnabled = on
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!touchEnabled) return false
        val action = event.actionMasked
        // Other actions, such as CANCEL, are consumed without changing the level, so a cancelled
        // drag never reports stopTouch.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return true
        }
        if (action == MotionEvent.ACTION_DOWN) parent?.requestDisallowInterceptTouchEvent(true)
        val level = levelAt(event.y)
        // A move that stays on the same level reports nothing, as SeekBar does.
        if (action == MotionEvent.ACTION_MOVE && level == dbValue) return true
        dbValue = level
        listener?.onProgressChanged(level, true, action == MotionEvent.ACTION_DOWN, action == MotionEvent.ACTION_UP)
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val x = width / 2f
        paint.strokeWidth = thumbRadius / 2
        paint.color = TRACK_COLOR
        canvas.drawLine(x, yOf(MAX_DB), x, yOf(MIN_DB), paint)
        // The part between 0 dB and the thumb is drawn in the state colour.
        paint.color = if (eqEnabled) ENABLED_COLOR else DISABLED_COLOR
        canvas.drawLine(x, yOf(0), x, yOf(dbValue), paint)
        canvas.drawCircle(x, yOf(dbValue), thumbRadius, paint)
    }

    private fun yOf(level: Int): Float {
        // With height 200 and thumbRadius 8, level 12 maps to y 8, level 0 to 8 + 12 * 184 / 24 =
        // 100, and level -12 to 192.
        return thumbRadius + (MAX_DB - level) * (height - 2 * thumbRadius) / (MAX_DB - MIN_DB)
    }

    private fun levelAt(y: Float): Int {
        // The inverse of yOf, rounded and then clamped: with those sizes y 100 gives level 0,
        // while a touch above the track at y 0 rounds to 13 and is clamped to 12.
        val fraction = (y - thumbRadius) / (height - 2 * thumbRadius)
        return (MAX_DB - Math.round(fraction * (MAX_DB - MIN_DB))).coerceIn(MIN_DB, MAX_DB)
    }
}
