/*
 * Seek bar listener for playback speed. Each user-driven change is turned into a speed value,
 * saved as the "speed" preference and shown through the activity's speed text.
 */
package app.player.listeners

import android.widget.SeekBar
import video.player.ui.App
import video.player.ui.PlayActivity

class SpeedSeekListener(private val activity: PlayActivity) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            // Maps progress linearly upward from 0.25 at 0. For example, 20 gives 0.25 + 0.2 *
            // 3.75 = 1.0 and 100 gives 4.0. Float division keeps the fractional steps.
            val speed = 0.25f + (progress / 100f * 3.75f)

            val editor = App.appContext.getSharedPreferences("music_config", 0).edit()
            editor.putFloat("speed", speed).apply()

            activity.updateSpeedText(speed)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
