/*
 * Room entity that keeps the whole country code list in a single row. DataConverter stores
 * countryCodes as one column.
 */
package com.ralberia.app51718.ModelClasses

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.ralberia.app51718.RoomDatabase.DataConverter

/**
 * Room row holding the country code list as one JSON column.
 */
@Entity(tableName = "CountryCodeArrayList")
@TypeConverters(DataConverter::class)
class CountryCodeArrayList {
    /**
     * With autoGenerate, inserting an entity whose id is 0 lets Room assign the next id.
     */
    @PrimaryKey(autoGenerate = true)
    var DATABASE_ID: Int = 0

    var countryCodes: ArrayList<CountryCodes?>? = ArrayList()
}
