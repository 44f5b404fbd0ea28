/*
 * Main screen: asks for storage permissions, scans local videos once they are granted, and lists
 * the video folders. Folder data moves in steps. A Room invalidation LiveData returns the distinct
 * folders of unencrypted videos. It feeds folderNames through a VideoListObserver. Each new name
 * list starts a FolderPlayListLoader on the IO dispatcher. Lists posted to folders are handed to
 * the adapter. If a permission is denied, a PermissionDialog is shown whose result goes to
 * PermissionSettingsLauncher, and a return with request code 123 asks for the permissions again.
 */
package video.player.ui

import android.Manifest
import android.content.Intent
import android.os.Build
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.room.RoomSQLiteQuery
import app.dao.PathListQuery
import app.dao.VideoDaoImpl
import app.player.helper.AppUtils
import app.player.listeners.FolderAdapterFactory
import app.player.listeners.FolderPlayListLoader
import app.player.listeners.PermissionSettingsLauncher
import app.player.listeners.ScanLocalVideos
import app.player.listeners.VideoListObserver
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import media.video.player.R
import video.player.base.BaseActivity
import video.player.databinding.ActivityMainBinding

class MainActivity : BaseActivity<ActivityMainBinding>() {
    override fun getLayoutId() = R.layout.activity_main

    val viewModel: MainViewModel by viewModels()
    /**
     * Built on first use by FolderAdapterFactory, which is given this activity.
     */
    private val folderAdapter: FolderAdapter by lazy(FolderAdapterFactory(this))
    /**
     * Holds only the latest loader job, so the next name list can cancel it.
     */
    private var folderLoader: Job? = null

    override fun initView() {
        // Permissions are requested before the list is set up. The scan starts only from the
        // granted callback.
        requestPermissions()
        setupToolbar(mViewDataBinding.toolbar, getString(R.string.app_name))

        mViewDataBinding.recyclerView.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@MainActivity)
            adapter = folderAdapter
        }

        // Every new list of folder names starts a FolderPlayListLoader run on the view model
        // scope.
        // It cancels the run before it, so that an older list can't post last.
        viewModel.folderNames.observe(this) {
            folderLoader?.cancel()
            folderLoader = viewModel.viewModelScope.launch(Dispatchers.IO) { FolderPlayListLoader(viewModel, it).load() }
        }

        viewModel.folders.observe(this) {
            folderAdapter.submitList(it)
        }

        // distinct folders of the videos that are not encrypted
        val videoDao = AppUtils.getDatabase().dao() as VideoDaoImpl
        // The query takes no bind arguments, so it is acquired with a count of 0.
        val query = RoomSQLiteQuery.acquire("SELECT DISTINCT folder FROM video Where encrypt=0", 0)
        // Re-runs PathListQuery whenever the video table changes, outside a transaction. The
        // LiveData only queries while it has an active observer.
        val folderData = videoDao.db.invalidationTracker
            .createLiveData(arrayOf("video"), false, PathListQuery(videoDao, query))
        // A new folderData is created on each initView, so the same source is never added twice to
        // the mediator.
        viewModel.folderNames.addSource(folderData, VideoListObserver(viewModel))
        // The view model outlives a recreated activity: this activity's query goes with it.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) viewModel.folderNames.removeSource(folderData)
        })
    }

    fun requestPermissions() {
        val permissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val request = AndPermission.with(this).runtime().permission(*permissions)
        request.onGranted(object : Action<List<String>> {
            override fun onAction(grantedPermissions: List<String>) {
                // The scan runs in the view model scope on the IO dispatcher, so it stays off the
                // main thread and is not tied to this activity instance.
                viewModel.viewModelScope.launch(Dispatchers.IO) { ScanLocalVideos().scan() }
            }
        })
        request.onDenied(object : Action<List<String>> {
            override fun onAction(deniedPermissions: List<String>) {
                // settings are needed once a permission can no longer be asked for
                var needOpenSettings = false
                for (permission in deniedPermissions) {
                    // Below API 23 the rationale check is skipped and counts as false, so any
                    // denial leads to settings. On newer versions, a single denied permission
                    // without a rationale is enough: for two denials where the second has no
                    // rationale, the loop sets needOpenSettings true.
                    val showRationale = Build.VERSION.SDK_INT >= 23 &&
                            shouldShowRequestPermissionRationale(permission)
                    if (!showRationale) {
                        needOpenSettings = true
                        break
                    }
                }

                // key_type is read back in PermissionDialog.onCreate to choose the OK text and the
                // value passed to onResult.
                PermissionDialog().apply {
                    arguments = bundleOf(
                        Pair(
                            "key_type",
                            needOpenSettings
                        )
                    )
                    show(supportFragmentManager, "permissionDialog")
                    // Setting onResult after show works because the callback is read only when OK
                    // is clicked.
                    onResult = PermissionSettingsLauncher(this@MainActivity)
                }
            }
        })
        request.start()
    }

    /**
     * Only request code 123 asks for the permissions again, so a grant made outside the app leads
     * to a scan. Other request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 123)
            requestPermissions()
    }
}
