package video.player.ui

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.player.helper.AppUtils
import app.player.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import media.video.player.R
import video.player.bean.Video

/**
 * [RecyclerView.Adapter] that can display a [Video].
 *
 */
class VideoAdapter() : ListAdapter<Video, RecyclerView.ViewHolder>(VideoDiff()) {

    var onItemClickListener: ((position: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every holder is a BaseViewHolder, which the cast in onBindViewHolder relies on.
        return BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_video, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as BaseViewHolder
        val item = getItem(position)
        val imageView = holder.getView<ImageView>(R.id.iv_thumb)
        ImageLoader.loadImage(imageView.context, item.path, imageView, R.drawable.ic_default_video)
        // Resolution shows as width*height, e.g. "1920*1080".
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_time, AppUtils.formatDuration(item.duration))
            .setText(R.id.tv_resolution, "${item.width}*${item.height}")

        // Set the text to marquee
        val textView = holder.getView<TextView>(R.id.tv_title)
        // A marquee scrolls only on a single-line view that is selected. Setting isSelected starts
        // it without the view needing focus.
        textView.ellipsize = TextUtils.TruncateAt.MARQUEE
        textView.isFocusable = true
        textView.isFocusableInTouchMode = true
        textView.isSingleLine = true
        textView.isSelected = true

        // The position passed to the listener is the holder's at click time, so a row moved by a
        // new list opens its own video. A null listener ignores clicks.
        holder.getView<View>(R.id.parent_view).setOnClickListener { onItemClickListener?.invoke(holder.bindingAdapterPosition) }

    }


}
