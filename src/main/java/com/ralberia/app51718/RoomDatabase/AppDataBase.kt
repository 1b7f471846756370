/*
 * Declares the Room database that holds six cached entity tables and hands out one shared instance
 * of it. Callers get the database from getAppDatabase and then reach each table through its DAO
 * accessor.
 */
package com.ralberia.app51718.RoomDatabase

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.ralberia.app51718.ModelClasses.CountryCodeArrayList
import com.ralberia.app51718.ModelClasses.DashboardModel.DashboardItems
import com.ralberia.app51718.ModelClasses.GenericDrawer.DrawerItems
import com.ralberia.app51718.ModelClasses.GenericFilter.BlogCategoryListData
import com.ralberia.app51718.ModelClasses.GenericFilter.CategoryListData
import com.ralberia.app51718.ModelClasses.RecentlyViewedProducts

/**
 * Because of fallbackToDestructiveMigration below, changing this version with no migration makes
 * Room drop and rebuild every table, so cached rows are lost. exportSchema false means no schema
 * file is written.
 */
@Database(
    entities = [RecentlyViewedProducts::class, DashboardItems::class, DrawerItems::class, CountryCodeArrayList::class, CategoryListData::class,BlogCategoryListData::class],
    version = 13,
    exportSchema = false
)
abstract class AppDataBase : RoomDatabase() {

    abstract fun recentlyViewedDao(): RecentlyViewedDao
    abstract fun dashboardItemsDao(): DashboardItemsDao
    abstract fun drawerItemsDao(): DrawerItemsDao
    abstract fun countryCodesDao(): CountryCodesDao
    abstract fun categorylist(): CategoryListDao
    abstract fun blogcategorylist(): BlogCategoryListDao

    companion object {
        private lateinit var instance: AppDataBase

        /**
         * Builds the database on the first call only and returns the same instance after that. It
         * keeps the application context rather than the caller's, so an activity passed in is not
         * held.
         */
        fun getAppDatabase(context: Context): AppDataBase {
            if (!::instance.isInitialized) {
                instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDataBase::class.java, "appmysite_db"
                )
                    .fallbackToDestructiveMigration()
                    .build()
            }
            return instance
        }
    }
}
