/*
 * Looks up the speed panel's slider and text under the given root and casts the root to
 * LinearLayout; a missing id or another root type fails at construction.
 */
package video.player.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import media.video.player.R

/**
 * The speed panel (layout_speed), bound from its root, which is speedParentView itself.
 */
class LayoutSpeedBinding(private val rootView: View) : ViewBinding {

    @JvmField
    val speedParentView: LinearLayout = rootView as LinearLayout

    @JvmField
    val seekBarSpeed: SeekBar = rootView.findViewById(R.id.seek_bar_speed)!!

    @JvmField
    val tvSpeedContent: TextView = rootView.findViewById(R.id.tv_speed_content)!!

    override fun getRoot(): View = rootView
}
