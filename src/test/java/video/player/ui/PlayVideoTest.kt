/*
 * Covers the folder screen and the playback screen, using Room-backed clips inserted off the main
 * thread. Tests open VideoActivity by folder name, check its rows and the filters applied to them,
 * and follow a row tap into PlayActivity. They then check the playlist strip, the player's current
 * item and the stored lastPlayDate. Other tests cover the view model's folder switching and when
 * the player is paused, released or kept for the floating window.
 */
package video.player.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dao.VideoDaoImpl
import app.player.helper.AppUtils
import app.player.helper.PlayerHolder
import java.io.File
import java.time.Duration
import java.util.concurrent.Executors
import media.video.player.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import video.player.Host
import video.player.bean.Video

@RunWith(RobolectricTestRunner::class)
class PlayVideoTest {
    @Before
    fun emptyDatabase() = Host.emptyDatabase()

    private val app get() = RuntimeEnvironment.getApplication()
    private val dao get() = AppUtils.getDatabase().dao() as VideoDaoImpl

    /** Room refuses the main thread. */
    private fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    /**
     * Clip n gets n·640×n·360 and 60n + 5 seconds by default, so n = 2 gives 1280*720 and 125_000
     * ms; 1 shl 21 is 2 MiB.
     */
    private fun video(folder: String, n: Int, duration: Long = 60_000L * n + 5_000, size: Long = 1L shl 21, encrypt: Boolean = false) =
        Video(path = "/sdcard/$folder/v$n.mp4", title = "$folder $n", folder = folder, width = 640 * n, height = 360 * n,
            duration = duration, size = size, encrypt = encrypt)

    private fun openFolder(name: String) = Robolectric.buildActivity(VideoActivity::class.java,
        Intent(app, VideoActivity::class.java).putExtra("ListName", name)).setup().get()

    private fun playIntent(video: Video) = Intent(app, PlayActivity::class.java).putExtra("KEY_VIDEO", video)

    private fun rows(activity: VideoActivity): RecyclerView = activity.findViewById(R.id.recycler_view)

    @Test
    fun tapInFolderPlaysItsVideosAndStripSwitches() {
        val videos = (1..3).map { video("Trips", it) }
        io { dao.insert(videos) }
        val folder = openFolder("Trips")
        Host.idleUntil { rows(folder).childCount == 3 }
        assertEquals("Trips(3)", folder.supportActionBar!!.title)
        val row = rows(folder).getChildAt(1)
        assertEquals("Trips 2", row.findViewById<TextView>(R.id.tv_title).text)
        assertEquals(AppUtils.formatDuration(125_000), row.findViewById<TextView>(R.id.tv_time).text.toString())
        assertEquals("1280*720", row.findViewById<TextView>(R.id.tv_resolution).text)

        row.findViewById<View>(R.id.parent_view).performClick()
        // The intent started by the row tap is used to build the PlayActivity, so its extras come
        // from the folder screen.
        val play = Robolectric.buildActivity(PlayActivity::class.java, shadowOf(folder).nextStartedActivity).setup().get()
        val player = play.playerManager.player!!
        // The whole folder becomes the playlist, which starts at the tapped clip, index 1.
        Host.idleUntil { player.mediaItemCount == 3 && play.tvTitle.text == "Trips 2" }
        assertEquals(1, player.currentWindowIndex)
        // Playing stamps lastPlayDate on the stored row, which is written off the main thread, so
        // the check polls until the stamp appears.
        Host.idleUntil { io { dao.getFolderClips("Trips", 0, 0) }.single { it.path == videos[1].path }.lastPlayDate > 0 }

        play.mViewDataBinding.videoView.showController()
        play.findViewById<View>(R.id.iv_play_list).performClick()
        Host.idleUntil { play.mPlayListRecyclerView.childCount == 3 }
        // Tapping the third strip entry moves the player, the title and the highlighted position
        // together to index 2.
        play.mPlayListRecyclerView.getChildAt(2).performClick()
        assertEquals(2, player.currentWindowIndex)
        assertEquals("Trips 3", play.tvTitle.text)
        assertEquals(2, play.playVideoAdapter.selectedPosition)
    }

