/*
 * Reads video rows from the MediaStore, keeps those the app can open for reading, builds a Video
 * for each and writes the batch to the database. The query filters by the size and duration
 * minimums in the music_config preferences and sorts by title. From Android Q, a Video's path is
 * its content URI and its folder comes from RELATIVE_PATH. Earlier releases use the DATA path and
 * the name of its parent directory.
 */
package app.player.listeners

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import app.dao.VideoDaoImpl
import app.player.helper.AppUtils
import app.player.helper.MediaColumns
import java.io.File
import java.io.IOException
import java.util.ArrayList
import video.player.bean.Video
import video.player.ui.App

class ScanLocalVideos {

    suspend fun scan() {
        // filterSize is in megabytes and filterTime in seconds, so both are scaled to the column
        // units and passed as strings. For example, 5 and 1 become "5242880" bytes and "1000" ms,
        // which leaves out clips shorter than one second by default.
        val cursor: Cursor? = App.appContext.contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaColumns.mediaColumns,
                "_size >= ? AND duration >= ?", arrayOf(
                (App.appContext.getSharedPreferences("music_config", Context.MODE_PRIVATE).getLong("filterSize",0L) * 1024 * 1024).toString(),
                (App.appContext.getSharedPreferences("music_config", Context.MODE_PRIVATE).getLong("filterTime",1L) * 1000).toString()
        ), MediaStore.MediaColumns.TITLE)
        val videos = ArrayList<Video>()

        // A null cursor skips the loop and leaves the list empty, so nothing is inserted.
        cursor?.let {
            while (it.moveToNext()) {

                // Check if the URI has read permission
                val id = it.getLong(it.getColumnIndex(MediaStore.Video.Media._ID))
                val uri = ContentUris.withAppendedId(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        id
                ).toString()
                // Each row costs one descriptor open, and rows that cannot be opened are dropped
                // before any Video is built.
                val hasPermission = hasReadPermission(App.appContext, uri)
                if (!hasPermission) {
                    continue
                }

                val item = Video()

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val relativePath = it.getString(it.getColumnIndex(MediaStore.MediaColumns.RELATIVE_PATH))
                    item.path = uri
                    if (!TextUtils.isEmpty(relativePath)) {
                        // Cuts at the last slash and keeps the whole relative path, so
                        // "Movies/Clips/" gives "Movies/Clips".
                        val split = relativePath.substring(
                                0, relativePath.lastIndexOf("/")
                        )
                        item.folder = split
                    }
                } else {
                    // Before Q, a row needs a non-empty DATA path that still exists on disk, or it
                    // is skipped.
                    val path = it.getString(it.getColumnIndex(MediaStore.MediaColumns.DATA))
                    if (TextUtils.isEmpty(path)) {
                        continue
                    }
                    val videoFile = File(path)
                    if (!videoFile.exists()) {
                        continue
                    }
                    item.path = path

                    // Keeps only the last directory name, so a file at /sdcard/Movies/Clips/a.mp4
                    // gets the folder "Clips".
                    var folder = videoFile.parent
                    if (!TextUtils.isEmpty(folder)) {
                        //文件夹名称
                        folder = folder?.substring(folder.lastIndexOf("/") + 1)
                        item.folder = folder
                    }
                }

                val title = it.getString(it.getColumnIndex(MediaStore.MediaColumns.TITLE))
                val displayName = it.getString(it.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME))
                val duration = it.getLong(it.getColumnIndex(MediaStore.MediaColumns.DURATION))
                val width = it.getInt(it.getColumnIndex(MediaStore.MediaColumns.WIDTH))
                val height = it.getInt(it.getColumnIndex(MediaStore.MediaColumns.HEIGHT))
                val size = it.getLong(it.getColumnIndex(MediaStore.MediaColumns.SIZE))
                val mimeType = it.getString(it.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE))
                val dateModified = it.getLong(it.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED))
                val dateAdded = it.getLong(it.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED))

                item.title = title
                item.duration = duration
                item.size = size
                item.width = width
                item.height = height
                item.displayName = displayName
                item.mimeType = mimeType
                item.dateAdded = dateAdded
                item.dateModified = dateModified

                videos += item
            }

            it.close()
        }

        // All kept rows go to the database in a single insert call, and an empty scan makes no
        // database call.
        if (videos.size>0) {
            (AppUtils.getDatabase().dao() as VideoDaoImpl)
                    .insert(videos)
        }
    }
    //检查URI权限
    fun hasReadPermission(context: Context?, uriStr: String): Boolean {
        // Returns true only if a read descriptor opens. A null context, a null descriptor, an
        // IOException or a SecurityException all give false. The descriptor is closed at once.
        if (context == null) return false
        val uri = Uri.parse(uriStr)
        val contentResolver = context.contentResolver
        return try {
            // The mode "r" asks only for read access, so a file the app can read but not write
            // still counts as readable.
            val fd = contentResolver.openFileDescriptor(uri, "r") ?: return false
            fd.close()
            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        } catch (e: SecurityException) {
            e.printStackTrace()
            false
        }
    }

}
