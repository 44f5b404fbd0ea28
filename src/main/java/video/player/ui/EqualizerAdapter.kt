/*
 * Shows the equalizer presets as tiles and highlights the tile whose position matches the saved
 * default in the music_config preferences.
 */
package video.player.ui

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import media.video.player.R
import video.player.bean.EqualizerBean

class EqualizerAdapter(layoutResId: Int = R.layout.item_equalizer) :
    BaseQuickAdapter<EqualizerBean, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: EqualizerBean) {
        holder.setText(R.id.tv_eq_bg_select, item.title)
        // equalizerOpen defaults to true when it is absent. When it is false, every tile is drawn
        // unselected, whatever default is stored.
        if ((App.appContext.getSharedPreferences(
                "music_config",
                Context.MODE_PRIVATE
            ).getBoolean("equalizerOpen", true)
                    )
        ) {
            // The stored index defaults to 0 and is compared with the holder's adapter position.
            // For example, with equalizerDefault 2 the third tile gets ic_eq_select and white
            // text, and every other tile gets the purple style. The preferences are read on each
            // bind, so a changed default shows only after the rows are bound again.
            if ((App.appContext.getSharedPreferences(
                    "music_config",
                    Context.MODE_PRIVATE
                ).getInt("equalizerDefault", 0)
                        ) == (holder.adapterPosition)
            ) {
                holder.setBackgroundResource(R.id.tv_eq_bg_select, R.drawable.ic_eq_select)
                holder.setTextColor(R.id.tv_eq_bg_select, Color.WHITE)

            } else {
                holder.setBackgroundResource(R.id.tv_eq_bg_select, R.drawable.ic_eq_select_nor)
                holder.setTextColor(
                    R.id.tv_eq_bg_select,
                    ContextCompat.getColor(context, R.color.purple_200)
                )

            }
        } else {
            holder.setBackgroundResource(R.id.tv_eq_bg_select, R.drawable.ic_eq_select_nor)
            holder.setTextColor(
                R.id.tv_eq_bg_select,
                ContextCompat.getColor(context, R.color.purple_200)
            )

        }
    }


}
