package app.player.dao

import androidx.room.TypeConverter
import java.util.Date

/**
 * Stores a Date as its milliseconds since the epoch.
 */
class Converters {
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? {
        return value?.let { Date(it) }
    }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        return date?.time
    }
}
