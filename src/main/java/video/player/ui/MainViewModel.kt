/*
 * Holds the two mediator streams the main screen links: folder names and the built folder
 * playlists.
 */
package video.player.ui

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import video.player.bean.PlayList

class MainViewModel : ViewModel() {
    var folders = MediatorLiveData<List<PlayList>>()
    var folderNames = MediatorLiveData<List<String>>()
}
