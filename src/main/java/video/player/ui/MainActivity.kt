package video.player.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.viewModels
import androidx.core.os.bundleOf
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
import e.d.a.a.m1.e_2
import e.g.a.g.h_2
import f.a.m0
import java.util.Arrays
import media.video.player.R
import video.player.base.BaseActivity
import video.player.databinding.ActivityMainBinding

class MainActivity : BaseActivity<ActivityMainBinding>() {
    override fun getLayoutId() = R.layout.activity_main

    val viewModel: MainViewModel by viewModels()
    private val folderAdapter: FolderAdapter by lazy(FolderAdapterFactory(this))

    override fun initView() {
        // Runs before the list is set up. Scanning starts only after the permissions are granted.
        requestPermissions()
        setupToolbar(mViewDataBinding.toolbar, getString(R.string.app_name))

        mViewDataBinding.recyclerView.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@MainActivity)
            adapter = folderAdapter
        }

        // Every new list of folder names starts a FolderPlayListLoader run on the view model
        // scope.
        viewModel.folderNames.observe(this) {
            e_2.D(viewModel.viewModelScope, m0.b, null, FolderPlayListLoader(viewModel, it, null), 2, null)
        }

        viewModel.folders.observe(this) {
            folderAdapter.submitList(it)
        }

        // distinct folders of the videos that are not encrypted
        val videoDao = AppUtils.database().dao() as VideoDaoImpl
        // The query takes no bound arguments, hence the 0.
        val query = RoomSQLiteQuery.acquire("SELECT DISTINCT folder FROM video Where encrypt=0", 0)
        // The LiveData runs the query again whenever the video table changes. False means it does
        // not run inside a transaction.
        val folderData = videoDao.db.invalidationTracker
            .createLiveData(arrayOf("video"), false, PathListQuery(videoDao, query))
        viewModel.folderNames.addSource(folderData, VideoListObserver(viewModel))
    }

    fun requestPermissions() {
        val source = e.g.a.h.a(this)
        val permissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // the permissions declared in the manifest are read once
        if (h_2.b == null) {
            val context = source.a
            val declared = try {
                val requestedPermissions = context.packageManager
                    .getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
                // Throws when the manifest declares no permissions at all.
                if (requestedPermissions == null || requestedPermissions.isEmpty()) {
                    throw IllegalStateException("You did not register any permissions in the manifest.xml.")
                }
                Arrays.asList(*requestedPermissions)
            } catch (ex: PackageManager.NameNotFoundException) {
                throw AssertionError("Package name cannot be found.")
            }
            val appPermissions = ArrayList(declared)
            h_2.b = appPermissions
            // Declaring ADD_VOICEMAIL also adds the voicemail package's name for the same
            // permission.
            if (appPermissions.contains("android.permission.ADD_VOICEMAIL")) {
                h_2.b.add("com.android.voicemail.permission.ADD_VOICEMAIL")
            }
        }
        // Every requested permission must be declared in the manifest, or this throws before
        // anything is asked.
        for (permission in permissions) {
            if (!h_2.b.contains(permission)) {
                throw IllegalStateException(
                    String.format("The permission %1\$s is not registered in manifest.xml", permission)
                )
            }
        }
        val request = h_2.a.a(source).a(*permissions) as e.g.a.g.a
        request.c = object : e.g.a.a<List<String>> {
            // Granting starts the local video scan.
            override fun a(grantedPermissions: List<String>) {
                e_2.D(viewModel.viewModelScope, m0.b, null, ScanLocalVideos(null), 2, null)
            }
        }
        request.d = object : e.g.a.a<List<String>> {
            override fun a(deniedPermissions: List<String>) {
                // settings are needed once a permission can no longer be asked for
                var needOpenSettings = false
                for (permission in deniedPermissions) {
                    // Below API 23 there is no rationale, so any denial leads to the settings
                    // variant.
                    val showRationale = Build.VERSION.SDK_INT >= 23 &&
                            shouldShowRequestPermissionRationale(permission)
                    if (!showRationale) {
                        needOpenSettings = true
                        break
                    }
                }

                PermissionDialog().apply {
                    arguments = bundleOf(
                        Pair(
                            "key_type",
                            needOpenSettings
                        )
                    )
                    // onResult is set after show, but it is only read when the user taps, which
                    // happens later.
                    show(supportFragmentManager, "permissionDialog")
                    onResult = PermissionSettingsLauncher(this@MainActivity)
                }
            }
        }
        request.start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Coming back with request code 123 checks the permissions again, which shows the dialog
        // again if they are still missing.
        if (requestCode == 123)
            requestPermissions()
    }
}
