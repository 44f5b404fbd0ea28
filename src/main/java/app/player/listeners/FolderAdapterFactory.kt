/*
 * Creates a FolderAdapter whose item clicks go to a PlayListClickHandler, which starts
 * VideoActivity from this factory's activity.
 */
package app.player.listeners

import video.player.ui.FolderAdapter
import video.player.ui.MainActivity

class FolderAdapterFactory(val activity: MainActivity) : () -> FolderAdapter {
    override fun invoke(): FolderAdapter {
        val adapter = FolderAdapter()
        adapter.onItemClick = PlayListClickHandler(adapter,this)
        return adapter
    }
}
