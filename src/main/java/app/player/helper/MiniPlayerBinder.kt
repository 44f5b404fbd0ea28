/*
 * Fills an inflated mini-player view and handles its close and open buttons. The method a attaches
 * the PlayerController's player to the view's PlayerView, starts playback and sizes the view from
 * the video's shape. ControlClickListener carries a code fixed at creation. With code 0 it
 * releases the player. With code 1 it first copies the playback position into the selected Video
 * and opens PlayActivity with it, then releases the player. Both codes then run the same teardown
 * on the object looked up through d.a, which is animated when its provider returns an Animator.
 */
package app.player.helper

import android.animation.Animator
import android.app.Activity
import android.view.View
import app.player.PlayerController
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.video.VideoListener
import e.e.a.d.g_2
import e.e.a.g.b.a
import e.e.a.g.b.c_2
import e.e.a.g.b.d
import media.video.player.R
import video.player.bean.Video
import video.player.ui.PlayActivity

/**
 * Binder for mini player window
 */
class MiniPlayerBinder(
    val playerHolder: PlayerController,
    val videos: List<Video>,
    val activity: Activity,
    val screenWidth: Int
) : g_2 {

    override fun a(view: View) {
        val playerView = view.findViewById<PlayerView>(R.id.video_view)!!
        val controller = playerView.findViewById<View>(R.id.exo_controller)!!
        playerView.player = playerHolder.player
        playerView.hideController()
        // Playback starts as soon as the view is bound.
        playerHolder.play()
        // The code passed here picks the branch in ControlClickListener.onClick.
        controller.findViewById<View>(R.id.iv_close)!!.setOnClickListener(ControlClickListener(0, this))
        controller.findViewById<View>(R.id.iv_open)!!.setOnClickListener(ControlClickListener(1, this))
        val player = playerHolder.player
        if (player != null) {
            player.addVideoListener(object : VideoListener {
                override fun onSurfaceSizeChanged(width: Int, height: Int) {
                }

                // Wider-than-tall video gets 60% of screenWidth and any other shape gets 40%, e.g.
                // 1080 gives 648 or 432. Equal sides count as the narrow case, and only the width
                // is changed.
                override fun onVideoSizeChanged(videoWidth: Int, videoHeight: Int, unappliedRotation: Int, pixelRatio: Float) {
                    val lp = playerView.layoutParams
                    if (videoWidth > videoHeight) {
                        lp.width = (screenWidth * 0.6f).toInt()
                    } else {
                        lp.width = (screenWidth * 0.4f).toInt()
                    }
                }

                override fun onRenderedFirstFrame() {
                }
            })
        }
    }

    /**
     * A code of 0 means close and 1 means open; any other code throws NullPointerException on
     * click.
     */
    class ControlClickListener(private val what: Int, private val binder: MiniPlayerBinder) : View.OnClickListener {

        override fun onClick(v: View) {
            when (what) {
                0 -> {
                    binder.playerHolder.release()
                    // When this lookup returns null, the click only releases the player.
                    val floatView: a? = d.a.get(d.a(null))
                    if (floatView != null) {
                        val layout = floatView.c
                        // Teardown runs only when floatView.c is non-null and floatView.f.f is
                        // false.
                        if (layout != null && !floatView.f.f) {
                            val params = floatView.b
                            val windowManager = floatView.a
                            val config = floatView.f
                            var floatAnimator: Animator? = null
                            val animatorProvider = config.t
                            if (animatorProvider != null) {
                                floatAnimator = animatorProvider.b(
                                    layout,
                                    params,
                                    windowManager,
                                    floatView.f.i
                                )
                            }
                            // Without an animator, floatView.b() runs at once and the handler
                            // returns.
                            if (floatAnimator == null) {
                                floatView.b()
                                return
                            }
                            // The flags are set and c_2 is attached as a listener before the
                            // animator starts.
                            floatView.b.flags = 552
                            floatAnimator.addListener(c_2(floatView))
                            floatAnimator.start()
                        }
                    }
                }
                1 -> {
                    val player: SimpleExoPlayer? = binder.playerHolder.player
                    // Read before the release below so the live position is kept; it is 0 when
                    // there is no player.
                    val position = player?.currentPosition ?: 0L
                    val index = binder.playerHolder.selectedIndex
                    // selectedIndex is used as the list index, so it must lie in 0 until videos.size
                    // or get throws.
                    val video = binder.videos.get(index)
                    video.currentPosition = position
                    // The Video carries the copied position into PlayActivity.
                    PlayActivity.start(binder.activity, video)
                    binder.playerHolder.release()
                    // The same teardown as the close branch.
                    val floatView: a? = d.a.get(d.a(null))
                    if (floatView != null) {
                        val layout = floatView.c
                        if (layout != null && !floatView.f.f) {
                            val params = floatView.b
                            val windowManager = floatView.a
                            val config = floatView.f
                            var floatAnimator: Animator? = null
                            val animatorProvider = config.t
                            if (animatorProvider != null) {
                                floatAnimator = animatorProvider.b(
                                    layout,
                                    params,
                                    windowManager,
                                    floatView.f.i
                                )
                            }
                            if (floatAnimator == null) {
                                floatView.b()
                                return
                            }
                            floatView.b.flags = 552
                            floatAnimator.addListener(c_2(floatView))
                            floatAnimator.start()
                        }
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }
}
