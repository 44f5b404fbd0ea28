/*
 * Starts MainActivity under Robolectric with storage access already granted and checks that the
 * toolbar's title equals the app_name string resource.
 */
package video.player.ui

import androidx.appcompat.widget.Toolbar
import media.video.player.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import video.player.Host

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun mainActivityShowsToolbarWithAppName() {
        // Storage is granted before setup so the launch does not go through the permission
        // request.
        Host.grantStorage()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        assertEquals(activity.getString(R.string.app_name), toolbar.title)
    }
}
