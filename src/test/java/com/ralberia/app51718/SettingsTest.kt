/*
 * Robolectric tests that start the app the way a user does and then drive the settings screens
 * against the test server, checking what each click stores in the shared preferences or starts
 * next. home() sets up Splash and opens the activity it starts. settingsTab() and
 * standaloneSettings() then reach the same SettingsFragment by two routes. Tests that change the
 * server's store data or subscription add-ons undo the change in a finally block, so later tests
 * see the original setup. The last test only checks that the prototype screens build and bind
 * their sample data.
 */
package com.ralberia.app51718

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.ralberia.app51718.Home.activity.Activity_MultiSite
import com.ralberia.app51718.Home.activity.HomeActivity
import com.ralberia.app51718.Home.activity.NewLogin_Activitiy
import com.ralberia.app51718.Home.activity.NoInternetActivity
import com.ralberia.app51718.Home.activity.SettingsActivity
import com.ralberia.app51718.Home.activity.WebViewActivity
import com.ralberia.app51718.Home.fragment.AboutFragment
import com.ralberia.app51718.Home.fragment.CurrencyFragment
import com.ralberia.app51718.Home.fragment.Settings
import com.ralberia.app51718.Home.fragment.StoreAndCurrency
import com.ralberia.app51718.Home.fragment.StoreFragment
import com.ralberia.app51718.Login.activity.Splash
import com.ralberia.app51718.NewScreens.Fragments.SettingsFragment
import com.ralberia.app51718.NewScreens.Fragments.SettingsReplacementActivity
import com.ralberia.app51718.NewScreens.MultipleLanguageActivity
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants
import com.ralberia.app51718.dashboardDemoModel.SaleItemModel
import com.ralberia.app51718.dashboardViewHolder.DashboardHorizontalRecyclerView
import com.ralberia.app51718.dummyDashboard.DummyDashboardActivity
import com.ralberia.app51718.dummyDashboard.dummyModel.SectionDataModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/** Settings, the language picker, the legacy store and currency screens, and the prototype screens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class SettingsTest : ServerTest() {

    /**
     * A getter rather than a stored value, so every read calls getInstance() again and still works
     * after the app has been started more than once in one test.
     */
    private val prefs get() = SharedPreference.getInstance()
    /**
     * Read from server.data() on each access; the legacy test adds an entry to one of its arrays
     * and must remove it again.
     */
    private val store get() = server.data().getAsJsonObject("store")

    /**
     * The cast fails the test if Splash starts anything other than HomeActivity.
     */
    private fun home(): HomeActivity {
        Robolectric.buildActivity(Splash::class.java).setup()
        return open(nextStarted()) as HomeActivity
    }

    /** The settings tab of the bottom bar, opened as the user does. */
    private fun settingsTab(home: HomeActivity): View {
        val bar = home.findViewById<BottomNavigationView>(R.id.navigation)
        // The item is found by its title instead of a fixed index, so this depends on the English
        // "Settings" label; first() throws if no item matches.
        bar.selectedItemId = (0 until bar.menu.size()).map { bar.menu.getItem(it) }.first { it.title == "Settings" }.itemId
        waitFor { home.supportFragmentManager.fragments.any { it is SettingsFragment && it.view != null } }
        // Each read of nextStartedActivity removes one queued intent, so this empties the queue
        // and the test's next nextStarted() sees only what a later click starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit
        return home.supportFragmentManager.fragments.first { it is SettingsFragment }.requireView()
    }

    /**
     * The "extra" bundle with iv_back set to "yes" is what makes the screen show its back row
     * (ll_back), as the first test checks.
     */
    private fun standaloneSettings(): View =
        Robolectric.buildActivity(SettingsReplacementActivity::class.java,
            Intent().putExtra("extra", Bundle().apply { putString("iv_back", "yes") })).setup().get()
            .supportFragmentManager.fragments.first { it is SettingsFragment }.requireView()

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun settingsShowTheStoreKeepThePushChoiceAndOpenTheTerms() {
        val view = settingsTab(home())
        // The site row shows the selected store's URL, which here points at the local test server.
        assertEquals(prefs.selectedStore!!.site_url, text(view, R.id.sub_text_site))
        assertTrue(text(view, R.id.sub_text_site).startsWith("http://127.0.0.1"))
        assertEquals("USD", text(view, R.id.sub_text_currency))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.rv_currency).visibility)
        // The add-ons are off: neither the site nor the language row leads anywhere.
        assertEquals(View.GONE, view.findViewById<View>(R.id.siteArrow).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.language_arrow).visibility)
        // performClick() returns false when the view has no click listener, so these two lines
        // prove the rows do nothing while the add-ons are off.
        assertFalse(view.findViewById<View>(R.id.rv_site).performClick())
        assertFalse(view.findViewById<View>(R.id.rv_language).performClick())

        // First launch: the switch is on; turning it off is kept for the next settings screen.
        val switch = view.findViewById<Switch>(R.id.switch_toggle)
        assertTrue(switch.isChecked)
        switch.performClick()
        // The choice is stored as the string "0", not as a boolean.
        assertEquals("0", prefs.getString("toggle_checked"))
        // A newly built settings screen reads the stored "0" and shows the switch off.
        val again = standaloneSettings()
        assertFalse(again.findViewById<Switch>(R.id.switch_toggle).isChecked)
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.ll_back).visibility)

        view.findViewById<View>(R.id.rv_tandc).performClick()
        val terms = nextStarted()
        assertEquals(WebViewActivity::class.java.name, terms.component!!.className)
        // The "{SITE}" placeholder is dropped and only the rest of the configured URL is compared,
        // with endsWith, against the link passed in the intent.
        val url = store.getAsJsonObject("theme").getAsJsonObject("app_settings").getAsJsonObject("general_settings")
            .get("website_terms_conditions_page_url").asString.replace("{SITE}", "")
        assertTrue(terms.getBundleExtra("extra")!!.getString("link")!!.endsWith(url))
        val page = shadowOf(open(terms).findViewById<WebView>(R.id.webView))
        // The page content arrives asynchronously, so the test waits until loadDataWithBaseURL has
        // been called.
        waitFor { page.lastLoadDataWithBaseURL != null }
        assertTrue(page.lastLoadDataWithBaseURL.data.contains("By ordering you agree to these terms."))
    }

    @Test
    fun withTheAddOnsOnTheRowsOpenTheSiteAndLanguageScreensAndArabicTurnsLaterScreensRightToLeft() {
        // Choosing Arabic changes the default locale, so it is saved here and restored in finally
        // to keep later tests in the original locale.
        val locale = Locale.getDefault()
        // The add-ons are set on the server before home() runs, so the app already sees them when
        // it starts.
        server.setSubscriptionAddOn("language_support_feature", 1)
        server.setSubscriptionAddOn("multisite_support_feature", 1)
        try {
            val view = settingsTab(home())
            // The store's own language is taken on the first run.
            assertEquals("en-US", prefs.getString(Constants.languageCode))
            assertTrue(view.findViewById<View>(R.id.rv_site).performClick())
            assertEquals(Activity_MultiSite::class.java.name, nextStarted().component!!.className)
            assertTrue(view.findViewById<View>(R.id.rv_language).performClick())
            val picker = open(nextStarted()) as MultipleLanguageActivity

            val list = picker.findViewById<RecyclerView>(R.id.recycler)
            // The picker lists 38 languages and Arabic is at position 35. The list must be
            // scrolled first, because RecyclerView only creates holders for rows that are on
            // screen.
            assertEquals(38, list.adapter!!.itemCount)
            list.scrollToPosition(35)
            waitFor { list.findViewHolderForAdapterPosition(35) != null }
            val arabic = list.findViewHolderForAdapterPosition(35)!!.itemView
            assertEquals("Arabic", text(arabic, R.id.languageName))
            arabic.findViewById<CheckBox>(R.id.languagecheck).performClick()
            // One checkbox click both stores the language code and closes the picker.
            assertTrue(picker.isFinishing)
            assertEquals("ar-ar", prefs.getString(Constants.languageCode))
            // A later start, with the store kept, keeps the chosen language.
            home()
            assertEquals("ar-ar", prefs.getString(Constants.languageCode))

            val next = standaloneSettings()
            // The language row shows the language's own name, not its English name.
            assertEquals("عربي", text(next, R.id.sub_text_language))
            assertEquals("ar", next.resources.configuration.locales[0].language)
            assertEquals(View.LAYOUT_DIRECTION_RTL, next.findViewById<LinearLayout>(R.id.mainLin).layoutDirection)
        } finally {
            server.setSubscriptionAddOn("language_support_feature", 0)
            server.setSubscriptionAddOn("multisite_support_feature", 0)
            Locale.setDefault(locale)
        }
    }

    @Test
    fun legacySettingsKeepTheStoreAndCurrencyInTheirBackOrder() {
        // A second connected store is appended and removed in finally; the later client_id
        // assertion confirms that row 1 of the picker is this entry.
        val stores = store.getAsJsonArray("multisite_connected_stores")
        val second = JsonObject().apply {
            addProperty("client_id", "app51718-fr"); addProperty("store_url", "{SITE}/fr"); addProperty("country_iso", "FR")
            addProperty("country_name", "France"); addProperty("is_parent", 0); addProperty("client_secret", "fr-secret")
        }
        stores.add(second)
        try {
            home()
            val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
            // The container's fragment is looked up on every call, because each page replaces the
            // previous one.
            val current = { settings.supportFragmentManager.findFragmentById(R.id.container) }
            // Waits until the container holds a fragment of the given type whose view exists, then
            // returns that view.
            fun <T : Fragment> showing(type: Class<T>): View {
                waitFor { type.isInstance(current()) && current()!!.view != null }
                return current()!!.requireView()
            }
            // Waits for the row's view holder to exist, then clicks it.
            fun pickRow(list: View, row: Int) {
                val rv = list.findViewById<RecyclerView>(R.id.storeRecyclerView)
                waitFor { rv.findViewHolderForAdapterPosition(row) != null }
                rv.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
            }

            // The route is Settings, then StoreAndCurrency, then StoreFragment; Done returns to
            // StoreAndCurrency.
            showing(Settings::class.java).findViewById<View>(R.id.storeLay).performClick()
            showing(StoreAndCurrency::class.java).findViewById<View>(R.id.storeRow).performClick()
            val picker = showing(StoreFragment::class.java)
            pickRow(picker, 1)
            picker.findViewById<View>(R.id.done).performClick()
            val page = showing(StoreAndCurrency::class.java)
            // The picked store is only held in tempSelectedStore; it is not applied until the page
            // is saved.
            assertEquals("app51718-fr", prefs.tempSelectedStore!!.client_id)
            assertTrue(text(page, R.id.storeValue).startsWith("France"))

            page.findViewById<View>(R.id.currencyRow).performClick()
            val currencies = showing(CurrencyFragment::class.java)
            // Row 0 is the first currency; after Done the temporary currency is marked as
            // selected.
            pickRow(currencies, 0)
            currencies.findViewById<View>(R.id.done).performClick()
            assertTrue(prefs.tempSelectedCurrency!!.isSelected)
            showing(StoreAndCurrency::class.java)

            // Leaving the page without saving drops both choices.
            settings.onBackPressed()
            showing(Settings::class.java)
            assertNull(prefs.tempSelectedStore)
            assertNull(prefs.tempSelectedCurrency)

            // Saving a newly picked store starts the app again on it.
            current()!!.requireView().findViewById<View>(R.id.storeLay).performClick()
            showing(StoreAndCurrency::class.java).findViewById<View>(R.id.storeRow).performClick()
            showing(StoreFragment::class.java).also { pickRow(it, 1) }.findViewById<View>(R.id.done).performClick()
            // Saving starts Splash with the new store's client_id in the AmsClientID extra and
            // finishes the settings screen.
            showing(StoreAndCurrency::class.java).findViewById<View>(R.id.saveStore).performClick()
            val restart = nextStarted()
            assertEquals(Splash::class.java.name, restart.component!!.className)
            assertEquals("app51718-fr", restart.getStringExtra("AmsClientID"))
            assertTrue(settings.isFinishing)

            // Back on the settings page itself closes the screen.
            assertTrue(Robolectric.buildActivity(SettingsActivity::class.java).setup().get().apply { onBackPressed() }.isFinishing)
        } finally {
            stores.remove(second)
        }
    }

    @Test
    fun prototypeScreensOpenAndDoTheirPart() {
        val noInternet = Robolectric.buildActivity(NoInternetActivity::class.java).setup().get()
        // NoInternetActivity ignores back, so it stays open.
        noInternet.onBackPressed()
        assertFalse(noInternet.isFinishing)

        // NewLogin_Activitiy only serves as a host for AboutFragment and as the context for
        // inflating the row below.
        val host = Robolectric.buildActivity(NewLogin_Activitiy::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, AboutFragment.newInstance()).commitNow()
        // AboutFragment loads a fixed URL into its WebView.
        assertEquals("https://google.com", shadowOf(host.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        val dummy = Robolectric.buildActivity(DummyDashboardActivity::class.java).setup().get()
        // allSampleData is private and is read by reflection, so renaming that field breaks this
        // test.
        @Suppress("UNCHECKED_CAST")
        val sections = DummyDashboardActivity::class.java.getDeclaredField("allSampleData")
            .apply { isAccessible = true }.get(dummy) as ArrayList<SectionDataModel>
        // Seven sections are built, titled "Section 1" through "Section 7"; only the first
        // section's item count is checked.
        assertEquals((1..7).map { "Section $it" }, sections.map { it.headerTitle })
        assertEquals(3, sections[0].newlytemsSection!!.size)
        // The screen shows them: each section's title over its newly added items.
        pump(100)
        val first = dummy.findViewById<RecyclerView>(R.id.my_recycler_view).getChildAt(0)
        assertEquals("Section 1", first.findViewById<TextView>(R.id.dashboardItemType).text.toString())
        assertEquals(3, first.findViewById<RecyclerView>(R.id.dashboard_horizontal_RecyclerView).adapter!!.itemCount)

        // The view holder is built by hand, outside any adapter, on a row inflated without a
        // parent.
        val row = LayoutInflater.from(host).inflate(R.layout.dashboard_horizontal_list, null)
        val items = arrayListOf(SaleItemModel("Shoes", R.drawable.dashboard, "#ffffff"))
        val holder = DashboardHorizontalRecyclerView(row, host, items)
        // bindData takes the title from the bound model's name. The inner adapter's single item
        // comes from the list given to the constructor, not from the bound model.
        holder.bindData(SaleItemModel("Recently viewed", 0, ""), Dashboard_Item_Type.RECENTLY_VIEWD_SECTION)
        assertEquals("Recently viewed", holder.dashboardItemType.text.toString())
        assertEquals(1, holder.dashboard_horizontal_RecyclerView.adapter!!.itemCount)
        // A click on the title shows a fixed toast.
        holder.dashboardItemType.performClick()
        assertEquals("dashboard is clicked", ShadowToast.getTextOfLatestToast())
    }
}
