/*
 * Loads the drawer items through the Room database's drawerItemsDao on the calling thread. It
 * stores them in drawerItems on the wrapping runnable's HomeActivity.
 */
package com.ralberia.app51718.Home.activity

import com.ralberia.app51718.RoomDatabase.AppDataBase

internal class HomeOnResumeDrawerRunnable(private val runnable: HomeOnResumeRunnable) : Runnable {
    override fun run() {
        runnable.activity.drawerItems = AppDataBase.getAppDatabase(runnable.activity).drawerItemsDao().getDrawer()
    }
}
