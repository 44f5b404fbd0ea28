package stubs

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File
import java.io.FileNotFoundException
import java.io.RandomAccessFile
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * A small stand-in for the device's media library (authority "media"), written from its callers:
 * video rows put in with insert are kept in an in-memory SQLite table under the MediaStore column
 * names; query runs the caller's projection, selection, arguments and sort order on it; openFile
 * opens the file (column _data) behind content://media/external/video/media/ID for reading.
 */
open class MediaLibraryProvider : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL(
            "CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, relative_path TEXT, _data TEXT, " +
                "_display_name TEXT, title TEXT, _size INTEGER, width INTEGER, height INTEGER, " +
                "duration INTEGER, mime_type TEXT, date_modified INTEGER, date_added INTEGER)"
        )
        return true
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri =
        ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, db.insertOrThrow("video", null, values))

    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?
    ): Cursor = db.query("video", projection, selection, selectionArgs, null, null, sortOrder)

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        db.query("video", arrayOf("_data"), "_id = ?", arrayOf(ContentUris.parseId(uri).toString()), null, null, null).use {
            if (!it.moveToFirst()) throw FileNotFoundException("No video row for $uri")
            // Throws FileNotFoundException itself when the file is gone.
            return ParcelFileDescriptor.open(File(it.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY)
        }
    }

    override fun getType(uri: Uri): String? = throw UnsupportedOperationException("not called")

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int =
        throw UnsupportedOperationException("not called")

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int =
        throw UnsupportedOperationException("not called")

    companion object {
        /** Registers a new, empty library under authority "media" with Robolectric's content resolver. */
        @JvmStatic
        fun register(): MediaLibraryProvider =
            Robolectric.setupContentProvider(MediaLibraryProvider::class.java, MediaStore.AUTHORITY)

        /**
         * Writes a file of [size] bytes at external storage/[relativePath]/[title].mp4 (relativePath
         * like "Movies/Trips/") and puts its row into the library; gives the row's content URI.
         */
        @JvmStatic
        fun addVideo(title: String, relativePath: String, size: Long, durationMs: Long, width: Int, height: Int): Uri {
            val file = File(Environment.getExternalStorageDirectory(), "$relativePath$title.mp4")
            file.parentFile!!.mkdirs()
            RandomAccessFile(file, "rw").use { it.setLength(size) }
            val now = System.currentTimeMillis() / 1000
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
                put(MediaStore.MediaColumns.DATA, file.absolutePath)
                put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
                put(MediaStore.MediaColumns.TITLE, title)
                put(MediaStore.MediaColumns.SIZE, size)
                put(MediaStore.MediaColumns.WIDTH, width)
                put(MediaStore.MediaColumns.HEIGHT, height)
                put(MediaStore.MediaColumns.DURATION, durationMs)
                put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
                put(MediaStore.MediaColumns.DATE_MODIFIED, now)
                put(MediaStore.MediaColumns.DATE_ADDED, now)
            }
            return RuntimeEnvironment.getApplication().contentResolver
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)!!
        }
    }
}
