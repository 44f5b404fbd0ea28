package app.player.listeners

import androidx.lifecycle.Observer
import video.player.bean.PlayList
import video.player.ui.MainViewModel

class VideoListObserver(private val viewModel:MainViewModel):Observer<Any?> {
    /**
     * Expects a non-null List<PlayList>; postValue allows delivery from any thread.
     */
    override fun onChanged(t: Any?) {
        val playList = t as List<String>
        viewModel.folderNames.postValue(playList)
    }
}
