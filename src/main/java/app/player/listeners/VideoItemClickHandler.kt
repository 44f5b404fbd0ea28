package app.player.listeners

import video.player.bean.Video
import video.player.ui.PlayActivity
import video.player.ui.VideoAdapter

class VideoItemClickHandler(
    private val adapter: VideoAdapter,
    private val owner: VideoAdapterFactory
) : Function1<Int, Unit> {
    override fun invoke(position: Int) {
        // Unchecked cast: an item that is not a Video throws ClassCastException.
        val video = adapter.currentList[position] as Video
        // owner.activity is read at click time.
        PlayActivity.start(owner.activity, video)
    }
}
