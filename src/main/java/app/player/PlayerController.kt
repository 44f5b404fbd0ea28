/*
 * Drives a SimpleExoPlayer that is assigned from outside. It builds one concatenated source from
 * the uri strings using dataSourceFactory, starts or toggles playback, seeks between windows and
 * flips the activity between portrait and landscape. Every player call is guarded by a null check,
 * so after release or before a player is assigned, play and selectWindow do nothing. release also
 * clears activity, which stops toggleOrientation.
 */
package app.player

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.net.Uri

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ui.PlayerView

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource

class PlayerController(val context: Context, val playerView: PlayerView) : Player.EventListener {
    var player: SimpleExoPlayer? = null
    /**
     * Must be set before buildMediaSource runs, or the !! there throws NullPointerException.
     */
    public var dataSourceFactory: DataSource.Factory? = null
    public var activity : Activity? = null

    /**
     * Entry i becomes window i of the built source, which is the index selectWindow and
     * selectedIndex use.
     */
    var uris : List<String> = ArrayList()
    /**
     * Holds the orientation last requested by toggleOrientation. It starts true and is never read
     * back from the activity.
     */
    var portrait : Boolean = true
    /**
     * Reads 0 when there is no player.
     */
    val selectedIndex: Int get() = player?.currentWindowIndex ?: 0
    val audioSessionId: Int get() = player?.audioSessionId ?: 0
    var playbackSpeed: Float = 1.0F

    /**
     * Builds one progressive source per entry of uris, in list order, and concatenates them. An
     * empty list gives an empty ConcatenatingMediaSource. Uri.parse does not validate the strings.
     */
    fun buildMediaSource(): ConcatenatingMediaSource {
        return if (uris.isNotEmpty()) {
            val array = arrayOfNulls<MediaSource>(uris.size)
            for (pos in uris.indices) {
                val uri = Uri.parse(uris[pos])
                // progressive source with default extractors, no DRM and a 1 MiB continue-loading interval
                array[pos] = ProgressiveMediaSource.Factory(dataSourceFactory!!,
                    DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(uri))
            }
            // The loop fills every slot, so requireNoNulls returns the array without throwing.
            ConcatenatingMediaSource(*array.requireNoNulls())
        } else {
            ConcatenatingMediaSource()
        }
    }

    fun play() {
        if (player != null) {
            player?.also {
                it.playWhenReady = true
            }
        }
    }

    fun release() {
        // Removes this listener, then stops and frees the player. Both references are cleared, so
        // a second call finds null and does nothing.
        player?.also {
            it.removeListener(this)
            it.stop()
            it.release()
            player = null
            activity = null
        }
    }

    fun selectWindow(index: Int) {
        if (player == null) return
        // Picking the window that is already current flips play and pause instead of seeking. For
        // example, index 2 while window 2 is playing pauses it.
        if (selectedIndex == index) {
            player?.apply {
                playWhenReady = playWhenReady.not()
            }
            return
        }

        // C.TIME_UNSET seeks to the window's default start position, and play then sets
        // playWhenReady.
        player?.seekTo(index, C.TIME_UNSET)
        play()
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        when (error.type) {
            ExoPlaybackException.TYPE_RENDERER -> {
            }
            ExoPlaybackException.TYPE_SOURCE -> {
            }
            ExoPlaybackException.TYPE_UNEXPECTED -> {
            }
        }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}

    fun toggleOrientation() {
        // Without an activity the portrait flag stays unchanged as well.
        if (activity == null) return

        if (portrait) {
            portrait = false
            activity!!.requestedOrientation = SCREEN_ORIENTATION_LANDSCAPE
        } else {
            portrait = true
            activity!!.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
