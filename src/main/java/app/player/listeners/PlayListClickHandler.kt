package app.player.listeners

import android.content.Intent

import video.player.bean.PlayList
import video.player.ui.FolderAdapter
import video.player.ui.VideoActivity

class PlayListClickHandler(val adapter: FolderAdapter, val factory: FolderAdapterFactory) : (Any) -> Unit {
    override fun invoke(it: Any) {
        // The argument must be a Number holding the adapter position. The item there is a
        // PlayList, and its name goes out as extra ListName.
        val position = (it as Number).toInt()

        val list: PlayList = adapter.currentList[position]
        factory.activity.let {
            val intent = Intent(it, VideoActivity::class.java)
            intent.putExtra("ListName", list.name)
            it.startActivity(intent)
        }
    }
}
