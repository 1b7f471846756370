/*
 * Room access to the RecentlyViewedProducts table: insert, update and delete rows, clear the whole
 * table, and read back one stored row.
 */
package com.ralberia.app51718.RoomDatabase

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.ralberia.app51718.ModelClasses.RecentlyViewedProducts

@Dao
interface RecentlyViewedDao {
    /**
     * Room's default conflict strategy is ABORT, so inserting a primary key that already exists
     * throws.
     */
    @Insert
    fun insert(vararg address: RecentlyViewedProducts?)

    @Update
    fun update(vararg address: RecentlyViewedProducts?)

    @Delete
    fun delete(vararg address: RecentlyViewedProducts?)

    @Query("DELETE FROM RecentlyViewedProducts")
    fun deleteAll()


    /**
     * The query has no filter, so only the first row read is returned.
     */
    @Query("select * from RecentlyViewedProducts")
    fun getRecentlyViewedProducts() : RecentlyViewedProducts
}
