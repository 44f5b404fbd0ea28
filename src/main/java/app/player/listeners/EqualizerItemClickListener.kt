/*
 * Applies an equalizer preset picked from the list. When the equalizer is switched on in
 * preferences, it saves the chosen index as the default, hands the preset's band array to the
 * activity to store and apply, and refreshes the list.
 */
package app.player.listeners

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import video.player.ui.App
import video.player.ui.PlayActivity

class EqualizerItemClickListener(private val activity: PlayActivity) : OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val sharedPref = App.appContext.getSharedPreferences("music_config", 0)
        // A missing "equalizerOpen" key counts as on; when the key is false, the click is ignored
        // and nothing is saved.
        if (!sharedPref.getBoolean("equalizerOpen", true)) return

        // The preset is read from the activity's own equalizer adapter, not from the adapter
        // argument, so the position must index that list.
        val selectedEffect = activity.equalizerAdapter.data[position]

        val editor = App.appContext.getSharedPreferences("music_config", 0).edit()
        editor.putInt("equalizerDefault", position)
        editor.apply()

        activity.setEqualizerBandValues(selectedEffect.equalizerArray)
        activity.applyEqualizerBands(selectedEffect.equalizerArray)
        activity.equalizerAdapter.notifyDataSetChanged()
    }
}
