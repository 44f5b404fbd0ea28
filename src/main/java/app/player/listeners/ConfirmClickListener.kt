/*
 * On the dialog's confirm button, asks ConfirmHelper for confirmation and shows the floating
 * player only if the callback reports success. The dialog is dismissed at once, without waiting
 * for the callback.
 */
package app.player.listeners

import android.content.DialogInterface
import app.player.callback.ConfirmCallback
import app.player.helper.ConfirmHelper
import video.player.ui.PlayActivity

class ConfirmClickListener(private val activity : PlayActivity):DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        ConfirmHelper.requestConfirm(activity,object : ConfirmCallback {
            override fun onConfirm(success: Boolean) {
                if (success) {
                    activity.showFloatingPlayer()
                }
            }
        })
        dialog?.dismiss()
    }
}
