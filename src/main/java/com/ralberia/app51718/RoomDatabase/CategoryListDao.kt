/*
 * Room DAO for the CategoryListData table. The insert, update and delete methods accept any number
 * of entities, and the queries read one row or clear every row.
 */
package com.ralberia.app51718.RoomDatabase

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy.REPLACE
import androidx.room.Query
import androidx.room.Update

import com.ralberia.app51718.ModelClasses.GenericFilter.CategoryListData

@Dao
interface CategoryListDao {
    /**
     * With REPLACE, an entity whose primary key is already stored overwrites that row.
     */
    @Insert(onConflict = REPLACE)
    fun insert( vararg address: CategoryListData)

    @Update
    fun update( vararg address: CategoryListData)

    @Delete
    fun delete( vararg address: CategoryListData)

    /**
     * Room returns the first row here, because the method returns a single object.
     */
    @Query("SELECT * FROM CategoryListData")
    fun getCategorydata(): CategoryListData

    @Query("DELETE FROM CategoryListData")
    fun deleteAll()
}
