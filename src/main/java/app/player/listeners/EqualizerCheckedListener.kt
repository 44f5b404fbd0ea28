/*
 * Stores the equalizer switch state as equalizerOpen in the music_config preferences, then has the
 * activity re-run initEqualizer and redraw its equalizer list.
 */
package app.player.listeners

import android.content.Context
import android.widget.CompoundButton
import video.player.ui.App
import video.player.ui.PlayActivity

class EqualizerCheckedListener(private val activity : PlayActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        App.appContext.getSharedPreferences("music_config", Context.MODE_PRIVATE)
                .edit().putBoolean("equalizerOpen", isChecked).apply()
        activity.initEqualizer()
        activity.equalizerAdapter.notifyDataSetChanged()
    }
}
