/*
 * Room access to Data rows in the DrawerData table: insert, update and delete of any number of
 * rows, plus a read mapped into one Data object.
 */
package com.ralberia.app51718.RoomDatabase

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.ralberia.app51718.ModelClasses.GenericDrawer.Data

@Dao
interface DrawerDataDao {
    @Insert
    fun insert(vararg address: Data?)

    @Update
    fun update(vararg address: Data?)

    @Delete
    fun delete(vararg address: Data?)

    @Query("select * from DrawerData")
    fun getDrawer(): Data

}
