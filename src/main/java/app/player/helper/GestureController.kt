/*
 * Turns scroll gestures on a target view into seek, music-volume and window-brightness changes.
 * Each touch goes to onTouch, which marks a new gesture on down and passes every event to a
 * GestureDetectorCompat. On up or cancel it ends the gesture and saves volume or brightness to
 * MusicPrefs. The detector calls SwipeListener.onScroll, which picks a mode on the first scroll
 * after each down and then applies every later scroll step to that mode. Progress goes out through
 * GestureCallback, whose getCurrentPosition seeds seeking. viewWidth is filled by ViewSizeUpdater
 * after layout, and the owner must set durationMs before seeking can move past zero.
 */
package app.player.helper

import android.content.Context
import android.media.AudioManager
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.view.GestureDetectorCompat

/**
 * Gesture controller for video player
 * Handles touch gestures for volume, brightness and seeking
 *
 * Supported gestures:
 * - Vertical swipe on right side: volume control
 * - Vertical swipe on left side: brightness control
 * - Horizontal swipe: seek forward/backward
 *
 * @param window Window instance for brightness control
 * @param targetView Target view for gesture detection (typically video surface)
 */
class GestureController(val window: Window, targetView: View) : View.OnTouchListener {

    /**
     * Stays 0 until ViewSizeUpdater runs; while it is 0, any touch x above 0 counts as the right
     * half, so vertical swipes control volume.
     */
    var viewWidth: Int = 0
    /**
     * 0 until the first scroll; it keeps the last gesture's mode afterwards, which is what onTouch
     * reads when the gesture ends.
     */
    var gestureMode = 0
    var context: Context
    var detector: GestureDetectorCompat
    var targetView: View
    var gestureActive: Boolean = false
    /**
     * Seek target in milliseconds, kept within 0..durationMs.
     */
    var seekPosition: Long = 0
    var durationMs: Long = 0
    var audioManager: AudioManager
    var maxVolume: Int = 0
    var currentVolume: Int = 0
    var brightnessLevel: Float = 0.toFloat()
    var callback: GestureCallback? = null
    /**
     * True only once onGestureStart was sent in the current gesture; it gates onGestureEnd and the
     * saving of settings in onTouch.
     */
    var callbackShown: Boolean = false
    /**
     * Minimum scroll distance per event, in dp, for one volume step; e.g. at density 2, dpToPx
     * gives (2*2+0.5).toInt() = 4 px.
     */
    var volumeThresholdDp = 2f
    var brightnessThresholdDp = 2f
    /**
     * Milliseconds moved per horizontal scroll event, whatever the scroll distance.
     */
    var seekStep = 500L
    /**
     * When false, horizontal swipes never seek and fall through to volume or brightness.
     */
    var gestureEnabled = true


