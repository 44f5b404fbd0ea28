/*
 * Lists videos with a thumbnail, title and formatted duration, and shows a check mark only on the
 * row at selectedPosition.
 */
package video.player.ui

import android.widget.ImageView
import app.player.helper.AppUtils
import app.player.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import media.video.player.R
import video.player.bean.Video

class PlayVideoAdapter(layoutResId: Int = R.layout.item_play_video) :
    BaseQuickAdapter<Video, BaseViewHolder>(layoutResId) {
    /**
     * Changing this value does not redraw anything by itself. Rows show the new selection only
     * when they are bound again.
     */
    var selectedPosition = 0

    override fun convert(holder: BaseViewHolder, item: Video) {
        val iv_thumb = holder.getView<ImageView>(R.id.iv_thumb)
        ImageLoader.loadImage(context, item.path, iv_thumb, R.drawable.ic_default_video)
        holder.setVisible(R.id.iv_check, selectedPosition == holder.adapterPosition)
            .setText(R.id.tv_title, item.title)
            .setText(R.id.tv_time, AppUtils.formatDuration(item.duration))
    }


}
