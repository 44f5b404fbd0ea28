/*
 * Declares the Room database over the Video and PlayList tables, with Converters for column types,
 * one CacheDao accessor, and a volatile instance slot that other threads can read and set.
 */
package video.player.data

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.dao.CacheDao
import app.player.dao.Converters
import video.player.bean.PlayList
import video.player.bean.Video

@Database(entities = [Video::class, PlayList::class], version = 1)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    companion object {
        @Volatile
        var instance: AppDatabase? = null
    }

    abstract fun dao(): CacheDao

}
