/*
 * Builds a new GestureController from the activity's window and video view, reading both when
 * invoked rather than when the factory is constructed.
 */
package app.player.listeners

import app.player.helper.GestureController
import video.player.ui.PlayActivity

class GestureControllerFactory(private val activity: PlayActivity) : () -> GestureController {
    override fun invoke(): GestureController = GestureController(activity.window, activity.binding.videoView)
}
