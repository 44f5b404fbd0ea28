/*
 * Treats folder rows as the same item when their names match. A row is redrawn only when its name,
 * favorite flag or video count changes, and other PlayList fields are ignored.
 */
package video.player.ui

import androidx.recyclerview.widget.DiffUtil
import video.player.bean.PlayList

class FolderDiff : DiffUtil.ItemCallback<PlayList>() {
    override fun areItemsTheSame(oldItem: PlayList, newItem: PlayList) = oldItem.name == newItem.name

    override fun areContentsTheSame(oldItem: PlayList, newItem: PlayList) =
        oldItem.name == newItem.name && oldItem.favorite == newItem.favorite && oldItem.numOfSongs == newItem.numOfSongs

}
