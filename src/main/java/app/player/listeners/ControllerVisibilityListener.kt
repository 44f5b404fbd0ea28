/*
 * Syncs the system UI flags with the player controller on every visibility change. When the
 * controller becomes GONE, it also hides the playlist and speed panels and sets the controller's
 * auto-hide timeout to 5000 ms.
 */
package app.player.listeners

import android.view.View
import com.google.android.exoplayer2.ui.PlayerControlView
import video.player.ui.PlayActivity

class ControllerVisibilityListener(private val activity : PlayActivity) : PlayerControlView.VisibilityListener{
    override fun onVisibilityChange(visibility: Int) {
        // With a navigation bar (height above zero), a visible controller lets the bars show over
        // a stable full-screen layout, and a hidden one switches to immersive mode. Without a bar,
        // the immersive flags are set in both cases.
        if (activity.navigationBarHeight>0) {
            val uiOptions = if (visibility == View.VISIBLE) {
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            } else {
                View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
            }
            activity.window.decorView.systemUiVisibility = uiOptions
        } else {
            val uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
            activity.window.decorView.systemUiVisibility = uiOptions
        }

        if (visibility==View.GONE) {
            activity.mPlayListRecyclerView.visibility = View.GONE

            activity.binding.includeSpeed.speedParentView.visibility=View.GONE

            activity.binding.videoView.controllerShowTimeoutMs=5000
        }
    }
}
