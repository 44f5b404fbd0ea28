/*
 * Fixed MediaStore projection for media queries, built once when the object is first used.
 */
package app.player.helper

import android.os.Build
import android.provider.MediaStore

/**
 * Singleton for media column names
 * Used for media queries
 */
object MediaColumns {

    /**
     * Media columns to query
     */
    @JvmField
    val mediaColumns: Array<String> = arrayOf(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The first column depends on the platform version: relative path on Q and later, full
            // file path before. Read it by name rather than by assuming its meaning.
            MediaStore.MediaColumns.RELATIVE_PATH
        } else {
            MediaStore.MediaColumns.DATA
        },
        MediaStore.MediaColumns._ID,
        MediaStore.MediaColumns.DISPLAY_NAME,
        MediaStore.MediaColumns.TITLE,
        MediaStore.MediaColumns.SIZE,
        MediaStore.MediaColumns.WIDTH,
        MediaStore.MediaColumns.HEIGHT,
        MediaStore.MediaColumns.DURATION,
        MediaStore.MediaColumns.MIME_TYPE,
        MediaStore.MediaColumns.DATE_MODIFIED,
        MediaStore.MediaColumns.DATE_ADDED
    )
}
