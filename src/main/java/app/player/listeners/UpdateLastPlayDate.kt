/*
 * Runs the DAO's shared update statement inside a Room transaction. Argument 1 is the current time
 * in milliseconds, and argument 2 is the key, or SQL NULL when the key is null.
 */
package app.player.listeners

import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement

import app.dao.VideoDaoImpl
import app.player.helper.AppUtils

suspend fun updateLastPlayDate(key : String?) {
    // The cast throws ClassCastException if dao() returns another implementation.
    val db = AppUtils.getDatabase().dao() as VideoDaoImpl

    db.db.assertNotSuspendingTransaction()
    val _stmtDeleteOlderThanForTrack : SharedSQLiteStatement = db.updateLastPlayDateStatement
    val _stmt : SupportSQLiteStatement = _stmtDeleteOlderThanForTrack.acquire()
    val time = System.currentTimeMillis()
    var _argIndex = 1
    _stmt.bindLong(_argIndex, time)
    _argIndex = 2
    if (key == null) {
        _stmt.bindNull(_argIndex)
    } else {
        _stmt.bindString(_argIndex, key!!)
    }

    db.db.beginTransaction()
    try {
        _stmt.executeUpdateDelete()
        db.db.setTransactionSuccessful()
    } finally {
        db.db.endTransaction()
        // Releasing in finally returns the statement even when execution throws, so later calls
        // can acquire it again.
        _stmtDeleteOlderThanForTrack.release(_stmt)
    }
}
