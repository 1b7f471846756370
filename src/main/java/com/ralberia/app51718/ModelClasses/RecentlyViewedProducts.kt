/*
 * Keeps the recently viewed products in Room as a single row. The whole product list is turned
 * into one column by DataConverter, so it is read and replaced as a whole.
 */
package com.ralberia.app51718.ModelClasses

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.ralberia.app51718.ModelClasses.products.Product
import com.ralberia.app51718.RoomDatabase.DataConverter

/**
 * Room row holding the recently viewed products as one JSON column.
 */
@Entity(tableName = "RecentlyViewedProducts")
@TypeConverters(DataConverter::class)
class RecentlyViewedProducts {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    var recentlyViewedProducts: ArrayList<Product> = ArrayList()
}
