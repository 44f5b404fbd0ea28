/*
 * Builds one PlayList per folder from the database clips that pass the same size and duration
 * minimums as the video scan, and posts the result to the view model's folders LiveData. Folders
 * without matching clips are left out.
 */
package app.player.listeners

import android.content.Context
import app.dao.VideoDaoImpl
import app.player.helper.AppUtils
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import video.player.bean.PlayList
import video.player.ui.App
import video.player.ui.MainViewModel

class FolderPlayListLoader(private val viewModel:MainViewModel, private val folders : List<String>?) {
    suspend fun load() {
        val list = ArrayList<PlayList>()
        val videoDao = AppUtils.getDatabase().dao() as VideoDaoImpl

        // Seconds become milliseconds and megabytes become bytes, so the defaults 1 and 0 give
        // 1000 ms and no size minimum.
        val timeLimit = App.appContext.getSharedPreferences("music_config", Context.MODE_PRIVATE)
                .getLong("filterTime", 1) * 1000
        val sizeLimit = App.appContext.getSharedPreferences("music_config", Context.MODE_PRIVATE)
                .getLong("filterSize", 0) * 1024 * 1024

        // A null or empty folder list posts nothing, so observers keep the previous value.
        if (!folders.isNullOrEmpty()) {
            folders.forEach {
                val playList = PlayList()

                val videos = videoDao.getFolderClips(it,timeLimit, sizeLimit)
                if (videos.isNotEmpty()) {
                    playList.name = it
                    playList.videos = videos
                    playList.numOfSongs = videos.size

                    list.add(playList)
                }
            }

            // A run cancelled for a newer list of folders posts nothing.
            coroutineContext.ensureActive()
            viewModel.folders.postValue( list)
        }
    }
}
