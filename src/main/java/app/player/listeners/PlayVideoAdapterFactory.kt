/*
 * Function object that creates a new PlayVideoAdapter on each call.
 */
package app.player.listeners

import video.player.ui.PlayVideoAdapter

object PlayVideoAdapterFactory : () -> PlayVideoAdapter {
    override fun invoke(): PlayVideoAdapter = PlayVideoAdapter()
}
