/*
 * Seek bar listener for the virtualizer level. Each user-driven change is saved as the
 * "virtualizerStrength" preference and is passed to the activity's virtualizer as its strength
 * when that effect exists and is enabled.
 */
package app.player.listeners

import android.widget.SeekBar
import video.player.ui.App
import video.player.ui.PlayActivity

class VirtualizerSeekListener(private val activity: PlayActivity) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Only user drags are handled, so setting the bar's progress in code does not rewrite the
        // preference.
        if (fromUser) {
            val editor = App.appContext.getSharedPreferences("music_config", 0).edit()
            editor.putInt("virtualizerStrength", progress)
            editor.apply()

            // The effect takes a Short strength; the raw progress is saved even when the
            // virtualizer is missing or disabled.
            val strength = progress.toShort()
            activity.virtualizer?.let {
                if (it.enabled) {
                    it.setStrength(strength)
                }
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