    init {
        this.context = targetView.context
        this.targetView = targetView
        this.targetView.isLongClickable = true
        this.targetView.setOnTouchListener(this)
        // The view's width is 0 before layout, so it is read 50 ms later.
        this.targetView.postDelayed(ViewSizeUpdater(this), 50)
        val listener = SwipeListener()
        detector = GestureDetectorCompat(context, listener)
        detector.setIsLongpressEnabled(true)
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        // Seeds the window brightness from the saved value, or 0.5 when none is stored; brightness
        // steps in onScroll start from here.
        window.getAttributes().screenBrightness = MusicPrefs.getPreferences().getFloat("bright", 0.5f)
    }


    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.getAction()) {
            MotionEvent.ACTION_DOWN -> {
                // Lets the next onScroll choose a new mode and send onGestureStart.
                gestureActive = true
                callbackShown = false
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val gestureCallback = callback
                if (callbackShown && gestureCallback != null) {
                    gestureCallback.onGestureEnd(gestureMode)
                    if (gestureMode == GESTURE_VOLUME) {
                        // Saved as a fraction of the maximum, e.g. 7 of 15 gives 0.4667.
                        val progress = currentVolume.toFloat() / maxVolume
                        MusicPrefs.editPreferences().putFloat("volume", progress).apply()
                    } else if (gestureMode == GESTURE_BRIGHTNESS) {
                        val progress: Float = brightnessLevel
                        MusicPrefs.editPreferences().putFloat("bright", progress).apply()
                    }
                }
            }
        }
        return detector.onTouchEvent(event)
    }

    inner class SwipeListener : GestureDetector.SimpleOnGestureListener() {

        override fun onSingleTapUp(event: MotionEvent): Boolean {
            return super.onSingleTapUp(event)
        }

        override fun onScroll(
            first: MotionEvent?,
            second: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            // The x of the down event decides the side for the vertical modes.
            val x: Float = first!!.getX()
            if (gestureActive) {
                // Ties go to seek, so a first step with equal distances seeks.
                if (gestureEnabled && Math.abs(distanceX) >= Math.abs(distanceY)) {
                    gestureMode = GESTURE_SEEK
                    callback?.let {
                        // Each seek gesture starts from the player's current position, not from
                        // the last seekPosition.
                        seekPosition = it.getCurrentPosition()
                    }
                } else {
                    gestureMode = if (x > (viewWidth / 2f)) GESTURE_VOLUME else GESTURE_BRIGHTNESS
                }
                callback?.let {
                    callbackShown = true
                    it.onGestureStart(gestureMode)
                }
            }
            if (gestureMode == GESTURE_SEEK) {
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    // distanceX is the previous x minus the current x, so a negative value means
                    // the finger moved right, which seeks forward.
                    if (distanceX < 0) {
                        seekPosition += seekStep
                    } else {
                        seekPosition -= seekStep
                    }
                    // While durationMs is still 0, every seek ends at 0.
                    if (seekPosition > durationMs) {
                        seekPosition = durationMs
                    } else if (seekPosition < 0) {
                        seekPosition = 0
                    }
                    callback?.onProgressChanged(seekPosition, gestureMode)
                }
            } else if (gestureMode == GESTURE_VOLUME) {
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    // Read again on each event so that volume changes made elsewhere are not
                    // overwritten.
                    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    // A positive distanceY means the finger moved up; each event past the
                    // threshold changes the volume by exactly one step, however long the event is.
                    if (distanceY >= AppUtils.dpToPx(context, volumeThresholdDp)) {
                        if (currentVolume < maxVolume) {
                            currentVolume += 1
                        }
                    } else if (distanceY <= -AppUtils.dpToPx(context, volumeThresholdDp)) {
                        if (currentVolume > 0) {
                            currentVolume -= 1
                        }
                    }
                    audioManager.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        currentVolume,
                        AudioManager.FLAG_PLAY_SOUND
                    )
                    // Reported as a percent, e.g. 7 of 15 gives 46.
                    callback?.onProgressChanged(
                        (currentVolume.toFloat() / maxVolume * 100).toLong(),
                        gestureMode
                    )
                }
            } else if (gestureMode == GESTURE_BRIGHTNESS && Math.abs(distanceY) > Math.abs(distanceX)) {
                // Events under the threshold keep step 0 but still write and report the
                // brightness.
                var step: Int = 0
                if (distanceY >= AppUtils.dpToPx(context, brightnessThresholdDp)) {
                    step = 10
                } else if (distanceY <= -AppUtils.dpToPx(context, brightnessThresholdDp)) {
                    step = -10
                }
                val lp: WindowManager.LayoutParams = window.getAttributes()
                // Each step is 10/512 ≈ 0.0195; e.g. 0.5 becomes 0.5195, reported as 51.
                lp.screenBrightness += step / 512f
                if (lp.screenBrightness > 1) {
                    lp.screenBrightness = 1f
                } else if (lp.screenBrightness < 0.001f) {
                    lp.screenBrightness = 0f
                }
                window.setAttributes(lp)
                brightnessLevel = lp.screenBrightness
                callback?.onProgressChanged(
                    (brightnessLevel * 100).toLong(),
                    gestureMode
                )
            }
            // Cleared after every scroll, so the mode stays fixed for the rest of the gesture.
            gestureActive = false
            return false
        }

    }

    /**
     * Per gesture: onGestureStart on the first scroll, then onProgressChanged with a percent for
     * volume or brightness and milliseconds for seek. onGestureEnd comes on up or cancel only if
     * start was sent.
     */
    interface GestureCallback {
        /**
         * @param gestureType Gesture type
         */
        fun onGestureStart(gestureType: Int)

        /**
         * @param progress Current progress
         * @param gestureType Gesture type
         */
        fun onProgressChanged(progress: Long, gestureType: Int)

        /**
         * @return Current playback position
         */
        fun getCurrentPosition(): Long

        /**
         * @param gestureType Gesture type
         */
        fun onGestureEnd(gestureType: Int)
    }

    /**
     * A gestureMode of 0 matches none of these, so onScroll and onTouch do nothing for it.
     */
    private companion object {
        const val GESTURE_BRIGHTNESS = 1
        const val GESTURE_VOLUME = 2
        const val GESTURE_SEEK = 3
    }

}
