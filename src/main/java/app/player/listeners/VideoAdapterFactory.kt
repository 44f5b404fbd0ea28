/*
 * Creates a VideoAdapter wired so that tapping an item opens it in PlayActivity. The click goes
 * through a handler that reaches the activity via this factory.
 */
package app.player.listeners

import video.player.ui.VideoActivity
import video.player.ui.VideoAdapter

class VideoAdapterFactory(val activity: VideoActivity) : () -> VideoAdapter {
    override fun invoke(): VideoAdapter {
        return VideoAdapter().apply {
            onItemClickListener = VideoItemClickHandler(this, this@VideoAdapterFactory)
        }
    }
}
