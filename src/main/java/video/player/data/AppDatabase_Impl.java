/*
 * Room database for the video and play_list tables. createOpenHelper wires a RoomOpenHelper
 * delegate that creates, drops, validates and opens the schema at version 1. On open the delegate
 * stores the database and starts change tracking over the two tables named in
 * createInvalidationTracker. dao lazily builds one VideoDaoImpl, typed as CacheDao, and
 * clearAllTables empties both tables in one transaction before checkpointing and vacuuming the
 * file.
 */
package video.player.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.dao.CacheDao;
import app.dao.VideoDaoImpl;

/**
 * What Room's annotation processor generates for AppDatabase: the two tables of Video and
 * PlayList, and a VideoDaoImpl as the dao.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    // Written only under the lock in dao; volatile so that a thread reading it outside the lock
    // sees a fully built instance.
    private volatile CacheDao _cacheDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // 1 is the schema version; the two hash arguments are the identity hash and legacy hash
        // that RoomOpenHelper compares with the row in room_master_table when an existing file
        // opens.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // path is the primary key, so there is one row per file path; every numeric column
                // is NOT NULL, so an insert must supply a value for each of them.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `video` (`path` TEXT NOT NULL, `title` TEXT, `displayName` TEXT, `folder` TEXT, `mimeType` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `size` INTEGER NOT NULL, `dateModified` INTEGER NOT NULL, `dateAdded` INTEGER NOT NULL, `lastPlayDate` INTEGER NOT NULL, `favorite` INTEGER NOT NULL, `encrypt` INTEGER NOT NULL, PRIMARY KEY(`path`))");
                // Playlists are keyed by name, so a second row with the same name conflicts with
                // the first; createdAt and updatedAt are the only nullable integers in either
                // table.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `play_list` (`name` TEXT NOT NULL, `numOfSongs` INTEGER NOT NULL, `favorite` INTEGER NOT NULL, `albumPath` TEXT, `createdAt` INTEGER, `updatedAt` INTEGER, PRIMARY KEY(`name`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // REPLACE keeps room_master_table at a single row holding the same identity hash
                // that is passed to RoomOpenHelper below.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b98fcbf4f2c4957be8120fe8ae20786e')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Runs when Room falls back to a destructive migration; the registered callbacks
                // hear of it only after both tables are gone.
                _db.execSQL("DROP TABLE IF EXISTS `video`");
                _db.execSQL("DROP TABLE IF EXISTS `play_list`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Called only for a newly created file, after createAllTables, so callbacks see
                // the empty schema.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stores the open database for RoomDatabase's own use and starts change tracking
                // before any onOpen callback runs, so queries made from such a callback are
                // already tracked.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes any Room FTS sync triggers before a migration runs; neither table here
                // declares one.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // The video table as the entity expects it: name, type, NOT NULL flag and
                // primary-key position for each of the 14 columns, with no foreign keys and no
                // indices. It must agree with the CREATE statement above, or a newly created file
                // fails its own check.
                final HashMap<String, TableInfo.Column> _columnsVideo = new HashMap<String, TableInfo.Column>(14);
                _columnsVideo.put("path", new TableInfo.Column("path", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVideo.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVideo.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVideo.put("folder", new TableInfo.Column("folder", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVideo.put("mimeType", new TableInfo.Column("mimeType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVideo.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVideo.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVideo.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVideo.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVideo.put("dateModified", new TableInfo.Column("dateModified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVideo.put("dateAdded", new TableInfo.Column("dateAdded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVideo.put("lastPlayDate", new TableInfo.Column("lastPlayDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVideo.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVideo.put("encrypt", new TableInfo.Column("encrypt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysVideo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesVideo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoVideo = new TableInfo("video", _columnsVideo, _foreignKeysVideo, _indicesVideo);
                // Any difference in the table read from the file, such as a missing encrypt column
                // or title declared NOT NULL, gives an invalid result that lists both layouts, and
                // RoomOpenHelper then refuses to open the database. Because this check returns
                // early, a file with both tables wrong reports only video.
                final TableInfo _existingVideo = TableInfo.read(_db, "video");
                if (! _infoVideo.equals(_existingVideo)) {
                    return new RoomOpenHelper.ValidationResult(false, "video(video.player.bean.Video).\n"
                            + " Expected:\n" + _infoVideo + "\n"
                            + " Found:\n" + _existingVideo);
                }
                // The same check for play_list; createdAt and updatedAt must stay not-null false
                // here to match the CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsPlayList = new HashMap<String, TableInfo.Column>(6);
                _columnsPlayList.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPlayList.put("numOfSongs", new TableInfo.Column("numOfSongs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPlayList.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPlayList.put("albumPath", new TableInfo.Column("albumPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPlayList.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPlayList.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPlayList = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPlayList = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPlayList = new TableInfo("play_list", _columnsPlayList, _foreignKeysPlayList, _indicesPlayList);
                final TableInfo _existingPlayList = TableInfo.read(_db, "play_list");
                if (! _infoPlayList.equals(_existingPlayList)) {
                    return new RoomOpenHelper.ValidationResult(false, "play_list(video.player.bean.PlayList).\n"
                            + " Expected:\n" + _infoPlayList + "\n"
                            + " Found:\n" + _existingPlayList);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "b98fcbf4f2c4957be8120fe8ae20786e", "b98fcbf4f2c4957be8120fe8ae20786e");
        // The file name comes from the Room configuration; a null name gives an in-memory
        // database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so both maps are empty, and observers can
        // name only video and play_list.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "video", "play_list");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread; Host.emptyDatabase calls this on Dispatchers.IO.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `video`");
            _db.execSQL("DELETE FROM `play_list`");
            super.setTransactionSuccessful();
        } finally {
            // After the transaction ends, a full WAL checkpoint moves the deletions into the main
            // file and VACUUM shrinks it. VACUUM cannot run inside a transaction, so it is skipped
            // while an outer one is still open.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public CacheDao dao() {
        // Double-checked locking: the unlocked read serves the usual case, and the second check
        // under the lock stops two threads that both saw null from building two instances.
        // updateLastPlayDate casts the returned CacheDao back to VideoDaoImpl.
        if (_cacheDao != null) {
            return _cacheDao;
        } else {
            synchronized(this) {
                if(_cacheDao == null) {
                    _cacheDao = new VideoDaoImpl(this);
                }
                return _cacheDao;
            }
        }
    }
}