    @Test
    fun aRowMovedUpByATableChangeOpensItsOwnVideo() {
        val videos = (1..3).map { video("Trips", it) }
        io { dao.insert(videos) }
        val folder = openFolder("Trips")
        Host.idleUntil { rows(folder).childCount == 3 }
        val db = AppUtils.getDatabase()
        // Deleting the first row with raw SQL shifts the others up; once the count drops to 2 and
        // the list settles, the row showing Trips 3 must open videos[2].
        io { db.runInTransaction { db.openHelper.writableDatabase.delete("video", "path = ?", arrayOf(videos[0].path)) } }
        Host.idleUntil { folder.supportActionBar!!.title == "Trips(2)" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val row = (0 until rows(folder).childCount).map { rows(folder).getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.tv_title).text == "Trips 3" }
        row.findViewById<View>(R.id.parent_view).performClick()
        assertEquals(videos[2].path, shadowOf(folder).nextStartedActivity.getParcelableExtra<Video>("KEY_VIDEO")!!.path)
    }

    @Test
    fun loadingAnotherFolderShowsOnlyThatFoldersVideos() {
        io { dao.insert(listOf(video("A", 1), video("B", 2))) }
        val shown = mutableListOf<List<String?>>()
        // Both loads are requested before any queued query runs, and the observer sees a single
        // list holding only B's clip.
        Host.queuedQueries { runQueued ->
            val model = VideoViewModel().apply { loadVideos("A"); loadVideos("B") }
            model.videos.observeForever { list -> shown += list.map { it.folder } }
            runQueued()
        }
        assertEquals(listOf(listOf("B")), shown)
    }

    @Test
    fun folderListsOnlyUnencryptedClipsAtLeastTheFilterLengthAndSize() {
        app.getSharedPreferences("music_config", 0).edit().putLong("filterSize", 2).commit()
        val mb2 = 2L shl 20
        // Only Mix 1 qualifies: Mix 2 is encrypted, Mix 3 runs 999 ms against Mix 1's 1_000 ms,
        // Mix 4 is one byte under 2 MiB with filterSize 2, and clip 5 is in Other.
        io {
            dao.insert(listOf(video("Mix", 1, 1_000, mb2), video("Mix", 2, encrypt = true), video("Mix", 3, 999, mb2),
                video("Mix", 4, 60_000, mb2 - 1), video("Other", 5)))
        }
        val folder = openFolder("Mix")
        Host.idleUntil { folder.supportActionBar!!.title == "Mix(1)" && rows(folder).childCount == 1 }
        assertEquals("Mix 1", rows(folder).getChildAt(0).findViewById<TextView>(R.id.tv_title).text)
    }

    /** A few silent MPEG audio frames (128 kbit/s, 44.1 kHz): about half a second no renderer here decodes. */
    private fun mp3(name: String) = File(app.cacheDir, name).apply {
        // Twenty 417-byte frames, each starting with the same four header bytes and otherwise
        // zero-filled.
        writeBytes(ByteArray(417 * 20).also { for (f in 0 until 20) byteArrayOf(-1, -5, -112, 0).copyInto(it, f * 417) })
    }.path

    @Test
    fun stripMarkFollowsThePlayerWhenItMovesOnByItself() {
        val clips = (1..2).map { video("Auto", it).copy(path = mp3("a$it.mp3")) }
        io { dao.insert(clips) }
        val play = Robolectric.buildActivity(PlayActivity::class.java, playIntent(clips[0])).setup().get()
        // Each poll advances the main looper by 50 ms, so the first clip can end and the player
        // can move on to the second.
        Host.idleUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            play.playVideoAdapter.selectedPosition == 1
        }
        assertEquals(1, play.playerManager.player!!.currentWindowIndex)
        assertEquals("Auto 2", play.tvTitle.text)
    }

    @Test
    fun leavingPausesAndClosingReleasesUnlessTheFloatingWindowTookThePlayer() {
        val clip = video("Life", 1)
        io { dao.insert(listOf(clip)) }
        val screen = Robolectric.buildActivity(PlayActivity::class.java, playIntent(clip)).setup()
        val manager = screen.get().playerManager
        val player = manager.player!!
        Host.idleUntil { player.playWhenReady }
        // Stopping clears playWhenReady, and destroy then drops the manager's player.
        screen.pause().stop()
        assertFalse(player.playWhenReady)
        screen.destroy()
        assertNull(manager.player)

        val floating = Robolectric.buildActivity(PlayActivity::class.java, playIntent(clip)).setup()
        val kept = floating.get().playerManager
        Host.idleUntil { kept.player!!.playWhenReady }
        // After showFloatingPlayer, destroying the screen leaves the player playing and
        // PlayerHolder holding the same manager; starting PlayActivity again releases that kept
        // player.
        floating.get().showFloatingPlayer()
        floating.pause().stop().destroy()
        assertTrue(kept.player!!.playWhenReady)
        assertSame(kept, PlayerHolder.instance)
        PlayActivity.start(floating.get(), clip)
        assertNull(kept.player)
    }
}
