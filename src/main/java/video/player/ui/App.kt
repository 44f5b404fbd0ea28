/*
 * Stores the application context in a static field when the process starts, then sets up Umeng
 * analytics with automatic page collection. appContext is lateinit and throws if it is read before
 * onCreate.
 */
package video.player.ui

import android.app.Application
import android.content.Context
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

class App : Application() {
    companion object {
        lateinit var appContext: Context
            private set
    }

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
        UMConfigure.init(
            this,
            "YOUR_UMENG_APP_KEY",
            "Umeng",
            UMConfigure.DEVICE_TYPE_PHONE,
            ""
        )
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
    }

}
