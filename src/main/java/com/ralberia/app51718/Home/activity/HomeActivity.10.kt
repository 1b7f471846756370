package com.ralberia.app51718.Home.activity

import android.content.Intent
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralberia.app51718.ForcedUpdateChecker
import com.ralberia.app51718.Home.fragment.HomeFragment
import com.ralberia.app51718.Login.activity.LoginActivity
import com.ralberia.app51718.ModelClasses.GenericDrawer.DrawerItems
import com.ralberia.app51718.R
import com.ralberia.app51718.RoomDatabase.AppDataBase
import com.ralberia.app51718.Utils.Network.NetworkCall
import com.ralberia.app51718.constants.Constants
import com.ralberia.app51718.presenter.ScreenRemove
import com.ralberia.app51718.structure.ItemInfo
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack,
    ForcedUpdateChecker.OnUpdateNeededListener,
    BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove {
    var drawerItems: DrawerItems? = null
    private var fetchingMenu = false
    private var initial_launch = false

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // Clears the in-progress flag so the failed menu fetch is no longer marked as running.
        fetchingMenu = false
        Log.e("errorcallback :", "$jsonstring apitype : $apitype")
    }

    /**
     * This blocks the calling thread for up to 800 ms while the setup task runs.
     */
    private fun setupHome() {
        val executorService =
            Executors.newSingleThreadExecutor()
        executorService.submit(SetupHomeRunnable(this))
        executorService.shutdown()
        try {
            // Give the setup task a short time to finish before continuing
            if (!executorService.awaitTermination(800, TimeUnit.MILLISECONDS)) {
                // If the task is still running after 800 ms, it is asked to stop by interrupt.
                // Setup below goes on whether or not it finished.
                executorService.shutdownNow()
            }
        } catch (e: InterruptedException) {
            executorService.shutdownNow()
        }
        initial_launch = true
        getGenericNavItems()
        getDashboardItems()
        InitSearchView()
        setMarker()
    }

    private fun setDashboardRecyclerview() {
        try {
            // The cast throws if the container is empty or holds another fragment type. That error
            // is caught and only printed.
            val homeFragment = supportFragmentManager.findFragmentById(R.id.homeContainer) as HomeFragment
            homeFragment.disableShimmer()
            homeFragment.setRecyclerAdapter()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun disableSwipe() {
        try {
            // Any failure, including a missing fragment, is ignored.
            val homeFragment = supportFragmentManager.findFragmentById(R.id.homeContainer) as HomeFragment
            homeFragment.swipRefreshLay?.isRefreshing = false
        } catch (e: Exception) {
        }
    }

    private fun updateRecyclerview() {
        // With no try here, this throws if the container is empty or holds another fragment type.
        val homeFragment = supportFragmentManager.findFragmentById(R.id.homeContainer) as HomeFragment
        homeFragment.disableShimmer()
        homeFragment.setRecyclerAdapter()
    }

    fun setDashboard() {
        val fragmentManager = supportFragmentManager
        fragmentManager.findFragmentByTag(Constants.homeFragment)
        // Load the drawer items from the database and wait for the result
        val thread = Thread {
            val db = AppDataBase.getAppDatabase(this)
            drawerItems = db.drawerItemsDao().getDrawer()
        }
        thread.start()
        try {
            // The caller blocks until the read ends. Join also makes the drawerItems written on
            // the other thread visible here.
            thread.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    fun sendToLoginScreen() {
        startActivity(Intent(this, LoginActivity::class.java))
        // Finishing removes Home from the back stack, so Back does not return to it.
        finish()
    }

    private fun noStoreFound() {
        Log.d("HomeActivity", "Going to Nostore")
        startActivity(Intent(this@HomeActivity, NoStoreFoundActivity::class.java))
        finish()
    }

    /**
     * Levels and indexes are shown 1-based. For example, level 0, idxInLevel 2 and levelSize 5
     * give "level[1], idx in level[3/5]".
     */
    private fun getItemInfoDsc(info: ItemInfo): String {
        val dsc = StringBuilder()
        dsc.append(
            String.format(
                "level[%d], idx in level[%d/%d]",
                info.level + 1,
                info.idxInLevel + 1,
                info.levelSize
            )
        )
        if (info.isExpandable) {
            dsc.append(String.format(", expanded[%b]", info.isExpanded))
        }
        return dsc.toString()
    }

    companion object
}
