/*
 * Room DAO for dashboard_table. It inserts or updates dashboard items, deletes a list of them, and
 * reads all items in their display order.
 */
package com.ralberia.app51718.RoomDatabase

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy.REPLACE
import androidx.room.Query
import androidx.room.Update

import com.ralberia.app51718.ModelClasses.DashboardModel.DashboardItems

@Dao
interface DashboardItemsDao {
    /**
     * REPLACE overwrites an item whose primary key is already stored.
     */
    @Insert(onConflict = REPLACE)
    fun insert(vararg address: DashboardItems)

    @Update
    fun update(vararg address: DashboardItems)

    /**
     * Rows are matched by primary key, and each listed item is removed.
     */
    @Delete
    fun delete(address: List<DashboardItems>)

    /**
     * Items come back sorted ascending by dashboardItemPosition, so that column decides the
     * display order.
     */
    @Query("SELECT * FROM dashboard_table ORDER BY dashboardItemPosition")
    fun getDashboardArrayList(): List<DashboardItems>

    @Query("DELETE FROM dashboard_table")
    fun deleteAll()
}
