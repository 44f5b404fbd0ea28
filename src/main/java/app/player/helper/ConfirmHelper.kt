/*
 * Checks the overlay permission and, when it is missing, opens the system settings screen for this
 * package, then reports through ConfirmCallback whatever state that screen left behind.
 */
package app.player.helper

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import app.player.callback.ConfirmCallback

/**
 * Asks for the "display over other apps" permission and reports whether it is granted.
 */
object ConfirmHelper {
    fun requestConfirm(activity: ComponentActivity, callback: ConfirmCallback) {
        if (Settings.canDrawOverlays(activity)) {
            callback.onConfirm(true)
            return
        }
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
        // The result code is never read; once the settings screen returns, the callback checks
        // canDrawOverlays again.
        activity.activityResultRegistry.register("overlay_permission", ActivityResultContracts.StartActivityForResult()) {
            callback.onConfirm(Settings.canDrawOverlays(activity))
        }.launch(intent)
    }
}
