/*
 * Room DAO for the BlogCategoryListData table. The insert, update and delete methods take any
 * number of entities, and the two queries read or clear the whole table.
 */
package com.ralberia.app51718.RoomDatabase

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy.REPLACE
import androidx.room.Query
import androidx.room.Update

import com.ralberia.app51718.ModelClasses.GenericFilter.BlogCategoryListData

@Dao
interface BlogCategoryListDao {
    /**
     * REPLACE overwrites a row whose primary key already exists instead of failing the insert.
     */
    @Insert(onConflict = REPLACE)
    fun insert( vararg address: BlogCategoryListData)

    @Update
    fun update( vararg address: BlogCategoryListData)

    @Delete
    fun delete( vararg address: BlogCategoryListData)

    /**
     * With a single-object return type, Room maps only the first row of the result.
     */
    @Query("SELECT * FROM BlogCategoryListData")
    fun getCategorydata(): BlogCategoryListData

    @Query("DELETE FROM BlogCategoryListData")
    fun deleteAll()

}
