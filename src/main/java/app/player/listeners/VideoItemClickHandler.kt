/*
 * Turns a clicked position into playback. It reads the video at that position from the adapter's
 * current list and starts PlayActivity from the factory's activity.
 */
package app.player.listeners

import video.player.ui.PlayActivity
import video.player.ui.VideoAdapter

class VideoItemClickHandler(
    private val adapter: VideoAdapter,
    private val owner: VideoAdapterFactory
) : Function1<Int, Unit> {
    override fun invoke(position: Int) {
        // A position outside the current list throws here, before any activity is started.
        val video = adapter.currentList[position]
        PlayActivity.start(owner.activity, video)
    }
}
