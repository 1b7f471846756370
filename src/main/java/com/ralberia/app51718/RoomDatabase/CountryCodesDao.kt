/*
 * Room DAO for the CountryCodeArrayList table. Each write method takes varargs, and the two
 * queries fetch one entity or delete every stored row.
 */
package com.ralberia.app51718.RoomDatabase

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy.REPLACE
import androidx.room.Query
import androidx.room.Update

import com.ralberia.app51718.ModelClasses.CountryCodeArrayList

@Dao
interface CountryCodesDao {

    /**
     * A country code entity whose primary key is already stored replaces the old row instead of
     * making the insert fail.
     */
    @Insert(onConflict = REPLACE)
    fun insert(vararg address: CountryCodeArrayList)

    @Update
    fun update(vararg address: CountryCodeArrayList)

    @Delete
    fun delete( vararg address: CountryCodeArrayList)

    /**
     * Returns one entity: Room maps the first row that this whole-table query yields.
     */
    @Query("SELECT * FROM CountryCodeArrayList")
    fun getCountryCodeArrayList(): CountryCodeArrayList

    @Query("DELETE FROM CountryCodeArrayList")
    fun deleteAll()

}
