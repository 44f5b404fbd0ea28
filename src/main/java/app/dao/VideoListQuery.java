/*
 * Maps every row of a video query into Video objects, looking up all fourteen column positions by
 * name once before walking the cursor. Text columns are copied as read, numeric columns go
 * straight into their setters, and the favorite and encrypt integers become booleans. The cursor
 * is closed in all cases, and the query stays held until finalization.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import video.player.bean.Video;

public class VideoListQuery implements Callable<List<Video>> {
        public final VideoDaoImpl dao;
        public final RoomSQLiteQuery query;

        public VideoListQuery(VideoDaoImpl videoDao, RoomSQLiteQuery roomQuery) {
            dao = videoDao;
            query = roomQuery;
        }

        @Override
        public List<Video> call() throws Exception {
            Cursor cursor = DBUtil.query(dao.db, query, false, null);

            ArrayList<Video> result;
            try {
                // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing,
                // so the query must return all fourteen named columns, as SELECT * on video does.
                // Their order in the result does not matter.
                int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "path");
                int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                int displayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "displayName");
                int folderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "folder");
                int mimeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mimeType");
                int widthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "width");
                int heightIndex = CursorUtil.getColumnIndexOrThrow(cursor, "height");
                int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
                int sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "size");
                int dateModifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dateModified");
                int dateAddedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dateAdded");
                int lastPlayDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastPlayDate");
                int favoriteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "favorite");
                int encryptIndex = CursorUtil.getColumnIndexOrThrow(cursor, "encrypt");
                // The list is sized to the row count, so no rows gives an empty list, not null.
                ArrayList<Video> list = new ArrayList<>(cursor.getCount());

                while(cursor.moveToNext()) {
                    Video video = new Video();
                    String text;
                    // Text columns keep SQL NULL as a null reference.
                    text = cursor.getString(pathIndex);
                    video.setPath(text);
                    text = cursor.getString(titleIndex);
                    video.setTitle(text);
                    text = cursor.getString(displayNameIndex);
                    video.setDisplayName(text);
                    text = cursor.getString(folderIndex);
                    video.setFolder(text);
                    text = cursor.getString(mimeTypeIndex);
                    video.setMimeType(text);
                    // Width and height are read as int, while the other numbers are read as long,
                    // so large values such as byte sizes keep their full range.
                    int dimension = cursor.getInt(widthIndex);
                    video.setWidth(dimension);
                    dimension = cursor.getInt(heightIndex);
                    video.setHeight(dimension);
                    long number = cursor.getLong(durationIndex);
                    video.setDuration(number);
                    number = cursor.getLong(sizeIndex);
                    video.setSize(number);
                    number = cursor.getLong(dateModifiedIndex);
                    video.setDateModified(number);
                    number = cursor.getLong(dateAddedIndex);
                    video.setDateAdded(number);
                    number = cursor.getLong(lastPlayDateIndex);
                    video.setLastPlayDate(number);
                    // encrypt starts true and is cleared only when the stored flag is 0, so 1 or
                    // any other nonzero value such as 2 yields true, the same rule as favorite
                    // above.
                    boolean encrypt = true;
                    int flag;
                    flag = cursor.getInt(favoriteIndex);
                    boolean favorite=flag!=0;
                    video.setFavorite(favorite);
                    flag = cursor.getInt(encryptIndex);
                    if(flag==0)
                        encrypt=false;
                    video.setEncrypt(encrypt);
                    list.add(video);
                }


                // If reading throws, the finally block still closes the cursor and the exception
                // propagates, so no partial list is returned.
                result = list;
            } finally {
                cursor.close();
            }

            return result;
        }

        // Releases the query once this callable is collected
        @Override
        public void finalize() {
            query.release();
        }
    }
