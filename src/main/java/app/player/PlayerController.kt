package app.player

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.net.Uri
import android.util.Log
import android.view.Surface

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ui.PlayerView

import e.d.a.a.c0
import e.d.a.a.c1.f_2
import e.d.a.a.d0
import e.d.a.a.e0
import e.d.a.a.h1.a0
import e.d.a.a.h1.q
import e.d.a.a.h1.x
import e.d.a.a.l1.i_2
import e.d.a.a.o0
import e.d.a.a.r
import e.d.a.a.s
import e.d.a.a.u0

import java.util.Collections
import java.util.Objects

/**
 * Holds the playlist in uris, the activity used for orientation requests, and a portrait flag kept
 * in step with the requested orientation.
 */
class PlayerController(val context: Context, val playerView: PlayerView) : o0.a {
    var player: u0? = null
    public var mediaSourceFactory: i_2.a? = null
    public var activity : Activity? = null

    var uris : List<String> = ArrayList()
    var portrait : Boolean = true
    val repeatMode: Int = player?.H() ?: 0
    val audioSessionId: Int = player?.x ?: 0
    var playbackSpeed: Float = 1.0F

    init {
        player?.o()
    }

    /**
     * Builds one a0 per entry of uris, in list order, and passes them all to q. An empty list
     * calls q with no arguments. Uri.parse does not validate the strings.
     */
    fun buildMediaSource(): q {
        return if (uris.isNotEmpty()) {
            val array = arrayOfNulls<x>(uris.size)
            for (pos in uris.indices) {
                val uri = Uri.parse(uris[pos])
                // progressive source with default extractors, no DRM and a 1 MiB continue-loading interval
                array[pos] = a0(uri, mediaSourceFactory, f_2(), e.d.a.a.b1.c_2.a,
                    e.d.a.a.l1.q(), null, 1024 * 1024, null)
            }
            q(*array)
        } else {
            q()
        }
    }

    fun play() {
        if (player != null) {
            player?.also {
                it.f(true)
            }
        }
    }

    /**
     * The whole body runs only while player is non-null. It clears player and activity at the end,
     * so a second call does nothing.
     */
    fun release() {
        player?.also {
            it.U()
            it.c.F(this)
            player?.S(false)
            player?.also { current ->
                current.U()
                val noisyManager: r = current.n
                Objects.requireNonNull(noisyManager)
                // The receiver is unregistered only when c is set, and c is reset afterwards so it
                // is never unregistered twice.
                if (noisyManager.c) {
                    noisyManager.a.unregisterReceiver(noisyManager.b)
                    noisyManager.c = false
                }
                current.p.a = false
                current.q.a = false
                val focusManager: s = current.o
                focusManager.c = null
                focusManager.a()
                val impl: c0 = current.c
                Objects.requireNonNull(impl)
                val builder = StringBuilder().append("Release ")
                    .append(Integer.toHexString(System.identityHashCode(impl))).append(" [")
                    .append("ExoPlayerLib/2.11.8").append("] [").append(e.d.a.a.m1.a0.e_4).append("] [")
                // e0.b is read while holding the monitor of e0's class.
                val registeredModules: String = synchronized(e0::class.java) {
                    e0.b
                }
                Log.i("ExoPlayerImpl", builder.append(registeredModules).append("]").toString())
                val internalPlayer: d0 = impl.f
                synchronized(internalPlayer) {
                    // Message 7 is posted and waited on only while w is false and thread h is
                    // alive.
                    if (!internalPlayer.w && internalPlayer.h.isAlive) {
                        internalPlayer.g.c(7)
                        var interrupted = false
                        // wait until the playback thread has released itself
                        while (!internalPlayer.w) {
                            try {
                                (internalPlayer as java.lang.Object).wait()
                            } catch (ex: InterruptedException) {
                                // An interrupt does not end the wait. It is remembered, and the
                                // thread's interrupt status is restored once w is set, so callers
                                // still see it.
                                interrupted = true
                            }
                        }
                        if (interrupted) {
                            Thread.currentThread().interrupt()
                        }
                    }
                }
                // Passing null removes every callback and message still queued on e_4.
                impl.e_4.removeCallbacksAndMessages(null)
                impl.t = impl.b(false, false, false, 1)
                current.d()
                val surface: Surface? = current.r
                if (surface != null) {
                    // The surface itself is released only when s is set. Otherwise only the
                    // reference is dropped.
                    if (current.s) {
                        surface.release()
                    }
                    current.r = null
                }
                val source: x? = current.z
                if (source != null) {
                    source.i(current.m_2)
                    current.z = null
                }
                if (current.E) {
                    throw NullPointerException()
                }
                current.l_2.b(current.m_2)
                current.A = Collections.emptyList()
            }
            player = null
            activity = null
        }
    }

    fun selectWindow(index: Int) {
        if (player == null) return
        if (repeatMode == index) {
            player?.apply {
                f(m().not())
                player?.m()
            }
            return
        }

        player?.k(index, -9223372036854775807L)
        play()
    }

    override fun p(error: ExoPlaybackException) {
        when (error.type) {
            ExoPlaybackException.TYPE_RENDERER -> {
            }
            ExoPlaybackException.TYPE_SOURCE -> {
            }
            ExoPlaybackException.TYPE_UNEXPECTED -> {
            }
        }
    }

    override fun f(playWhenReady: Boolean, playbackState: Int) {}

    /**
     * Does nothing without an activity. Otherwise it flips portrait and requests the matching
     * fixed orientation, so the flag and the activity stay in step.
     */
    fun toggleOrientation() {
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
