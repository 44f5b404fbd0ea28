package app.player.helper

import android.content.Context
import androidx.room.Room
import video.player.data.AppDatabase
import video.player.ui.App
import java.util.Locale

/**
 * Utility functions for the application
 * Contains helper methods for common operations
 */
object AppUtils {

    // Lazily created database instance, shared through AppDatabase
    @get:JvmName("lazyDatabase")
    private val database: AppDatabase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val context = App.appContext
        // Reuses AppDatabase.instance if it is already set. Otherwise it builds "App.db" once
        // under the AppDatabase lock and stores it back.
        AppDatabase.instance ?: synchronized(AppDatabase) {
            AppDatabase.instance ?: Room.databaseBuilder(
                context.applicationContext,
                AppDatabase::class.java,
                "App.db"
            ).build().also { AppDatabase.instance = it }
        }
    }

    /**
     * Converts density-independent pixels (dp) to actual pixels
     * @param context context used for display metrics
     * @param rawSize value in dp
     * @return value in pixels
     */
    fun dpToPx(context: Context, rawSize: Float): Int {
        val resources = context.resources
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 2 dp at density
        // 2.75 gives 5.5 + 0.5, which is 6.
        return (rawSize * resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Formats duration from milliseconds to human-readable string
     * @param duration duration in milliseconds
     * @return formatted string (e.g., "05:30" or " 1:23:45")
     */
    fun formatDuration(duration: Long): String {
        // Long.MAX_VALUE is treated as an unknown length.
        if (duration == Long.MAX_VALUE) {
            return "unknown"
        }

        // For example, 3,930,000 ms is 3930 s, which is 65 min: 1 h, 5 min and 30 s, formatted as
        // " 1:05:30". The hour field is space-padded.
        val totalSeconds = duration / 1000f
        var totalMinutes = (totalSeconds / 60).toInt()
        val hours = totalMinutes / 60
        totalMinutes %= 60
        val seconds = totalSeconds.toInt() % 60

        return if (hours != 0) {
            String.format(Locale.getDefault(), "%2d:%02d:%02d", hours, totalMinutes, seconds)
        } else {
            String.format(Locale.getDefault(), "%02d:%02d", totalMinutes, seconds)
        }
    }

    /**
     * Gets the database instance
     * @return AppDatabase instance
     */
    fun getDatabase(): AppDatabase {
        return database
    }
}
