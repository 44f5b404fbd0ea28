/*
 * Declares a Room DAO interface that has no methods of its own.
 */
package app.dao

import androidx.room.Dao

@Dao
interface CacheDao
