package app.player.listeners

import android.view.View
import androidx.recyclerview.widget.RecyclerView

import video.player.ui.FolderAdapter

class FolderItemClickListener(val adapter: FolderAdapter, val holder: RecyclerView.ViewHolder) :
    View.OnClickListener {
    /**
     * Passes the holder's position at click time, and does nothing if onItemClick is null.
     */
    override fun onClick(v: View?) {
        adapter.onItemClick?.invoke(holder.bindingAdapterPosition)
    }
}
