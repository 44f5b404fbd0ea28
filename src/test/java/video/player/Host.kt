package video.player

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import app.player.helper.AppUtils
import com.yanzhenjie.permission.bridge.BridgeService
import java.util.concurrent.LinkedBlockingQueue
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What Android itself does for the app under test, and waiting for its background work. */
object Host {
    fun grantStorage() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /** Binds AndPermission's bridge service in-process, as Android binds it for the app. */
    fun bindPermissionBridge() {
        val app = RuntimeEnvironment.getApplication()
        val binder = Robolectric.setupService(BridgeService::class.java).onBind(Intent())
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BridgeService::class.java), binder)
    }

    /** The app's database outlives a test in this JVM: each test that uses it starts it empty. */
    fun emptyDatabase() = runBlocking(Dispatchers.IO) { AppUtils.getDatabase().clearAllTables() }

    /** Runs the main looper until [done] holds, letting background threads work (10 s at most). */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        assertTrue("timed out", done())
    }

    /**
     * Runs [block] with Room's background queries held back; the function it is handed runs them
     * one at a time, each delivering its result on the main looper before the next starts.
     */
    fun <T> queuedQueries(block: (runQueued: () -> Unit) -> T): T {
        val queued = LinkedBlockingQueue<Runnable>()
        ArchTaskExecutor.getInstance().setDelegate(object : DefaultTaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = queued.put(runnable)
        })
        try {
            return block {
                while (true) {
                    val next = queued.poll() ?: break
                    thread { next.run() }.join()
                    shadowOf(Looper.getMainLooper()).idle()
                }
            }
        } finally {
            ArchTaskExecutor.getInstance().setDelegate(null)
        }
    }
}
