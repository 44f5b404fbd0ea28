package app.player.helper

import app.player.PlayerController

/**
 * Holds the shared player controller instance
 */
object PlayerHolder {
    /**
     * Null until assigned, so every reader must handle null.
     */
    @JvmField
    var instance: PlayerController? = null
}
