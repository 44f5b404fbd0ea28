/*
 * Describes one video both as a Room row in table "video", keyed by its path, and as a Parcelable
 * for passing between Android components. Fields marked @Ignore (position, checked, playing,
 * itemType) are not stored but still travel in the parcel. writeToParcel and CREATOR must keep the
 * same field order, because the parcel holds no field names. itemType tells a multi-type list
 * adapter content rows (CONTENT_VIEW) from ad rows (AD_VIEW).
 */
package video.player.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.chad.library.adapter.base.entity.MultiItemEntity

@Entity(tableName = "video")
data class Video(
    @PrimaryKey
    var path: String = "",
    var title: String? = null,
    var displayName: String? = null,
    var folder: String? = null,
    var mimeType: String? = null,
    var width: Int = 0,
    var height: Int = 0,
    var duration: Long = 0,
    var size: Long = 0,
    // 视频最后修改时间
    var dateModified: Long = 0,
    var dateAdded: Long = 0,
    var lastPlayDate: Long = 0,
    var favorite: Boolean = false,
    var encrypt: Boolean = false,
    // 视频当前的播放位置
    @Ignore
    var currentPosition: Long = 0,
    // 是否选中
    @Ignore
    var checked: Boolean = false,
    // 是否正在播放
    @Ignore
    var playing: Boolean = false,
    @Ignore
    override var itemType: Int = 0
) : Parcelable, MultiItemEntity {
    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    override fun describeContents() = 0

    /**
     * Booleans go out as Int 1 or 0 and are read back with != 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(path)
        writeString(title)
        writeString(displayName)
        writeString(folder)
        writeString(mimeType)
        writeInt(width)
        writeInt(height)
        writeLong(duration)
        writeLong(size)
        writeLong(dateModified)
        writeLong(dateAdded)
        writeLong(lastPlayDate)
        writeInt(if (favorite) 1 else 0)
        writeInt(if (encrypt) 1 else 0)
        writeLong(currentPosition)
        writeInt(if (checked) 1 else 0)
        writeInt(if (playing) 1 else 0)
        writeInt(itemType)
    }


    companion object {
        const val CONTENT_VIEW = 0
        const val AD_VIEW = 1

        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<Video> {
            override fun createFromParcel(source: Parcel) = source.run {
                // Arguments are read positionally in exactly the write order; path uses !! because
                // the primary key is non-null, so a null path throws.
                Video(
                    readString()!!,
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readInt(),
                    readInt(),
                    readLong(),
                    readLong(),
                    readLong(),
                    readLong(),
                    readLong(),
                    readInt() != 0,
                    readInt() != 0,
                    readLong(),
                    readInt() != 0,
                    readInt() != 0,
                    readInt(),
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<Video>(size)
        }
    }
}
