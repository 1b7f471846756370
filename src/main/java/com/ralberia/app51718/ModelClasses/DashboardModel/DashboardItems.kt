/*
 * Maps one dashboard section from JSON and caches it as a row of dashboard_table. The nested style
 * and product list are not plain columns, so DataConverter turns them into storable values.
 */
package com.ralberia.app51718.ModelClasses.DashboardModel

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.ralberia.app51718.ModelClasses.products.Product
import com.ralberia.app51718.RoomDatabase.DataConverter

/**
 * One dashboard section (Gson) and its cached Room row; the JSON "position" is the column the DAO
 * orders by. name is a field with an explicit getName() because Kotlin callers call the getter.
 */
@Entity(tableName = "dashboard_table")
@TypeConverters(DataConverter::class)
class DashboardItems {
    /**
     * Stays 0 until insert, when Room assigns the next key because autoGenerate is on.
     */
    @PrimaryKey(autoGenerate = true)
    var DATABASE_ID: Int = 0

    @JvmField
    var name: String? = ""

    var label: String? = ""

    @ColumnInfo(name = "dashboardItemPosition")
    var position: Int? = 0

    var enable: Int = 0

    var style: Style? = Style()

    var value: ArrayList<Product>? = ArrayList()

    fun getName(): String? = name
}
