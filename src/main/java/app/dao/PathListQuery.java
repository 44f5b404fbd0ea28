/*
 * Runs a Room query on the DAO's database and returns the first column of each row as strings, in
 * cursor order. The cursor is closed whether or not reading succeeds.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class PathListQuery implements Callable<List<String>> {
    public final VideoDaoImpl dao;
    public final RoomSQLiteQuery query;

    public PathListQuery(VideoDaoImpl videoDao, RoomSQLiteQuery roomQuery) {
        dao = videoDao;
        query = roomQuery;
    }

    @Override
    public List<String> call() throws Exception {
        // No cursor copy is requested (false) and no cancellation signal is passed (null).
        Cursor cursor = DBUtil.query(dao.db, query, false, null);

        ArrayList<String> list;
        try {
            // The list is sized to the row count, so a query with no rows yields an empty list,
            // not null.
            list = new ArrayList<>(cursor.getCount());

            // Collects the first column of each row
            while(cursor.moveToNext()) {
                String path = cursor.getString(0);
                list.add(path);
            }
        } finally {
            cursor.close();
        }

        return list;
    }

    // Releases the query once this callable is collected
    @Override
    public void finalize() {
        query.release();
    }
}
