/*
 * Room access to the DrawerItems table, with row-level insert, update and delete, a deleteAll that
 * empties the table, and a single-row read.
 */
package com.ralberia.app51718.RoomDatabase

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.ralberia.app51718.ModelClasses.GenericDrawer.DrawerItems

@Dao
interface DrawerItemsDao {

    @Insert
    fun insert(vararg address: DrawerItems?)

    @Update
    fun update(vararg address: DrawerItems?)

    @Delete
    fun delete(vararg address: DrawerItems?)


    @Query("DELETE FROM DrawerItems")
    fun deleteAll()

    /**
     * With no WHERE or LIMIT, several stored rows still yield only the first row Room reads.
     */
    @Query("select * from DrawerItems")
    fun getDrawer() : DrawerItems

}
