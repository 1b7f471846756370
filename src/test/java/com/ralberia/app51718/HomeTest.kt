/*
 * Robolectric tests of Home's dashboard list and its bottom bar, both built from the JSON in
 * server.data(). The dashboard test waits until the Room table has rows and the list's texts
 * include every on-sale simple product. It then gives another product a sale price and calls the
 * refresh listener to see that product appear. The bar test turns off the settings item, compares
 * the visible items with those whose status is 1, and then switches tabs while checking which
 * fragments are attached. The bar test's edit is undone in a finally block.
 */
package com.ralberia.app51718

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.ralberia.app51718.Home.activity.HomeActivity
import com.ralberia.app51718.Home.fragment.HomeFragment
import com.ralberia.app51718.Login.activity.Splash
import com.ralberia.app51718.NewScreens.Fragments.ProductCategoryFragment
import com.ralberia.app51718.NewScreens.Fragments.SettingsFragment
import com.ralberia.app51718.RoomDatabase.AppDataBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Home: the dashboard the server computed, kept in Room, and the bottom bar from the store settings. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class HomeTest : ServerTest() {

    private fun home(): HomeActivity {
        Robolectric.buildActivity(Splash::class.java).setup()
        // The cast fails if Splash's first started activity is not HomeActivity.
        return open(nextStarted()) as HomeActivity
    }

    private fun texts(view: View, into: MutableList<String> = mutableListOf()): List<String> {
        // Every TextView is collected whatever its visibility, so text in hidden views counts too.
        if (view is TextView) into += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), into)
        return into
    }

    private fun dashboardRows(): Int {
        var rows = 0
        // The Room read runs on its own thread and is joined before rows is returned.
        Thread { rows = AppDataBase.getAppDatabase(RuntimeEnvironment.getApplication()).dashboardItemsDao().getDashboardArrayList().size }
            .apply { start(); join() }
        return rows
    }

    private fun simpleProducts() = server.data().getAsJsonArray("products").map { it.asJsonObject }.filter { it.get("type").asString == "simple" }

    /**
     * A product counts as on sale when its sale_price string is not empty.
     */
    private fun onSaleNames(): List<String> = simpleProducts().filter { it.get("sale_price").asString.isNotEmpty() }.map { it.get("name").asString }

    @Test
    fun dashboardShowsTheSectionsTheServerComputedAndRefreshes() {
        val home = home()
        val list = { home.findViewById<RecyclerView>(R.id.recycler_view_home) }
        // Both conditions must hold together: the cache has rows and every on-sale name is shown.
        waitFor { dashboardRows() > 0 && texts(list()).containsAll(onSaleNames()) }
        // The list stays in view: the empty cache read at the start does not bring the placeholder back over it.
        pump(300)
        assertTrue(list().isShown)
        // The "Shop by category" tiles show their categories' names.
        val categories = server.data().getAsJsonArray("product_categories").map { it.asJsonObject }.filter { it.get("parent").asInt == 0 }
        assertTrue(texts(list()).containsAll(categories.take(2).map { it.get("name").asString }))

        // A product put on sale on the server shows after a pull to refresh.
        val product = simpleProducts().first { it.get("sale_price").asString.isEmpty() && it.get("stock_status")?.asString != "outofstock" }
        // Edits the live product, so a refresh that reads the data again should find it on sale.
        product.addProperty("sale_price", "1.00")
        val refresh = home.findViewById<SwipeRefreshLayout>(R.id.swipRefreshLay)
        // SwipeRefreshLayout has no getter for its listener, so the private mListener field is
        // read by reflection and onRefresh is called without a gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor { texts(list()).contains(product.get("name").asString) }
    }

    @Test
    fun bottomBarFollowsTheStoreAndOpensEachItemsScreen() {
        val items = server.data().getAsJsonObject("store").getAsJsonObject("theme").getAsJsonObject("app_settings")
            .getAsJsonObject("app_bottom_menu").getAsJsonArray("bottom_menu_items").map { it.asJsonObject }
        val settings = items.first { it.get("item_type").asString == "settings" }
        // Status 0 hides the settings item.
        settings.addProperty("status", 0)
        try {
            val home = home()
            val bar = home.findViewById<BottomNavigationView>(R.id.navigation)
            val shown = (0 until bar.menu.size()).map { bar.menu.getItem(it) }.filter { it.isVisible }
            // Names and order must match the items with status 1 exactly.
            assertEquals(items.filter { it.get("status").asInt == 1 }.map { it.get("item_name").asString }, shown.map { it.title.toString() })
            // Home is the selected item at start.
            assertEquals(R.id.action_home, bar.selectedItemId)

            bar.selectedItemId = shown.first { it.title == "Categories" }.itemId
            pump(300)
            // Opening Categories attaches ProductCategoryFragment, and the hidden settings item
            // leaves no SettingsFragment behind.
            assertTrue(home.supportFragmentManager.fragments.any { it is ProductCategoryFragment })
            assertFalse(home.supportFragmentManager.fragments.any { it is SettingsFragment })
            // Each tab takes the place of the last one: back on Home the container holds the dashboard alone.
            bar.selectedItemId = R.id.action_home
            pump(300)
            assertEquals(listOf(HomeFragment::class.java), home.supportFragmentManager.fragments.filter { it.id == R.id.homeContainer }.map { it.javaClass })
        } finally {
            // Sets status back to 1, the value the data is expected to hold.
            settings.addProperty("status", 1)
        }
    }
}
