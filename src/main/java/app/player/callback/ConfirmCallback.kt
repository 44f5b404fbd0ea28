package app.player.callback

/**
 * Tells whether the requested permission was granted.
 */
interface ConfirmCallback {
    fun onConfirm(success: Boolean)
}
