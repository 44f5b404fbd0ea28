/*
 * Builds a new PlayerController for the activity and its binding's video view on each call.
 */
package app.player.listeners

import app.player.PlayerController
import video.player.ui.PlayActivity

class PlayerControllerFactory(private val activity: PlayActivity) : () -> PlayerController {
    override fun invoke(): PlayerController = PlayerController(activity, activity.binding.videoView)
}
