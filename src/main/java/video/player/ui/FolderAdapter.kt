/*
 * Lists folder playlists with a name and a video count, and uses FolderDiff so that submitted
 * lists update only the rows that changed. Row clicks go through a FolderItemClickListener built
 * from this adapter and the holder.
 */
package video.player.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.player.listeners.FolderItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import media.video.player.R
import video.player.bean.PlayList

class FolderAdapter : ListAdapter<PlayList , RecyclerView.ViewHolder>(FolderDiff()) {

    /**
     * An optional callback that takes a row position and is set from outside the adapter.
     */
    var onItemClick: ((position: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = BaseViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_folder, parent, false)
    )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int){
        // The cast always holds because onCreateViewHolder only creates BaseViewHolder.
        val holder = holder as BaseViewHolder
        val item = getItem(position)
        // The count text is the number, a space, then the of_video string. For example, 12 songs
        // gives "12 " followed by that string.
        holder.setText(R.id.tv_title, item.name)
            .setText(R.id.tv_count, "${item.numOfSongs} " + App.appContext.getString(R.string.of_video))
        // A new listener is made on every bind and reads the holder's position at click time.
        holder.getView<View>(R.id.parent_view).setOnClickListener(FolderItemClickListener(this,holder))
    }
}
