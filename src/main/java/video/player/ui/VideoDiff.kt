/*
 * Tells the ListAdapter how to diff Video lists. Rows match by path, and a matched row is rebound
 * only when one of the compared fields differs.
 */
package video.player.ui

import androidx.recyclerview.widget.DiffUtil
import video.player.bean.Video

class VideoDiff : DiffUtil.ItemCallback<Video>() {
    override fun areContentsTheSame(oldItem: Video, newItem: Video): Boolean {

        // Size is not compared, so a change only there does not
        // rebind the row.
        return oldItem.path == newItem.path
                && oldItem.title == newItem.title
                && oldItem.folder == newItem.folder
                && oldItem.lastPlayDate == newItem.lastPlayDate
                && oldItem.favorite == newItem.favorite
                && oldItem.encrypt == newItem.encrypt
                && oldItem.duration == newItem.duration
                && oldItem.width == newItem.width
                && oldItem.height == newItem.height
    }

    /**
     * Path alone is the identity, so a new title on the same path updates the row rather than
     * adding a new one.
     */
    override fun areItemsTheSame(oldItem: Video, newItem: Video): Boolean {
        return oldItem.path == newItem.path
    }

}
