/*
 * Function object that creates a new EqualizerAdapter on each call.
 */
package app.player.listeners

import video.player.ui.EqualizerAdapter

object EqualizerAdapterFactory : () -> EqualizerAdapter {
    override fun invoke(): EqualizerAdapter = EqualizerAdapter()
}
