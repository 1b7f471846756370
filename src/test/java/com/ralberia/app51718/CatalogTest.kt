/*
 * Drives the catalog screens under Robolectric against the test server from ServerTest, checking
 * what the views show against the server's JSON data. Each test starts at Splash and reaches Home,
 * or opens a screen directly by intent. Small helpers read state out of views: texts walks a view
 * tree, names and tap work a MultiLevelListView through its adapter, and products, productNames
 * and row read a product list's PaginationAdapter. Tests that change the shared server data or the
 * SharedPreference singleton put it back in a finally block, because every later test reads the
 * same data.
 */
package com.ralberia.app51718

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ralberia.app51718.CustomViews.PaginationAdapter
import com.ralberia.app51718.Home.activity.ActivityShorting
import com.ralberia.app51718.Home.activity.HomeActivity
import com.ralberia.app51718.Home.activity.NewProductDetailsActivity
import com.ralberia.app51718.Home.activity.ProductsActivity
import com.ralberia.app51718.Login.activity.Splash
import com.ralberia.app51718.NewScreens.Fragments.ProductCategoryFragment
import com.ralberia.app51718.NewScreens.Fragments.ProductCategoryReplacementActivity
import com.ralberia.app51718.NewScreens.Fragments.SearchReplacementActivity
import com.ralberia.app51718.NewScreens.VariationActivity
import com.ralberia.app51718.RoomDatabase.AppDataBase
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.breadcrumbs.krumbsview.KrumbsView
import com.ralberia.app51718.constants.Constants
import com.ralberia.app51718.drawer.data.BaseItem
import com.ralberia.app51718.structure.MultiLevelListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The catalog: category tree, product lists (paging, sorting), product search and product details. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class CatalogTest : ServerTest() {

    private fun home(): HomeActivity {
        // Setting up Splash makes it start Home; nextStarted hands over that intent and open
        // builds Home from it, the same way Home comes up at launch.
        Robolectric.buildActivity(Splash::class.java).setup()
        return open(nextStarted()) as HomeActivity
    }

    /**
     * Depth-first walk that collects the text of every shown TextView, parents before children.
     * Hidden views are skipped, so assertions see only what a user could read. The default list is
     * made once per outer call and then passed down the recursion.
     */
    private fun texts(view: View, into: MutableList<String> = mutableListOf()): List<String> {
        if (view is TextView && view.isShown) into += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), into)
        return into
    }

    /**
     * Reads names from the adapter rather than from child views, so it covers every item the list
     * holds, not only the rows that are laid out on screen.
     */
    private fun names(list: MultiLevelListView) = (0 until list.adapter.count).map { (list.adapter.getItem(it) as BaseItem).name }

    private fun tap(list: MultiLevelListView, name: String) {
        // An unknown name gives index -1 here.
        val i = names(list).indexOf(name)
        // The row comes from the adapter's getView with no recycled view, so the click reaches the
        // list's item listener even when the row has not been laid out.
        list.performItemClick(list.adapter.getView(i, null, list), i, i.toLong())
    }

    /**
     * The cast gives access to getProduct, which the name lookups need; a list with any other
     * adapter type throws here.
     */
    private fun products(activity: Activity) = activity.findViewById<RecyclerView>(R.id.productsRecycler).adapter as PaginationAdapter

    /**
     * The !! makes a position without a product throw, which fails the test at once instead of
     * comparing nulls.
     */
    private fun productNames(activity: Activity) = products(activity).let { a -> (0 until a.itemCount).map { a.getProduct(it)!!.name } }

    /** The shown row of the product named [name] in a product list. */
    private fun row(activity: Activity, name: String): View {
        val recycler = activity.findViewById<RecyclerView>(R.id.productsRecycler)
        val i = productNames(activity).indexOf(name)
        // Scrolling first is needed because findViewHolderForAdapterPosition only finds holders
        // that are currently bound.
        recycler.scrollToPosition(i)
        var holder: RecyclerView.ViewHolder? = null
        // The layout after the scroll happens on a later pass of the loop, so the lookup is
        // retried until a holder exists.
        waitFor { holder = recycler.findViewHolderForAdapterPosition(i); holder != null }
        return holder!!.itemView
    }

    /**
     * The category id goes in as an Int inside the Const.extra Bundle, next to a title.
     */
    private fun productsOf(category: Int) = Intent(RuntimeEnvironment.getApplication(), ProductsActivity::class.java)
        .putExtra(Const.extra, Bundle().apply { putString(Constants.TITLE, "T"); putInt(Constants.CATEGORY_ID, category) })

    /**
     * The products as the test server holds them, so expected values come from the same data the
     * app reads.
     */
    private fun serverProducts() = server.data().getAsJsonArray("products").map { it.asJsonObject }

    @Test
    fun categoriesDrillDownWithBreadcrumbsAndALeafOpensItsProducts() {
        Robolectric.buildActivity(Splash::class.java).setup()
        // Home is built from Splash's started intent with the controller kept, so the test can
        // pause and resume it at the end.
        val homeScreen = Robolectric.buildActivity(HomeActivity::class.java, nextStarted()).setup()
        val home = homeScreen.get()
        val bar = home.findViewById<BottomNavigationView>(R.id.navigation)
        // The tab is found by its menu title rather than a fixed id. Setting selectedItemId goes
        // through the bar's normal selection, which shows the Categories fragment.
        bar.selectedItemId = (0 until bar.menu.size()).map { bar.menu.getItem(it) }.first { it.title == "Categories" }.itemId
        var fragment: ProductCategoryFragment? = null
        // The fragment is attached asynchronously, so the wait ends only once it exists and its
        // view has been created.
        waitFor { fragment = home.supportFragmentManager.fragments.filterIsInstance<ProductCategoryFragment>().firstOrNull(); fragment?.view != null }
        val list = fragment!!.requireView().findViewById<MultiLevelListView>(R.id.multiLevelMenu)
        // Expected top level: the categories with parent 0, with the escaped &amp; in server names
        // turned back into &, as the list displays them.
        val roots = server.data().getAsJsonArray("product_categories").map { it.asJsonObject }
            .filter { it.get("parent").asInt == 0 }.map { it.get("name").asString.replace("&amp;", "&") }
        // containsAll allows the list to hold rows besides the roots.
        waitFor { list.adapter != null && names(list).containsAll(roots) }
        // The tab's title has room beside the search icon, though the header's cart is hidden.
        assertTrue(fragment!!.requireView().findViewById<View>(R.id.toolbar_title).width > 0)

        // Tapping a parent replaces the list with its children; in the data, Clothing's only child
        // is Hoodies.
        tap(list, "Clothing")
        assertEquals(listOf("Hoodies"), names(list))
        val crumbs = fragment!!.requireView().findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)
        // The breadcrumbs start with the tab title and gain one crumb for each category entered.
        assertEquals(listOf("Categories", "Clothing"), crumbs.items.map { it.title })

        // The first crumb leads back up to the top level.
        ((crumbs.getChildAt(0) as LinearLayout).getChildAt(0) as TextView).performClick()
        assertTrue(names(list).containsAll(roots))
        // Back at the top level, the breadcrumb bar is hidden entirely.
        assertEquals(View.GONE, crumbs.visibility)

        tap(list, "Clothing")
        tap(list, "Hoodies")
        // Tapping a leaf starts ProductsActivity instead of descending further.
        val next = nextStarted()
        assertEquals(ProductsActivity::class.java.name, next.component!!.className)
        val products = open(next)
        // Compared as sets, so the order the server returns does not matter.
        waitFor { productNames(products).toSet() == setOf("Classic Hoodie", "Zip Hoodie") }

        // Back from the product list: Home's resume rebuilds the side menu, not the tab's list.
        homeScreen.pause().resume()
        // The tab's list still shows the level it was on before the product list opened.
        assertEquals(listOf("Hoodies"), names(list))
    }

    @Test
    fun productListPagesToTheEndAndSortsOnTheServer() {
        // Category 90 gets 13 products. The checks below first wait for 10 rows, then scroll to
        // load the rest, so the list needs more than one page to reach all 13.
        val category = JsonObject().apply { addProperty("id", 90); addProperty("name", "Paged"); addProperty("slug", "paged"); addProperty("parent", 0); addProperty("description", ""); addProperty("image", "") }
        server.data().getAsJsonArray("product_categories").add(category)
        val added = (1..13).map { n ->
            JsonObject().apply {
                addProperty("id", 900 + n); addProperty("name", "Paged $n"); addProperty("slug", "paged-$n"); addProperty("type", "simple")
                // Prices are (n*7)%13+1, which is distinct for n from 1 to 13 because 7 and 13 are
                // coprime. For example, n=1 gives 8.00, n=11 gives 13.00 and n=13 gives 1.00, so
                // the price sort has exactly one answer.
                addProperty("regular_price", "%d.00".format((n * 7) % 13 + 1)); addProperty("sale_price", ""); addProperty("date", "2024-01-01")
                add("categories", JsonArray().apply { add(90) }); add("images", JsonArray()); add("attributes", JsonArray())
            }
        }
        added.forEach { server.data().getAsJsonArray("products").add(it) }
        try {
            home()
            val list = open(productsOf(90))
            waitFor { products(list).itemCount >= 10 }
            // Scrolling to the tenth row reaches the end of what is loaded, which makes the
            // adapter fetch the next page.
            list.findViewById<RecyclerView>(R.id.productsRecycler).scrollToPosition(9)
            waitFor { products(list).itemCount == 13 }
            // After a pause the count must still be 13, so reaching the end again adds neither a
            // duplicate page nor extra rows.
            pump(300)
            assertEquals(13, products(list).itemCount)

            list.findViewById<View>(R.id.sortLay).performClick()
            // The sort screen's intent is kept so that a result can be handed back to the list for
            // it.
            val sortIntent = nextStarted()
            val sort = open(sortIntent) as ActivityShorting
            val options = sort.findViewById<RecyclerView>(R.id.rv_shortingdata)
            val desc = (0 until options.childCount).map { options.getChildAt(it) }.first { texts(it).contains("Sort by price (desc)") }
            desc.performClick()
            // Choosing an option finishes the sort screen at once.
            assertTrue(sort.isFinishing)
            // Robolectric does not pass results between activities, so the result is delivered to
            // the list by hand. It is RESULT_CANCELED, yet the list still re-sorts; the finally
            // block resets the shortingValue preference.
            shadowOf(list).receiveResult(sortIntent, Activity.RESULT_CANCELED, null)
            // Expected order: highest regular price first, so Paged 11 at 13.00 comes first and
            // Paged 13 at 1.00 comes last.
            val expected = added.sortedWith(compareByDescending<JsonObject> { it.get("regular_price").asString.toDouble() }.thenByDescending { it.get("id").asInt })
                .map { it.get("name").asString }
            waitFor { products(list).itemCount >= 10 }
            list.findViewById<RecyclerView>(R.id.productsRecycler).scrollToPosition(9)
            // Comparing the whole list across both pages shows the order comes from the server,
            // not from sorting each page on its own.
            waitFor { productNames(list) == expected }
        } finally {
            // Runs even when an assertion fails, restoring the saved sort choice and removing the
            // category and products added above.
            SharedPreference.getInstance().putString("shortingValue", "")
            added.forEach { server.data().getAsJsonArray("products").remove(it) }
            server.data().getAsJsonArray("product_categories").remove(category)
        }
    }

    @Test
    fun productRowsPlaceThePriceAndShowSaleAndStockLabels() {
        home()
        val accessories = open(productsOf(13))
        waitFor { productNames(accessories).containsAll(listOf("Beanie", "Leather Belt")) }
        val beanie = row(accessories, "Beanie")
        // Beanie is on sale: the sale price fills productSalePrice, the regular price fills
        // productOriginalPrice, and the label is the discount (20-15)/20 = 25%.
        assertEquals("$15.00", beanie.findViewById<TextView>(R.id.productSalePrice).text.toString())
        assertEquals("$20.00", beanie.findViewById<TextView>(R.id.productOriginalPrice).text.toString())
        assertEquals("25% \n OFF", beanie.findViewById<TextView>(R.id.saleLabel).text.toString())
        // In stock, so the out-of-stock marker is hidden. The belt is the reverse and has no sale
        // label.
        assertEquals(View.GONE, beanie.findViewById<View>(R.id.outofstock).visibility)
        val belt = row(accessories, "Leather Belt")
        assertEquals(View.VISIBLE, belt.findViewById<View>(R.id.outofstock).visibility)
        assertEquals(View.GONE, belt.findViewById<View>(R.id.saleLabel).visibility)
        val tote = row(accessories, "Canvas Tote Bag")
        // A variable product shows its lowest and highest price as a range.
        assertEquals("$19.00 - $24.00", tote.findViewById<TextView>(R.id.productSalePrice).text.toString())

        val settings = SharedPreference.getInstance().wooCommerceSettingsList
        // Storing right_space as the currency position puts the symbol after the amount with a
        // space, in both single prices and ranges. A newly opened list shows the change.
        settings.first { it.id == "woocommerce_currency_pos" }.value = "right_space"
        SharedPreference.getInstance().setWooCommerceSettingsList(settings)
        val placed = open(productsOf(13))
        waitFor { productNames(placed).contains("Beanie") }
        assertEquals("15.00 $", row(placed, "Beanie").findViewById<TextView>(R.id.productSalePrice).text.toString())
        assertEquals("19.00 $ - 24.00 $", row(placed, "Canvas Tote Bag").findViewById<TextView>(R.id.productSalePrice).text.toString())
    }

    @Test
    fun searchOpensTheListForAKeywordAndKeepsRecentSearches() {
        val home = home()
        // On Home, the userProfile view opens the search screen.
        home.findViewById<View>(R.id.userProfile).performClick()
        val search = open(nextStarted())
        assertTrue(search is SearchReplacementActivity)
        pump(200)
        val field = search.findViewById<EditText>(R.id.searchEditext)

        // A blank query is refused: pressing search with only spaces starts no activity.
        field.setText("   ")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        pump(100)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity())

        field.setText("hoodie")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val next = nextStarted()
        // The keyword reaches the results list as the searchKeyword extra.
        assertEquals("hoodie", next.getStringExtra("searchKeyword"))
        val results = open(next)
        waitFor { productNames(results).toSet() == setOf("Classic Hoodie", "Zip Hoodie") }

        // The search screen is still alive behind the results, and its history now holds the
        // keyword.
        val history = search.findViewById<RecyclerView>(R.id.history_recycler)
        pump(100)
        assertEquals(listOf("hoodie"), texts(history))
        // Removing the entry empties both the adapter and the stored searchArrayList.
        history.getChildAt(0).findViewById<ImageView>(R.id.removeSearch).performClick()
        pump(100)
        assertEquals(0, history.adapter!!.itemCount)
        assertTrue(SharedPreference.getInstance().searchArrayList.isEmpty())
    }

    @Test
    fun standaloneCategoriesShowTheSubtreeOfTheirCategory() {
        home()
        // This host takes the category id as a String in the "extra" bundle, unlike
        // ProductsActivity's Int. The DASHBOARD bundle's section label becomes the toolbar title.
        val host = open(Intent(RuntimeEnvironment.getApplication(), ProductCategoryReplacementActivity::class.java)
            .putExtra("extra", Bundle().apply { putString(Constants.CATEGORY_ID, "11") })
            .putExtra(Constants.DASHBOARD, Bundle().apply { putString(Constants.SECTION_NAME_LABEL, "Shop") })) as ProductCategoryReplacementActivity
        var fragment: ProductCategoryFragment? = null
        waitFor { fragment = host.supportFragmentManager.fragments.filterIsInstance<ProductCategoryFragment>().firstOrNull(); fragment?.view != null }
        val list = fragment!!.requireView().findViewById<MultiLevelListView>(R.id.multiLevelMenu)
        // Only the subtree of category 11 is listed, starting at its children.
        waitFor { list.adapter != null && names(list) == listOf("Hoodies") }
        assertEquals("Shop", fragment!!.requireView().findViewById<TextView>(R.id.toolbar_title).text.toString())
    }

    private fun details(category: Int, name: String): Activity {
        // Opens the product list of category, taps the row of name and returns the details screen
        // once its description has loaded from the server.
        val list = open(productsOf(category))
        waitFor { productNames(list).contains(name) }
        row(list, name).findViewById<View>(R.id.productmainlayout).performClick()
        val details = open(nextStarted())
        assertTrue(details is NewProductDetailsActivity)
        waitFor { details.findViewById<TextView>(R.id.productDescription).text.isNotEmpty() }
        return details
    }

    @Test
    fun detailsPickAVariationAddItToTheCartAndRecordTheProduct() {
        home()
        val details = details(12, "Classic Hoodie")
        val price = details.findViewById<TextView>(R.id.productSalePrice)
        val stock = details.findViewById<TextView>(R.id.stockStatus)
        val attribute = details.findViewById<LinearLayout>(R.id.attributesLay).getChildAt(0)
        // Before a variation is chosen, the variable product shows its price range.
        assertEquals("$45.00 - $49.00", price.text.toString())
        val related = details.findViewById<RecyclerView>(R.id.relatedRecycler)
        waitFor { related.adapter?.itemCount == 1 }
        assertTrue(texts(related).contains("Zip Hoodie"))

        // Opens the attribute picker, checks that it offers sizes S, M and L, chooses option and
        // hands the picker's result back to details by hand.
        fun pick(option: String) {
            attribute.performClick()
            val request = nextStarted()
            val picker = open(request) as VariationActivity
            val rows = picker.findViewById<RecyclerView>(R.id.recycler_variation)
            assertEquals(setOf("S", "M", "L"), texts(rows).toSet())
            (0 until rows.childCount).map { rows.getChildAt(it) }.first { texts(it).contains(option) }.performClick()
            assertTrue(picker.isFinishing)
            shadowOf(details).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        }
        val addToCart = details.findViewById<View>(R.id.addToCart)
        // Adding before a size is chosen is refused with a toast that names the missing attribute.
        addToCart.performClick()
        assertEquals("Please choose: Size", ShadowToast.getTextOfLatestToast())
        pick("L")
        assertEquals("$49.00", price.text.toString())
        assertEquals("Out of stock", stock.text.toString())
        // Size L is out of stock, so adding leaves the cart empty.
        addToCart.performClick()
        assertTrue(SharedPreference.getInstance().cartProductsArrayList.isEmpty())
        pick("M")
        assertEquals("$45.00", price.text.toString())
        assertEquals("In stock", stock.text.toString())
        addToCart.performClick()
        val line = SharedPreference.getInstance().cartProductsArrayList.single()
        // The cart line holds the variation id 1012, the parent product 101 and quantity 1.
        assertEquals(listOf(1012, 101, 1), listOf(line.id, line.parentId, line.quantity))
        assertEquals("M", line.defaultAttribute!!.single().option)

        var recent: List<Int?> = emptyList()
        // The Room query runs on its own thread because Room rejects queries on the main thread by
        // default; join waits for it to finish.
        Thread { recent = AppDataBase.getAppDatabase(details).recentlyViewedDao().getRecentlyViewedProducts().recentlyViewedProducts.map { it.id } }
            .apply { start(); join() }
        // The product just opened is first among the recently viewed, and it is listed only once.
        assertEquals(101, recent.first())
        assertEquals(recent.distinct(), recent)
    }

    @Test
    fun addToCartRefusesMoreThanTheStock() {
        home()
        val details = details(12, "Zip Hoodie")
        // The limit is read from the server data, so the test follows whatever stock the data file
        // gives.
        val stockQuantity = serverProducts().first { it.get("name").asString == "Zip Hoodie" }.get("stock_quantity").asInt
        val plus = details.findViewById<View>(R.id.qtyPlus)
        // The quantity stops at the stock quantity, and the toast reports the limit.
        repeat(stockQuantity) { plus.performClick() }
        assertEquals(stockQuantity.toString(), details.findViewById<TextView>(R.id.qty).text.toString())
        assertEquals("$stockQuantity in stock", ShadowToast.getTextOfLatestToast())

        val addToCart = details.findViewById<View>(R.id.addToCart)
        addToCart.performClick()
        assertEquals(stockQuantity, SharedPreference.getInstance().cartProductsArrayList.single().quantity)
        // Lowering the quantity by one and adding again would still exceed the stock together with
        // what is already in the cart. For example, with a stock of 5, that is 5 in the cart plus
        // 4 more. So it is refused and the cart line keeps its quantity.
        details.findViewById<View>(R.id.qtyMinus).performClick()
        addToCart.performClick()
        assertEquals("Only $stockQuantity in stock ($stockQuantity already in your cart)", ShadowToast.getTextOfLatestToast())
        assertEquals(stockQuantity, SharedPreference.getInstance().cartProductsArrayList.single().quantity)
    }
}
