package app.player.listeners

import androidx.lifecycle.Observer
import video.player.ui.MainViewModel

class VideoListObserver(private val viewModel:MainViewModel):Observer<Any?> {
    /**
     * Expects a non-null List<String> of folder names; postValue allows delivery from any thread.
     */
    override fun onChanged(t: Any?) {
        val folderNames = t as List<String>
        viewModel.folderNames.postValue(folderNames)
    }
}
