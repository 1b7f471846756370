/*
 * Caches the drawer menu reply as a single Room row, with its status strings and lists of nested
 * objects. DataConverter turns each list or array into a storable column.
 */
package com.ralberia.app51718.ModelClasses.GenericDrawer

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.ralberia.app51718.RoomDatabase.DataConverter

/**
 * The cached drawer menu (Room row). data is a field with an explicit setData() because Kotlin
 * callers call the setter.
 */
@Entity(tableName = "DrawerItems")
@TypeConverters(DataConverter::class)
class DrawerItems {
    @PrimaryKey(autoGenerate = true)
    var DATABASE_ID: Int = 0

    var error: String? = ""
    var msg: String? = ""
    var success: String? = ""
    var mainCategory: ArrayList<MainCategory?>? = ArrayList()

    @JvmField
    var data: Array<Data>? = null

    var banners: ArrayList<Banners?>? = ArrayList()
    var shareAppData: ArrayList<ShareContent?>? = ArrayList()
    var isImagesAttached: Boolean = false

    fun setData(data: Array<Data>?) {
        this.data = data
    }
}
