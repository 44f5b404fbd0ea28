/*
 * Clears the activity's floatShown flag and dismisses the dialog when its cancel button is
 * pressed.
 */
package app.player.listeners

import android.content.DialogInterface
import video.player.ui.PlayActivity

class CancelClickListener(private val activity : PlayActivity):DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.floatShown = false
        dialog?.dismiss()
    }
}
