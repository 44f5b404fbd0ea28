/*
 * Keeps one folder's video list as LiveData that follows the database. loadVideos reads the
 * duration and size floors from preferences and queries the video table. It attaches the live
 * result to videos in place of any earlier source. recordPlayed updates a video's last play date
 * off the main thread.
 */
package video.player.ui

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.room.RoomSQLiteQuery
import app.dao.VideoDaoImpl
import app.dao.VideoListQuery
import app.player.helper.AppUtils
import app.player.listeners.updateLastPlayDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import video.player.bean.Video

class VideoViewModel : ViewModel() {

    val videos = MediatorLiveData<List<Video>>()
    val saveResult = MutableLiveData<String>()
    private var source: LiveData<List<Video>>? = null

    fun loadVideos(name: String) {
        val dao = AppUtils.getDatabase().dao() as VideoDaoImpl
        val preferences = App.appContext.getSharedPreferences("music_config", Context.MODE_PRIVATE)
        // The stored value is scaled by 1000: a stored 5 gives 5000, and with nothing stored the
        // floor is 1000.
        val filterTime = preferences.getLong("filterTime", 1L) * 1000
        // Stored megabytes become bytes: 2 gives 2097152, and with nothing stored the floor is 0.
        val filterSize = preferences.getLong("filterSize", 0L) * 1024 * 1024
        val query = RoomSQLiteQuery.acquire(
            "SELECT * FROM video Where folder=? AND encrypt =0 AND duration >=? AND size >=?",
            3
        )
        if (name == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, name)
        }
        query.bindLong(2, filterTime)
        query.bindLong(3, filterSize)
        // The query re-runs whenever the video table is invalidated, outside a transaction.
        // It replaces the query of an earlier call, so only the last folder's list is posted.
        val videoList = dao.db.invalidationTracker.createLiveData(arrayOf("video"), false, VideoListQuery(dao, query))
        source?.let { videos.removeSource(it) }
        source = videoList

        videos.addSource(videoList) {
            videos.postValue(it)
        }
    }

    fun recordPlayed(path: String) {
        // Runs on the IO dispatcher and is cancelled when the view model is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            updateLastPlayDate(path)
        }
    }
}
