/*
 * Handles every clickable control of the player screen through one listener that picks its action
 * from an integer code given at construction. Each branch casts the held object to PlayActivity,
 * so a listener built with anything else throws ClassCastException when clicked. Panel branches
 * flip visibility and adjust the controller's auto-hide timeout. Mode branches flip or cycle a
 * field on the activity, save it to the "music_config" shared preferences and ask the activity to
 * refresh the matching icon or state. A code outside 0 to 11 does nothing.
 */
package app.player.listeners

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import e.e.a.e.b
import media.video.player.R
import video.player.ui.App
import video.player.ui.PlayActivity

/**
 * The type code selects the branch in onClick; the second argument is kept untyped and cast to
 * PlayActivity on click.
 */
class PlayActivityClickListener(@JvmField val type: Int, @JvmField val any: Any) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                (any as PlayActivity).binding.includeEq.eqParentView.apply {
                    visibility =
                        if (!(any as PlayActivity).binding.includeEq.eqParentView.isShown) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                }
            }
            1 -> {
                (any as PlayActivity).playActionScroll.fullScroll(View.FOCUS_LEFT)
            }
            2 -> {
                (any as PlayActivity).playerManager.toggleOrientation()
            }
            3 -> {
                (any as PlayActivity).binding.videoView.apply {
                    // Turning the controller off and hiding it leaves only the lock icon made
                    // visible below, so playback controls cannot be reached until something
                    // restores them.
                    useController = false
                    hideController()
                }
                any.binding.ivLocked.apply {
                    visibility = View.VISIBLE
                }
            }
            4 -> {
                (any as PlayActivity).onBackPressed()
            }

            5 -> {
                //打开/关闭 播放列表
                (any as PlayActivity).mPlayListRecyclerView.apply {
                    visibility = if (!any.mPlayListRecyclerView.isShown) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    // The timeout is read after the new visibility is set: an opened list keeps
                    // the controller up with Int.MAX_VALUE, while a closed list lets it hide after
                    // 5000 ms.
                    any.binding.videoView.setControllerShowTimeoutMs(
                        if (!any.mPlayListRecyclerView.isShown) {
                            5000
                        } else {
                            Int.MAX_VALUE
                        }
                    )
                }
            }

            6 -> { //点击喇叭
                (any as PlayActivity).mute = !any.mute
                App.appContext.getSharedPreferences("music_config", 0)
                    .edit().putBoolean("mute", any.mute).apply()
                any.updateVolume()
            }

            7 -> { //点击随机
                (any as PlayActivity).shuffle = !any.shuffle
                App.appContext.getSharedPreferences("music_config", 0)
                    .edit().putBoolean("shuffle", any.shuffle).apply()
                any.updateShuffleIcon()
            }

            8 -> { //点击单曲循环
                // Repeat mode cycles 0 → 2 → 1 → 0, so starting at 0 the next clicks give 2, then
                // 1, then 0; any other value stays unchanged but is still saved.
                when ((any as PlayActivity).repeatMode) {
                    0 -> any.repeatMode = 2
                    2 -> any.repeatMode = 1
                    1 -> any.repeatMode = 0
                }
                any.updateRepeatMode()
                App.appContext.getSharedPreferences("music_config", 0)
                    .edit().putInt("repeatMode", (any as PlayActivity).repeatMode).apply()

            }

            9 -> { //点击全屏
                // Resize mode cycles FIT → FILL → ZOOM → FIT; any other mode is left as it is and
                // is saved unchanged.
                when ((any as PlayActivity).resizeMode) {
                    AspectRatioFrameLayout.RESIZE_MODE_FIT -> any.resizeMode =
                        AspectRatioFrameLayout.RESIZE_MODE_FILL
                    AspectRatioFrameLayout.RESIZE_MODE_FILL -> any.resizeMode =
                        AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                    AspectRatioFrameLayout.RESIZE_MODE_ZOOM -> any.resizeMode =
                        AspectRatioFrameLayout.RESIZE_MODE_FIT
                }
                any.updateResizeModeIcon()
                App.appContext.getSharedPreferences("music_config", 0)
                    .edit().putInt("resizeMode", any.resizeMode).apply()
            }

            10 -> {
                // Without the overlay permission, ask the user to grant it first
                if (b.a(any as PlayActivity)) {
                    any.showFloatingPlayer()
                } else {
                    AlertDialog.Builder(any).setMessage(any.getString(R.string.window_tip))
                        .setPositiveButton(
                            any.getString(R.string.to_open),
                            ConfirmClickListener(any)
                        )
                        .setNegativeButton(
                            any.getString(R.string.cancel),
                            CancelClickListener(any)
                        )
                        .show()
                }
            }

            11 -> { //点击倍速
                (any as PlayActivity).binding.includeSpeed.speedParentView.apply {
                    visibility =
                        if (!any.binding.includeSpeed.speedParentView.isShown) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    // As with the playlist, an open speed panel keeps the controller visible
                    // indefinitely, and a closed one restores the 5000 ms auto-hide.
                    any.binding.videoView.setControllerShowTimeoutMs(
                        if (!any.binding.includeSpeed.speedParentView.isShown) {
                            5000
                        } else {
                            Int.MAX_VALUE
                        }
                    )
                }
            }
        }
    }
}
