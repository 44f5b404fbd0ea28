/*
 * Stores a named playlist as a Room row and also serves as a multi-type list item, with the
 * @Ignore fields used only in memory for selection, loaded videos and the view type.
 */
package video.player.bean

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.util.Date

/**
 * The name is the primary key, so two playlists cannot share a name in the table.
 */
@Entity(tableName = "play_list")
data class PlayList(
    @PrimaryKey
    var name: String = "",
    var numOfSongs: Int = 0,
    //是否收藏
    var favorite: Boolean = false,
    var albumPath: String? = null,
    var createdAt: Date? = null,
    var updatedAt: Date? = null,
    //从歌单列表选择音乐
    @Ignore
    var check: Boolean = false,
    @Ignore
    var videos: List<Video>? = null,
    @Ignore
    override var itemType: Int = 0
) : MultiItemEntity {
    /**
     * These constants are the itemType values; the default of 0 makes an instance a CONTENT_VIEW
     * item unless it is changed.
     */
    companion object {

        const val CONTENT_VIEW = 0
        const val AD_NATIVE_VIEW = 1
        const val AD_BANNER_VIEW = 2

        const val EMPTY_VIEW = 3
    }
}
