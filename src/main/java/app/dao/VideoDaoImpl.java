/*
 * Data access for the video table. The constructor builds SQL adapters and statements, keeping the
 * insert adapter and the lastPlayDate update in fields. insert writes a whole list of videos in
 * one transaction and skips rows that clash with existing keys. getFolderClips binds filter values
 * into a pooled query and reads the matching rows through VideoListQuery on the calling thread.
 */
package app.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

import video.player.bean.Video;

public final class VideoDaoImpl implements CacheDao {
    public final RoomDatabase db;
    /**
     * Turns each Video into one INSERT OR IGNORE, so a row that conflicts with an existing key or
     * unique constraint leaves the stored row unchanged.
     */
    public final EntityInsertionAdapter<Video> videoInsertionAdapter;
    /**
     * Reusable compiled UPDATE that sets lastPlayDate for the row with a given path: parameter 1
     * is the date and parameter 2 is the path.
     */
    public final SharedSQLiteStatement updateLastPlayDateStatement;

    public VideoDaoImpl(RoomDatabase database) {
        this.db = database;
        this.videoInsertionAdapter = new EntityInsertionAdapter<Video>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `video` (`path`,`title`,`displayName`,`folder`,`mimeType`,`width`,`height`,`duration`,`size`,`dateModified`,`dateAdded`,`lastPlayDate`,`favorite`,`encrypt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Placeholder positions 1 to 14 follow the column order in createQuery, so a column
            // added or moved there must be bound at the same index here.
            @Override
            public void bind(SupportSQLiteStatement statement, Video video) {
                // Nullable string fields are bound as NULL explicitly, since bindString is not
                // meant to take a null value.
                if(video.getPath() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, video.getPath());
                }

                if(video.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, video.getTitle());
                }

                if(video.getDisplayName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, video.getDisplayName());
                }

                if(video.getFolder() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, video.getFolder());
                }

                if(video.getMimeType() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, video.getMimeType());
                }

                // Numeric fields are bound as 64-bit integers, and int width and height widen
                // without loss.
                statement.bindLong(6, video.getWidth());
                statement.bindLong(7, video.getHeight());
                statement.bindLong(8, video.getDuration());
                statement.bindLong(9, video.getSize());
                statement.bindLong(10, video.getDateModified());
                statement.bindLong(11, video.getDateAdded());
                statement.bindLong(12, video.getLastPlayDate());
                // Booleans are stored as integers, true as 1 and false as 0, and VideoListQuery
                // maps them back by treating any nonzero value as true.
                statement.bindLong(13, (long)(video.getFavorite()?1:0));
                statement.bindLong(14, (long)(video.getEncrypt()?1:0));
            }
        };
        // The following adapters and statements are created but not kept
        new EntityInsertionAdapter<Video>(database) {
            @Override
            public String createQuery() {
                // Unlike the kept adapter, REPLACE deletes a conflicting row and writes this one
                // in its place.
                return "INSERT OR REPLACE INTO `video` (`path`,`title`,`displayName`,`folder`,`mimeType`,`width`,`height`,`duration`,`size`,`dateModified`,`dateAdded`,`lastPlayDate`,`favorite`,`encrypt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Video video) {
                if(video.getPath() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, video.getPath());
                }

                if(video.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, video.getTitle());
                }

                if(video.getDisplayName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, video.getDisplayName());
                }

                if(video.getFolder() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, video.getFolder());
                }

                if(video.getMimeType() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, video.getMimeType());
                }

                statement.bindLong(6, video.getWidth());
                statement.bindLong(7, video.getHeight());
                statement.bindLong(8, video.getDuration());
                statement.bindLong(9, video.getSize());
                statement.bindLong(10, video.getDateModified());
                statement.bindLong(11, video.getDateAdded());
                statement.bindLong(12, video.getLastPlayDate());
                statement.bindLong(13, (long)(video.getFavorite()?1:0));
                statement.bindLong(14, (long)(video.getEncrypt()?1:0));
            }
        };
        new EntityDeletionOrUpdateAdapter<Video>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `video` WHERE `path` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Video video) {
                if(video.getPath() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, video.getPath());
                }

            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Parameters in order: new title, new display name, new path, then the current
                // path that selects the row.
                return "UPDATE video SET title = ? ,displayName=?, path=? WHERE path = ?";
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE video SET duration = ? ,width=?, height=? WHERE path = ?";
            }
        };
        this.updateLastPlayDateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE video SET lastPlayDate = ? WHERE path = ?";
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM video Where path=?";
            }
        };
    }

    /**
     * Inserts all videos in one transaction. If any insert throws, setTransactionSuccessful is
     * skipped and endTransaction rolls back the whole batch. An empty list commits a transaction
     * with no rows.
     */
    public void insert(List<Video> videos) {
        // Throws if the current thread is inside a suspending transaction, which must not be mixed
        // with this blocking transaction API.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            videoInsertionAdapter.insert(videos);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns unencrypted videos in the folder whose duration and size are at least the given
     * minimums. For example, 5000 and 0 keep clips with duration 5000 or more, of any size. A null
     * folder binds NULL, and since folder = NULL is never true in SQL, the result is then empty.
     */
    public List<Video> getFolderClips(String folder, long minDurationMs, long minBytes) throws Exception {
        // The pooled query is acquired with room for three arguments, one for each placeholder.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM video Where folder=? AND encrypt =0 AND duration >=? AND size >=?", 3);
        if (folder == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, folder);
        }
        query.bindLong(2, minDurationMs);
        query.bindLong(3, minBytes);
        // Runs synchronously on the caller's thread. The query goes back to the pool only when the
        // VideoListQuery is finalized.
        return new VideoListQuery(this, query).call();
    }

}
