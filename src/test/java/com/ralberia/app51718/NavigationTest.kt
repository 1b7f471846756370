/*
 * Robolectric tests of Home's header search, the side menu built from server data, the update
 * dialog driven by remote config values, the multisite store picker and the no-store screen.
 * home() clears the saved store first, so every start goes through Splash and the server again.
 * rows and click build each ListView row through the adapter's getView, so rows outside the screen
 * count too. Tests change store settings, remote config values, subscription add-ons or
 * preferences, and undo each change in a finally block.
 */
package com.ralberia.app51718

import android.content.DialogInterface
import android.content.Intent
import android.text.Html
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.JsonObject
import com.ralberia.app51718.Home.activity.Activity_MultiSite
import com.ralberia.app51718.Home.activity.HomeActivity
import com.ralberia.app51718.Home.activity.NoStoreFoundActivity
import com.ralberia.app51718.Home.activity.ProductsActivity
import com.ralberia.app51718.Home.activity.WebViewActivity
import com.ralberia.app51718.NewScreens.CustomWebviewActivity
import com.ralberia.app51718.Login.activity.Splash
import com.ralberia.app51718.NewScreens.Fragments.SearchReplacementActivity
import com.ralberia.app51718.NewScreens.SideMenuActivity
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants
import com.ralberia.app51718.structure.MultiLevelListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Home's header and side menu, the update check, the store picker and the no-store screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class NavigationTest : ServerTest() {

    /** The app's start; the store saved by an earlier test is dropped so that Splash loads the server's. */
    private fun home(): HomeActivity {
        SharedPreference.getInstance().setSelectedStore(null)
        Robolectric.buildActivity(Splash::class.java).setup()
        return open(nextStarted()) as HomeActivity
    }

    private fun store() = server.data().getAsJsonObject("store")

    /**
     * Looks up a row by its numeric id; first throws if the table has no such id.
     */
    private fun named(table: String, id: Int) =
        server.data().getAsJsonArray(table).map { it.asJsonObject }.first { it.get("id").asInt == id }

    private fun rows(list: ListView): List<String> = (0 until list.adapter.count).map {
        // Each row is built fresh with a null convertView and read from its dataItemName text.
        list.adapter.getView(it, null, list).findViewById<TextView>(R.id.dataItemName).text.toString()
    }

    private fun click(list: ListView, label: String) {
        val i = rows(list).indexOf(label)
        // On failure, the message lists every row that was found.
        assertTrue("no row $label in ${rows(list)}", i >= 0)
        // Clicks with a newly built view; the position doubles as the item id.
        list.performItemClick(list.adapter.getView(i, null, list), i, i.toLong())
    }

    private fun sideMenu(home: HomeActivity): Pair<SideMenuActivity, MultiLevelListView> {
        // Every call opens a new SideMenuActivity from the hamburger and returns it together with
        // its list.
        home.findViewById<View>(R.id.hamburger).performClick()
        val menu = open(nextStarted()) as SideMenuActivity
        return menu to menu.findViewById(R.id.multiLevelMenu)
    }

    @Test
    fun sideMenuIsTheServersMenuAndItsRowsOpenTheirScreens() {
        val home = home()
        // drawerItems is filled once the menu data has arrived.
        waitFor { home.drawerItems != null }
        val (_, list) = sideMenu(home)
        val cat11 = named("product_categories", 11).get("name").asString
        val cat12 = named("product_categories", 12).get("name").asString
        val app = RuntimeEnvironment.getApplication()
        // The call, email and share rows are labelled with string resources.
        val fixed = listOf(app.getString(R.string.call), app.getString(R.string.userEmail), app.getString(R.string.share))
        assertEquals(cat11, rows(list).first())
        assertTrue(rows(list).containsAll(listOf(named("product_categories", 13).get("name").asString, "New album: Night Drive") + fixed))

        // A sub-menu opens under its row and closes again.
        click(list, cat11)
        // Opening category 11 puts its subcategory 12 right below it, at index 1.
        assertEquals(cat12, rows(list)[1])
        click(list, cat11)
        assertTrue(cat12 !in rows(list))

        click(list, app.getString(R.string.call))
        val dial = nextStarted()
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The call row opens the dialer with the store's number.
        assertEquals("tel:+1 555 0100", dial.data.toString())

        val (_, again) = sideMenu(home)
        click(again, named("product_categories", 13).get("name").asString)
        val products = nextStarted()
        assertEquals(ProductsActivity::class.java.name, products.component!!.className)
        // The category id is passed as an Int under Const.extra.
        assertEquals(13, products.getBundleExtra(Const.extra)!!.getInt(Constants.CATEGORY_ID))

        // A page of the menu shows under its title, in the native mode.
        click(sideMenu(home).second, "About Us")
        val page = open(nextStarted())
        assertEquals("About Us", page.findViewById<TextView>(R.id.toolbar_title).text.toString())
        assertTrue(shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL!!.data.contains("A small shop for everyday clothing"))
    }

    @Test
    fun customMenuListsCategoriesAndTheIncludedPagesWhichOpenByTheWebViewFlag() {
        val settings = store().getAsJsonObject("theme").getAsJsonObject("app_settings")
        val menu = settings.getAsJsonObject("menu")
        val cms = settings.getAsJsonObject("cms_settings")
        // Switches to the custom menu with both categories and pages enabled.
        menu.addProperty("menu_type", "custom")
        menu.getAsJsonObject("custom_menu_categories").addProperty("enable", true)
        menu.getAsJsonObject("custom_menu_pages").addProperty("enable", true)
        try {
            val tops = server.data().getAsJsonArray("product_categories").map { it.asJsonObject }
                .filter { it.get("parent").asInt == 0 }.map { it.get("name").asString }
            var home = home()
            // Loaded means the drawer titles equal the top-level category names in order and two
            // pages are cached in preferences.
            val loaded = { home.drawerItems?.data?.map { it.title } == tops && SharedPreference.getInstance().pagesdataArrayList.size == 2 }
            waitFor(done = loaded)
            var (_, list) = sideMenu(home)
            // Rows show names with HTML entities decoded, so "&amp;" is shown as "&".
            val shown = tops.map { Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY).toString() }
            // The top-level categories come first, then the two included pages.
            assertEquals(shown + listOf("About Us", "Shipping & Returns"), rows(list).take(tops.size + 2))
            assertTrue("Terms and Conditions" !in rows(list))

            click(list, "Shipping & Returns")
            val native = nextStarted()
            assertEquals(WebViewActivity::class.java.name, native.component!!.className)
            // With the web view flag off, the page opens natively with its id, "9".
            assertEquals("9", native.getBundleExtra("extra")!!.getString("page_id"))

            // The flag is read when Home starts, so Home is started again after it is set.
            cms.addProperty("enable_web_view_interface_bool", "1")
            home = home()
            waitFor(done = loaded)
            list = sideMenu(home).second
            click(list, "About Us")
            val web = nextStarted()
            // With the flag on, the same kind of row opens CustomWebviewActivity with a link.
            assertEquals(CustomWebviewActivity::class.java.name, web.component!!.className)
            assertTrue(web.getBundleExtra("extra")!!.getString("link")!!.isNotEmpty())
        } finally {
            menu.addProperty("menu_type", "")
            menu.getAsJsonObject("custom_menu_categories").addProperty("enable", false)
            menu.getAsJsonObject("custom_menu_pages").addProperty("enable", false)
            cms.addProperty("enable_web_view_interface_bool", "0")
        }
    }

    @Test
    fun headerSearchOpensProductsForAKeywordAndNothingForABlank() {
        val home = home()
        // The store's name has room in the header and the search icon keeps to the end, though the cart is hidden.
        val header = home.findViewById<View>(R.id.homeLay)
        // Waits for layout so that the widths are real.
        waitFor { header.width > 0 }
        assertTrue(home.findViewById<View>(R.id.appnametext).width > 0)
        // The profile icon's right edge equals the header width, so it sits at the end.
        assertEquals(header.width, home.findViewById<View>(R.id.userProfile).right)
        // The prompt opens the field and the cross closes it again.
        home.findViewById<View>(R.id.searchProductsLay).performClick()
        // Tapping the prompt hides searchParentlay.
        assertEquals(View.GONE, home.findViewById<View>(R.id.searchParentlay).visibility)
        home.findViewById<View>(R.id.closeSearch).performClick()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.searchParentlay).visibility)
        val field = home.findViewById<EditText>(R.id.searchEditText)
        field.setText("   ")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        pump(200)
        // A blank keyword starts nothing.
        assertNull(shadowOf(home).nextStartedActivity)

        field.setText(" album ")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val search = nextStarted()
        assertEquals(ProductsActivity::class.java.name, search.component!!.className)
        // The keyword arrives trimmed.
        assertEquals("album", search.getStringExtra("searchKeyword"))

        home.findViewById<View>(R.id.userProfile).performClick()
        // userProfile opens SearchReplacementActivity, not product search.
        assertEquals(SearchReplacementActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun aNewerVersionNamedByTheUpdateSourceOffersTheUpdate() {
        // A remote version of "999.0" together with an update address should bring up the update
        // dialog.
        FirebaseRemoteConfig.setValue(ForcedUpdateChecker.KEY_CURRENT_VERSION, "999.0")
        FirebaseRemoteConfig.setValue(ForcedUpdateChecker.KEY_UPDATE_URL, "https://example.com/app")
        try {
            home()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(dialog.isShowing)
            // The positive button opens the update address with ACTION_VIEW.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            val update = nextStarted()
            assertEquals(Intent.ACTION_VIEW, update.action)
            assertEquals("https://example.com/app", update.data.toString())

            val home = home()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            waitFor { home.isFinishing }
        } finally {
            // Resets the remote values so other tests start without them.
            FirebaseRemoteConfig.reset()
        }
    }

    @Test
    fun theSameOrAnOlderVersionOffersNoUpdate() {
        FirebaseRemoteConfig.setValue(ForcedUpdateChecker.KEY_CURRENT_VERSION, "0.1")
        try {
            home()
            // Passes whether no dialog was ever created or one exists but is not showing.
            assertTrue(ShadowDialog.getLatestDialog()?.isShowing != true)
        } finally {
            FirebaseRemoteConfig.reset()
        }
    }

    @Test
    fun multisiteStoresRedirectHomeToThePickerOnlyWithTheAddOn() {
        val stores = store().getAsJsonArray("multisite_connected_stores")
        // Adds a second store, a non-parent copy of the first with a Canadian client id.
        val other = stores[0].asJsonObject.deepCopy().apply {
            addProperty("client_id", "app51718-ca"); addProperty("country_iso", "CA"); addProperty("country_name", "Canada")
            addProperty("is_parent", 0)
        }
        stores.add(other)
        try {
            home()
            pump(300)
            val app = shadowOf(RuntimeEnvironment.getApplication())
            // Drains every started activity; generateSequence stops at the first null.
            val started = generateSequence { app.nextStartedActivity }.map { it.component?.className }.toList()
            assertTrue(Activity_MultiSite::class.java.name !in started)

            // With the multisite add-on enabled, Home redirects to the picker and finishes.
            server.setSubscriptionAddOn("multisite_support_feature", 1)
            try {
                val home = home()
                val picker = open(nextStarted()) as Activity_MultiSite
                assertTrue(home.isFinishing)
                val list = picker.findViewById<ListView>(R.id.storeList)
                // Both the original store and the added one are listed.
                assertEquals(2, list.adapter.count)
                assertTrue(list.adapter.getItem(1).toString().startsWith("Canada"))

                // Picking the other store starts the app again on that store's credentials.
                list.performItemClick(list.getChildAt(1) ?: list.adapter.getView(1, null, list), 1, 1)
                picker.findViewById<View>(R.id.continueStore).performClick()
                val restart = nextStarted()
                assertEquals(Splash::class.java.name, restart.component!!.className)
                // The chosen store's client id is saved.
                assertEquals("app51718-ca", SharedPreference.getInstance().getString(Constants.AMS_CLIENT_ID))

                // Once a store is chosen, Home no longer redirects.
                home()
                pump(300)
                assertTrue(Activity_MultiSite::class.java.name !in generateSequence { app.nextStartedActivity }.map { it.component?.className }.toList())
            } finally {
                server.setSubscriptionAddOn("multisite_support_feature", 0)
                // Clears the saved choice so that later tests are redirected again.
                SharedPreference.getInstance().putString(Constants.multi_continue, "")
            }
        } finally {
            stores.remove(other)
        }
    }

    @Test
    fun homeWithoutAStoreShowsNoStoreFoundAndRetryLoadsIt() {
        home()
        val saved = store()
        // Removes the store from the data, and from preferences below, so Home has no store to
        // load.
        server.data().remove("store")
        try {
            SharedPreference.getInstance().setSelectedStore(null)
            Robolectric.buildActivity(HomeActivity::class.java).setup()
            val noStore = open(nextStarted()) as NoStoreFoundActivity
            // The store is put back before retry, so the retry can load it.
            server.data().add("store", saved)
            noStore.findViewById<View>(R.id.retry).performClick()
            assertEquals(HomeActivity::class.java.name, nextStarted().component!!.className)
            // The reloaded store's currency is saved as the selected store's.
            assertEquals(saved.get("currency").asString, SharedPreference.getInstance().selectedStore!!.currency)
        } finally {
            // Puts the store back only if the test failed before re-adding it.
            if (!server.data().has("store")) server.data().add("store", saved)
        }
    }
}
