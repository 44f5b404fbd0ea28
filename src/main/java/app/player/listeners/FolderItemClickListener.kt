package app.player.listeners

import android.view.View

import video.player.ui.FolderAdapter

class FolderItemClickListener(val adapter: FolderAdapter, val position: Int) :
    View.OnClickListener {
    /**
     * Passes the captured position, and does nothing if onItemClick is null.
     */
    override fun onClick(v: View?) {
        adapter.onItemClick?.invoke(position)
    }
}
