/*
 * Checks the main screen's folder list, which is built from a fake media library and the app's
 * video table once storage permission is granted. Tests seed videos through MediaLibraryProvider
 * or the DAO, start MainActivity and wait for the RecyclerView rows. They then check folder titles
 * and counts, which clips are stored after filtering, and that a row tap opens VideoActivity for
 * the right folder. Other tests check how often the folder query runs, and how a denied permission
 * leads through the dialog to settings, with deny() driving AndPermission's bridge activity to
 * deliver the refusal.
 */
package video.player.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.provider.Settings
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dao.VideoDaoImpl
import app.player.helper.AppUtils
import com.yanzhenjie.permission.bridge.BridgeActivity
import java.io.File
import java.time.Duration
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import media.video.player.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import stubs.MediaLibraryProvider
import video.player.Host
import video.player.bean.Video

@RunWith(RobolectricTestRunner::class)
class FolderListTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val dao get() = AppUtils.getDatabase().dao() as VideoDaoImpl
    /**
     * The two permissions that deny() reports as refused, and whose rationale flags the dialog
     * test toggles.
     */
    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @Before
    fun emptyDatabase() = Host.emptyDatabase()

    /**
     * Reads only the attached children, so it lists the rows currently laid out; each row becomes
     * "title count", and the list is sorted so assertions do not depend on adapter order.
     */
    private fun rows(activity: Activity): List<String> {
        val list = activity.requireViewById<RecyclerView>(R.id.recycler_view)
        return (0 until list.childCount).map { list.getChildAt(it) }.map {
            "${it.requireViewById<TextView>(R.id.tv_title).text} ${it.requireViewById<TextView>(R.id.tv_count).text}"
        }.sorted()
    }

    @Test
    fun grantingShowsFoldersWithCountsAndATapOpensOne() {
        MediaLibraryProvider.register()
        MediaLibraryProvider.addVideo("Beach", "Movies/Trips/", 3L shl 20, 95_000, 1280, 720)
        MediaLibraryProvider.addVideo("Harbour", "Movies/Trips/", 5L shl 20, 184_000, 1920, 1080)
        MediaLibraryProvider.addVideo("Birthday", "DCIM/Camera/", 2L shl 20, 42_000, 1080, 1920)
        // Blink lasts 500 ms and is left out of the count, so DCIM/Camera shows 1 video while
        // Movies/Trips shows 2.
        MediaLibraryProvider.addVideo("Blink", "DCIM/Camera/", 1L shl 20, 500, 1080, 1920)
        Host.grantStorage()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Host.idleUntil { rows(activity).size == 2 }
        assertEquals(listOf("DCIM/Camera 1 videos", "Movies/Trips 2 videos"), rows(activity))

        val list = activity.requireViewById<RecyclerView>(R.id.recycler_view)
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.requireViewById<TextView>(R.id.tv_title).text == "Movies/Trips" }
        row.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(VideoActivity::class.java.name, started.component!!.className)
        assertEquals("Movies/Trips", started.getStringExtra("ListName"))
    }

    @Test
    fun scanAndListKeepOnlyOpenableVideosPassingTheFilters() {
        // music_config holds the size and length filters, and commit() writes them before the scan
        // starts.
        app.getSharedPreferences("music_config", Context.MODE_PRIVATE).edit()
            .putLong("filterSize", 2).putLong("filterTime", 30).commit()
        // Registers the refusing subclass under the MediaStore authority in place of
        // MediaLibraryProvider.register(), so the Foreign item's Uri can be refused.
        val library = Robolectric.setupContentProvider(RefusingMediaLibrary::class.java, MediaStore.AUTHORITY)
        MediaLibraryProvider.addVideo("Big", "Movies/Trips/", 3L shl 20, 95_000, 1280, 720)
        // addVideo returns the item's Uri, which goes into the refused set so that opening this
        // clip throws.
        library.refused += MediaLibraryProvider.addVideo("Foreign", "Movies/Trips/", 3L shl 20, 95_000, 1280, 720)
        MediaLibraryProvider.addVideo("Small", "Movies/Trips/", 1L shl 20, 95_000, 1280, 720)
        MediaLibraryProvider.addVideo("Short", "Movies/Trips/", 3L shl 20, 10_000, 1280, 720)
        MediaLibraryProvider.addVideo("Gone", "DCIM/Camera/", 3L shl 20, 95_000, 1280, 720)
        // Gone stays in the library but its file is deleted, so only Big passes: Foreign cannot be
        // opened, and Small and Short fall under filterSize 2 and filterTime 30.
        File(Environment.getExternalStorageDirectory(), "DCIM/Camera/Gone.mp4").delete()
        // Stored earlier: an encrypted-only folder, and one whose clip no longer passes the filters.
        runBlocking(Dispatchers.IO) {
            dao.insert(listOf(Video("a", folder = "Secret", duration = 95_000, size = 3L shl 20, encrypt = true),
                Video("b", folder = "Old", duration = 5_000, size = 3L shl 20)))
        }
        Host.grantStorage()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Host.idleUntil { rows(activity).size == 1 }
        assertEquals(listOf("Movies/Trips 1 videos"), rows(activity))
        // Only Big is stored for Movies/Trips and DCIM/Camera has no clips, so rejected items
        // never reach the table.
        val stored = runBlocking(Dispatchers.IO) { listOf("Movies/Trips", "DCIM/Camera").map { dao.getFolderClips(it, 0, 0) } }
        assertEquals(listOf(listOf("Big"), emptyList<String>()), stored.map { clips -> clips.map { it.title } })
    }

    @Test
    fun aFolderRowMovedUpByATableChangeOpensItsOwnFolder() {
        MediaLibraryProvider.register()
        runBlocking(Dispatchers.IO) {
            dao.insert(listOf(Video("/m/a.mp4", folder = "Trips", duration = 5_000), Video("/m/b.mp4", folder = "Camera", duration = 5_000)))
        }
        Host.grantStorage()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Host.idleUntil { rows(activity).size == 2 }
        val db = AppUtils.getDatabase()
        // The row is deleted with raw SQL inside a Room transaction rather than through the DAO,
        // and the list still updates, so the screen follows changes made to the table itself.
        runBlocking(Dispatchers.IO) { db.runInTransaction { db.openHelper.writableDatabase.delete("video", "folder = ?", arrayOf("Trips")) } }
        val list = activity.requireViewById<RecyclerView>(R.id.recycler_view)
        Host.idleUntil { (list.adapter as FolderAdapter).currentList.size == 1 }
        // One more second on the main looper lets the list settle, so the Camera row sits at its
        // new position before it is clicked; the click must report Camera, not the folder first
        // shown at that position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.requireViewById<TextView>(R.id.tv_title).text == "Camera" }.performClick()
        assertEquals("Camera", shadowOf(activity).nextStartedActivity.getStringExtra("ListName"))
    }

    @Test
    fun aRecreatedScreenRunsTheFolderQueryOnceATableChange() {
        MediaLibraryProvider.register()
        Host.grantStorage()
        val names = mutableListOf<List<String>>()
        // runQueued() follows setup, recreation and the insert. names is cleared after observing,
        // so only results that follow the insert remain, and a single [Trips] entry means one
        // query per change.
        Host.queuedQueries { runQueued ->
            val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
            runQueued()
            screen.recreate()
            runQueued()
            screen.get().viewModel.folderNames.observeForever { names += it }
            names.clear()
            thread { dao.insert(listOf(Video("/m/a.mp4", folder = "Trips", duration = 5_000))) }.join()
            runQueued()
        }
        assertEquals(listOf(listOf("Trips")), names)
    }

    @Test
    fun denyingShowsTheDialogWhoseButtonAsksAgainOrOpensSettings() {
        // With the rationale flags set, the first refusal shows the dialog whose button asks again
        // (permission_ok).
        storage.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        val activity = controller.get()
        val dialog = deny(activity) { controller.setup() }
        assertEquals(activity.getString(R.string.permission_ok), dialog.mViewDataBinding.mbOk.text)
        // OK asks again.
        storage.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, false) }
        ShadowBuild.setManufacturer("Xiaomi")
        // The rationale flags were cleared just before, so this refusal's dialog offers
        // open_setting instead of asking again.
        val again = deny(activity) { dialog.mViewDataBinding.mbOk.performClick() }
        assertEquals(activity.getString(R.string.open_setting), again.mViewDataBinding.mbOk.text)
        // Open settings: no vendor page answers, so the app-details page opens with 123.
        again.mViewDataBinding.mbOk.performClick()
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(123, settings.requestCode)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        assertEquals("package:media.video.player", settings.intent.dataString)
        // Back from settings with 123 asks again; a tap on the message closes the activity.
        val last = deny(activity) { shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null) }
        last.mViewDataBinding.message.performClick()
        assertTrue(activity.isFinishing)
    }

    /** Runs [ask], denies the storage request in AndPermission's bridge and gives the dialog shown then. */
    private fun deny(activity: MainActivity, ask: () -> Unit): PermissionDialog {
        // The dialog present before [ask] is kept, so the wait below accepts only a newly shown
        // instance.
        val before = activity.supportFragmentManager.findFragmentByTag("permissionDialog")
        Host.bindPermissionBridge()
        // Drains earlier started intents, so the next one taken is the bridge started by [ask].
        while (shadowOf(app).nextStartedActivity != null) continue
        ask()
        lateinit var bridge: Intent
        Host.idleUntil { shadowOf(app).nextStartedActivity?.also { bridge = it } != null }
        assertEquals(BridgeActivity::class.java.name, bridge.component?.className)
        // The bridge is built from the captured intent and told that both permissions were denied
        // under request code 1.
        Robolectric.buildActivity(BridgeActivity::class.java, bridge).setup().get()
            .onRequestPermissionsResult(1, storage, IntArray(2) { PackageManager.PERMISSION_DENIED })
        var dialog: PermissionDialog? = null
        Host.idleUntil {
            dialog = activity.supportFragmentManager.findFragmentByTag("permissionDialog") as PermissionDialog?
            dialog.let { it != null && it !== before && it.isResumed }
        }
        // Pending data bindings are executed so the button text reflects the dialog's state when
        // asserted.
        return dialog!!.also { it.mViewDataBinding.executePendingBindings() }
    }
}

/** The media library refusing to open the items in [refused], as Android does with other apps' items. */
class RefusingMediaLibrary : MediaLibraryProvider() {
    /**
     * Uris whose openFile calls throw SecurityException; any other Uri opens through
     * MediaLibraryProvider.
     */
    val refused = mutableSetOf<Uri>()

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        if (uri in refused) throw SecurityException("$uri belongs to another app") else super.openFile(uri, mode)
}
