/*
 * Forwards a click to the adapter's item click callback, using the position captured when the
 * listener was created; with no callback set, nothing happens.
 */
package app.player.listeners

import android.view.View
import video.player.ui.VideoAdapter

class VideoItemClickListener(
    private val adapter: VideoAdapter,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        adapter.onItemClickListener?.invoke(position)
    }
}
