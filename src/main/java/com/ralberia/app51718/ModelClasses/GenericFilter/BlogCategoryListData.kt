/*
 * Caches the blog category tree in Room as a single row. The whole list of Data nodes, including
 * their nested sub_categories, goes into one column through DataConverter.
 */
package com.ralberia.app51718.ModelClasses.GenericFilter

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.ralberia.app51718.ModelClasses.GenericDrawer.Data
import com.ralberia.app51718.RoomDatabase.DataConverter

/**
 * Room row caching the blog category tree as one JSON column.
 */
@Entity(tableName = "BlogCategoryListData")
@TypeConverters(DataConverter::class)
class BlogCategoryListData {
    @PrimaryKey(autoGenerate = true)
    var DATABASE_ID: Int = 0

    var data: ArrayList<Data> = ArrayList()
}
