/*
 * Shows the videos of the folder named by the "ListName" intent extra in a vertical list, with
 * that name and a count as the toolbar title. initView sets up the RecyclerView with the adapter
 * and observes the view model's videos. It then asks the view model to load that folder, and each
 * posted list goes to the adapter and resets the title.
 */
package video.player.ui

import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.player.listeners.VideoAdapterFactory
import media.video.player.R
import video.player.base.BaseActivity
import video.player.bean.Video
import video.player.databinding.ActivityVideoBinding

class VideoActivity : BaseActivity<ActivityVideoBinding>() {

    override fun getLayoutId() = R.layout.activity_video

    private val viewModel: VideoViewModel by viewModels()

    private var listName: String = ""

    private val adapter: VideoAdapter by lazy(VideoAdapterFactory(this))

    override fun initView() {

        showBackButton = true
        listName = intent.getStringExtra("ListName") ?: ""

        setupToolbar(mViewDataBinding.toolbar, listName)

        mViewDataBinding.recyclerView.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@VideoActivity)
            adapter = this@VideoActivity.adapter
        }

        viewModel.videos.observe(this, object : Observer<List<Video>> {
            override fun onChanged(t: List<Video>?) {
                adapter.submitList(t)
                // A list of three videos in folder "Camera" gives the title "Camera(3)"; a null
                // list gives "Camera(0)".
                supportActionBar?.title = if (t == null) "$listName(0)" else "$listName(${t?.size})"
            }

        })

        viewModel.loadVideos(listName)
    }
}
