/*
 * Looks up the equalizer panel's views once, at construction, from the given root: the root itself
 * is cast to LinearLayout, and every other field comes from findViewById under that root. Each
 * lookup ends in !!, so a layout missing any listed id, or a root that is not a LinearLayout,
 * fails when the binding is built rather than when a field is later used.
 */
package video.player.databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import media.video.player.R
import video.player.view.EqualizerSeekBar

/**
 * The equalizer panel (layout_equalizer), bound from its root; an include's id replaces the root's
 * eq_parent_view, so the root is eqParentView itself.
 */
class LayoutEqualizerBinding(private val rootView: View) : ViewBinding {

    @JvmField
    val eqParentView: LinearLayout = rootView as LinearLayout

    @JvmField
    val recyclerViewEq: RecyclerView = rootView.findViewById(R.id.recycler_view_eq)!!

    /**
     * The five band sliders and the five labels under them are separate fields, numbered 1 to 5 in
     * matching order; code that handles bands by index has to map the index to a field itself.
     */
    @JvmField
    val equalizerSeekBar1: EqualizerSeekBar = rootView.findViewById(R.id.equalizer_seek_bar_1)!!

    @JvmField
    val equalizerSeekBar2: EqualizerSeekBar = rootView.findViewById(R.id.equalizer_seek_bar_2)!!

    @JvmField
    val equalizerSeekBar3: EqualizerSeekBar = rootView.findViewById(R.id.equalizer_seek_bar_3)!!

    @JvmField
    val equalizerSeekBar4: EqualizerSeekBar = rootView.findViewById(R.id.equalizer_seek_bar_4)!!

    @JvmField
    val equalizerSeekBar5: EqualizerSeekBar = rootView.findViewById(R.id.equalizer_seek_bar_5)!!

    @JvmField
    val tvBottomSeekBar1: TextView = rootView.findViewById(R.id.tv_bottom_seek_bar_1)!!

    @JvmField
    val tvBottomSeekBar2: TextView = rootView.findViewById(R.id.tv_bottom_seek_bar_2)!!

    @JvmField
    val tvBottomSeekBar3: TextView = rootView.findViewById(R.id.tv_bottom_seek_bar_3)!!

    @JvmField
    val tvBottomSeekBar4: TextView = rootView.findViewById(R.id.tv_bottom_seek_bar_4)!!

    @JvmField
    val tvBottomSeekBar5: TextView = rootView.findViewById(R.id.tv_bottom_seek_bar_5)!!

    @JvmField
    val ivEqSave: ImageView = rootView.findViewById(R.id.iv_eq_save)!!

    @JvmField
    val switchEq: SwitchCompat = rootView.findViewById(R.id.switch_eq)!!

    /**
     * Bass and virtualizer use the framework SeekBar with its own progress range, not the dB
     * levels of EqualizerSeekBar.
     */
    @JvmField
    val seekbarBass: SeekBar = rootView.findViewById(R.id.seekbar_bass)!!

    @JvmField
    val seekbarVirtualizer: SeekBar = rootView.findViewById(R.id.seekbar_virtualizer)!!

    override fun getRoot(): View = rootView
}
