/*
 * Hides the equalizer panel in the activity layout when the attached view is clicked.
 */
package app.player.listeners

import android.view.View
import video.player.ui.PlayActivity

class HideEqualizerClickListener(private val activity : PlayActivity):View.OnClickListener {
    override fun onClick(v: View?) {
        activity.binding.includeEq.eqParentView.visibility=View.GONE
    }
}
