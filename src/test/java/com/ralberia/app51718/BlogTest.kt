/*
 * Robolectric tests that start the app at Splash, reach Home, and then go through the blog and
 * page screens, checking what each screen shows and which activity it starts next. Most tests edit
 * the JSON tree returned by server.data() in place (a bottom menu item, the three cms web-view
 * flags, extra posts) and put it back in a finally block, so the next test sees the same data.
 * withTab and withFlags do these edits. texts, shown and rowOf read visible text out of view
 * trees. Each step opens the intent that the previous screen fired, so a screen is reached only by
 * the path the app itself takes.
 */
package com.ralberia.app51718

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.ralberia.app51718.Home.activity.BlogActivity
import com.ralberia.app51718.Home.activity.HomeActivity
import com.ralberia.app51718.Home.activity.PostActivity
import com.ralberia.app51718.Home.activity.WebViewActivity
import com.ralberia.app51718.Login.activity.Splash
import com.ralberia.app51718.NewScreens.CustomWebviewActivity
import com.ralberia.app51718.NewScreens.Fragments.BlogSearchReplacementActivity
import com.ralberia.app51718.RoomDatabase.AppDataBase
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants
import com.ralberia.app51718.structure.MultiLevelListView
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

/** Blog and pages: post categories, the blog list, blog search, reading a page or post, all pages, the web-view tab, terms. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class BlogTest : ServerTest() {

    /**
     * Each call walks store.theme.app_settings in the live tree, so edits made through it change
     * server.data() itself.
     */
    private fun store() = server.data().getAsJsonObject("store").getAsJsonObject("theme").getAsJsonObject("app_settings")

    /**
     * Holds the web-view flags as strings such as "0" and "1", which withFlags reads and writes.
     */
    private fun cms() = store().getAsJsonObject("cms_settings")

    private fun home(): HomeActivity {
        // Splash has to run its full setup first; the cast below then fails with
        // ClassCastException if its first started activity is not HomeActivity.
        Robolectric.buildActivity(Splash::class.java).setup()
        return open(nextStarted()) as HomeActivity
    }

    /** The item view of [list] that shows [text]. */
    private fun rowOf(list: ViewGroup, text: String): View {
        // Finds the first visible TextView with exactly this text and throws
        // NoSuchElementException if there is none.
        var child: View = texts(list).first { it.text == text }
        // Climbs from the text up to the direct child of list, because that is the item view that
        // getPositionForView and performItemClick expect.
        while (child.parent !== list) child = child.parent as View
        return child
    }

    /** Home with the Settings bottom item turned into [type] (restored after [block]), its tab selected. */
    private fun <T> withTab(type: String, url: String = "", block: (HomeActivity) -> T): T {
        // The settings item must exist, because first throws otherwise. The same JsonObject is
        // edited, not a copy.
        val item = store().getAsJsonObject("app_bottom_menu").getAsJsonArray("bottom_menu_items").map { it.asJsonObject }
            .first { it.get("item_type").asString == "settings" }
        item.addProperty("item_type", type)
        // The url is set for every type, and the default "" matches the value the finally block
        // restores.
        item.addProperty("web_view_url", url)
        try {
            val home = home()
            val bar = home.findViewById<BottomNavigationView>(R.id.navigation)
            // The tab is found by its title, which stays "Settings" after its type changes.
            // Setting selectedItemId selects it as a tap would.
            bar.selectedItemId = (0 until bar.menu.size()).map { bar.menu.getItem(it) }.first { it.title == "Settings" }.itemId
            // Gives the new tab time to settle before block looks up its views.
            pump(200)
            return block(home)
        } finally {
            // Restores the fixed values "settings" and "" rather than what was there before, so
            // these must be the originals in the data.
            item.addProperty("item_type", "settings")
            item.addProperty("web_view_url", "")
        }
    }

    /** With the cms flags set to [flags] (web view interface, hyperlinks, form inputs), restored after [block]. */
    private fun <T> withFlags(vararg flags: String, block: () -> T): T {
        // The order of keys is the order of flags. For example, withFlags("1", "0", "0") turns on
        // only the web view interface.
        val keys = listOf("enable_web_view_interface_bool", "enable_hyperlinks_on_web_view_bool", "enable_form_inputs_on_web_view_bool")
        val old = keys.map { cms().get(it).asString }
        // zip stops at the shorter list, so with fewer than three flags the remaining keys keep
        // their values, and extra flags are ignored.
        keys.zip(flags).forEach { (k, v) -> cms().addProperty(k, v) }
        try {
            return block()
        } finally {
            // Runs even when block throws, and puts each key back to the string read before the
            // change.
            keys.zip(old).forEach { (k, v) -> cms().addProperty(k, v) }
        }
    }

    private fun texts(view: View, into: MutableList<TextView> = mutableListOf()): List<TextView> {
        // Only the view's own visibility is checked. A VISIBLE TextView inside a GONE parent is
        // still collected, because the recursion below ignores the parent's visibility.
        if (view is TextView && view.visibility == View.VISIBLE) into += view
        // Depth-first walk, so the texts come out in layout order.
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), into)
        return into
    }

    private fun shown(view: View) = texts(view).map { it.text.toString() }

    private fun posts() = server.data().getAsJsonArray("posts").map { it.asJsonObject }

    private fun title(o: JsonObject) = o.get("title").asString

    /**
     * Reads what a WebView was last given, whether it rendered HTML or loaded a URL.
     */
    private fun loaded(activity: android.app.Activity, id: Int): String {
        val web = shadowOf(activity.findViewById<WebView>(id))
        // HTML passed to loadDataWithBaseURL takes priority over a loaded URL. The result is ""
        // when the WebView was given neither.
        return web.lastLoadDataWithBaseURL?.data ?: web.lastLoadedUrl ?: ""
    }

    private fun blogList(intent: Intent): BlogActivity {
        // Checks the target class before opening, so a wrong screen fails here and not with a cast
        // error.
        assertEquals(BlogActivity::class.java.name, intent.component!!.className)
        return open(intent) as BlogActivity
    }

    private fun rows(activity: BlogActivity) = shown(activity.findViewById<RecyclerView>(R.id.blogsRecycler))

    @Test
    fun blogCategoriesTabShowsTheTreeAndOpensACategorysPosts() = withTab("post_categories") { home ->
        val tree = { home.findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory) }
        // At first only the top-level categories are listed.
        waitFor { shown(tree()).containsAll(listOf("News", "Style Guides")) }
        // A subcategory stays hidden until its parent is tapped.
        assertFalse(shown(tree()).contains("Behind the Scenes"))

        val list = tree()
        val row = rowOf(list, "Style Guides")
        list.performItemClick(row, list.getPositionForView(row), 0)
        val intent = nextStarted()
        // The category id travels as a string in the "blogs" bundle.
        assertEquals("3", intent.getBundleExtra("blogs")!!.getString(Constants.CATEGORIES_ID))

        val blog = blogList(intent)
        waitFor { rows(blog).contains("How to layer a hoodie") }
        // The list holds only that category's posts, so a post from another category is absent.
        assertFalse(rows(blog).contains("Summer sale starts now"))

        // A category with subcategories shows them under a breadcrumb trail (and opens its posts too).
        val news = rowOf(list, "News")
        list.performItemClick(news, list.getPositionForView(news), 0)
        pump(100)
        assertEquals("2", nextStarted().getBundleExtra("blogs")!!.getString(Constants.CATEGORIES_ID))
        assertTrue(shown(tree()).contains("Behind the Scenes"))
        assertEquals(listOf("Categories", "News"), shown(home.findViewById(R.id.vDefaultBreadcrumbs)))

        // The top-level tree was kept in Room for the next visit.
        var cached = 0
        // Room is queried on its own thread and joined, which keeps the query off the main thread
        // and makes cached visible here once the join returns.
        Thread { cached = AppDataBase.getAppDatabase(home).blogcategorylist().getCategorydata().data.size }.apply { start(); join() }
        // Two rows, the same count as the two top-level names the tree showed.
        assertEquals(2, cached)
    }

    @Test
    fun blogListPagesThroughAllPostsAndOpensATappedPost() {
        val extra = posts().first()
        // Twelve deep copies of the first post get ids 901 to 912 and dates 2019-01-01 to
        // 2019-01-12. %02d pads i, so 3 becomes "03". deepCopy leaves the original post untouched.
        val many = (1..12).map { i -> extra.deepCopy().apply { addProperty("id", 900 + i); addProperty("title", "Extra post $i"); addProperty("date", "2019-01-%02dT10:00:00".format(i)) } }
        // The copies go into the live posts array and are removed again in the finally block.
        many.forEach { server.data().getAsJsonArray("posts").add(it) }
        try {
            home()
            // An empty "blogs" bundle carries no category id, so the list is not filtered.
            val blog = open(Intent(RuntimeEnvironment.getApplication(), BlogActivity::class.java).putExtra("blogs", Bundle())) as BlogActivity
            val recycler = blog.findViewById<RecyclerView>(R.id.blogsRecycler)
            // The first page holds at least ten posts.
            waitFor { recycler.adapter!!.itemCount >= 10 }
            // Scrolling to the last row asks for the next page.
            recycler.scrollToPosition(recycler.adapter!!.itemCount - 1)
            // Sixteen rows means the twelve added posts plus those already in the data, all on the
            // list.
            waitFor { recycler.adapter!!.itemCount == 16 }

            recycler.scrollToPosition(0)
            pump(100)
            // ISO dates in this fixed format compare as strings in time order, so the greatest
            // string is the newest post.
            val newest = posts().maxByOrNull { it.get("date").asString }!!
            // The click goes to ll_mainlayout inside the row, not to the row itself.
            rowOf(recycler, title(newest)).findViewById<View>(R.id.ll_mainlayout).performClick()
            val read = nextStarted()
            assertEquals(WebViewActivity::class.java.name, read.component!!.className)
            val extras = read.getBundleExtra("extra")!!
            // The "slug" extra carries the post's title, and "body" carries its content.
            assertEquals(title(newest), extras.getString("slug"))
            assertEquals(newest.get("content").asString, extras.getString("body"))
        } finally {
            many.forEach { server.data().getAsJsonArray("posts").remove(it) }
        }
    }

    @Test
    fun blogSearchTabOpensTheBlogListForAKeywordButNotForABlank() = withTab("post_search") { home ->
        val field = home.findViewById<EditText>(R.id.searchEditext)
        field.setText("   ")
        // A whitespace-only keyword starts nothing. peek leaves the queue untouched for later
        // checks.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        pump(100)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity())

        field.setText(" knitting ")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val intent = nextStarted()
        // The keyword arrives trimmed.
        assertEquals("knitting", intent.getStringExtra("searchKeyword"))
        // Home stays open under the blog list.
        assertFalse(home.isFinishing)
        val blog = blogList(intent)
        waitFor { rows(blog).contains("Visiting our knitting workshop") }
        assertEquals(1, blog.findViewById<RecyclerView>(R.id.blogsRecycler).adapter!!.itemCount)
    }

    @Test
    fun blogSearchShowsTheHistoryAndRemovesAnEntry() {
        // The search history is seeded in preferences before any screen reads it.
        SharedPreference.getInstance().setSearchArrayList(arrayListOf("hoodie", "sale", "knitting"))
        home()
        val screen = open(Intent(RuntimeEnvironment.getApplication(), BlogSearchReplacementActivity::class.java)
            .putExtra("extra", Bundle().apply { putString("iv_back", "yes") }))
        val history = { screen.findViewById<RecyclerView>(R.id.history_recycler) }
        pump(100)
        // Compared as sets, so the order of the rows is not checked.
        assertEquals(setOf("hoodie", "sale", "knitting"), shown(history()).toSet())

        rowOf(history(), "hoodie").findViewById<View>(R.id.removeSearch).performClick()
        pump(100)
        assertEquals(setOf("sale", "knitting"), shown(history()).toSet())
        // The removal is written back to preferences as well as shown.
        assertEquals(setOf("sale", "knitting"), SharedPreference.getInstance().searchArrayList.toSet())
    }

    private fun readPost(extra: Bundle): WebViewActivity =
        open(Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java).putExtra("extra", extra)) as WebViewActivity

    @Test
    fun postIsRenderedCleanedOrLoadedByTheWebViewFlag() {
        // The body holds a link and a bracketed shortcode between ordinary text.
        val body = "<p>Read <a href=\"http://x.example/\">more</a> [gallery ids=\"1,2\"]today</p>"
        val post = Bundle().apply {
            putString("blogs", "http://site.example/a-post/"); putString("type", "Blog"); putString("body", body)
            putString("slug", "A post"); putString("image", ""); putString("date", "2020-01-02T10:00:00")
        }
        withFlags("0", "0", "0") {
            home()
            val html = loaded(readPost(post), R.id.webView)
            // With all three flags at "0", the body is rendered as HTML with the title. The anchor
            // tag stays but without href, the shortcode is dropped, and the text after it remains.
            assertTrue(html, html.contains("A post") && html.contains("Read <a h=") && html.contains("today"))
            assertFalse(html, html.contains("href") || html.contains("[gallery"))
            // The built-in blog key opens the blog on the site.
            assertEquals("https://www.vendor.example/blog/", loaded(readPost(Bundle().apply { putString("BLOG", "") }), R.id.webView))
        }
        // Turning on the web view interface loads the post's "blogs" address instead of its body.
        withFlags("1", "0", "0") {
            val home = home()
            assertEquals("http://site.example/a-post/", loaded(readPost(post), R.id.webView))

            // Dashboard posts open in the web view, one after another.
            val list = home.findViewById<RecyclerView>(R.id.recycler_view_home)
            // Takes the two newest posts by date string.
            for (shown in posts().sortedByDescending { it.get("date").asString }.take(2)) {
                // Scrolls to the end so that the wanted tile gets laid out.
                list.scrollToPosition(list.adapter!!.itemCount - 1)
                waitFor { texts(list).any { it.text == title(shown) } }
                var tile: View = texts(list).first { it.text == title(shown) }
                // Climbs from the title until a parent that contains blogImage, which is the tile.
                while (tile.findViewById<View>(R.id.blogImage) == null) tile = tile.parent as View
                tile.findViewById<View>(R.id.blogImage).performClick()
                val web = nextStarted()
                assertEquals(CustomWebviewActivity::class.java.name, web.component!!.className)
                // The link ends with the post's slug and a slash.
                assertTrue(web.getBundleExtra("extra")!!.getString("link")!!.endsWith(shown.get("slug").asString + "/"))
                // The pause comes before the next tile is tapped; the loop expects each tap to
                // start its own activity.
                pump(1100)
            }
        }
    }

    @Test
    fun pageWithoutBodyIsFetchedByIdAndLinkClicksFollowTheFlags() {
        val page = server.data().getAsJsonArray("pages").map { it.asJsonObject }.first { it.get("slug").asString == "shipping-returns" }
        val extra = Bundle().apply {
            // The empty body makes the screen fetch the page by its page_id.
            putString("link", "http://site.example/shipping-returns/"); putString("slug", "Shipping"); putString("body", "")
            putString("date", ""); putString("page_id", page.get("id").asString)
        }
        withFlags("0", "0", "0") {
            home()
            val read = readPost(extra)
            // Waits until the fetched page content has been rendered.
            waitFor { loaded(read, R.id.webView).contains("Free shipping over") }
            val web = read.findViewById<WebView>(R.id.webView)
            // With hyperlinks off, the client claims the URL by returning true, so the WebView
            // does not follow the link.
            assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "http://x.example/"))
            // A newer WebView asks with the request: the same answer, and the page is not loaded by hand as well.
            val tap = object : WebResourceRequest {
                override fun getUrl() = Uri.parse("http://x.example/")
                override fun isForMainFrame() = true
                override fun isRedirect() = false
                override fun hasGesture() = true
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            }
            assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, tap))
            assertTrue(shadowOf(web).lastLoadedUrl != "http://x.example/")
        }
        // With the interface flag at "2" and links and forms on, the page's link is loaded as a
        // URL, and the client returns false so the WebView follows links itself.
        withFlags("2", "1", "1") {
            home()
            val read = readPost(extra)
            assertEquals("http://site.example/shipping-returns/", loaded(read, R.id.webView))
            val web = read.findViewById<WebView>(R.id.webView)
            assertFalse(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "http://x.example/"))
        }
    }

    @Test
    fun pagesTabListsTheDashboardPagesAndOpensOne() = withTab("pages") { home ->
        val list = { home.findViewById<RecyclerView>(R.id.allPagesRecycler) }
        // The tab lists the pages from the dashboard data.
        waitFor { shown(list()).containsAll(listOf("About Us", "Shipping & Returns", "Terms and Conditions")) }
        // The click goes to the title's TextView itself.
        texts(list()).first { it.text == "About Us" }.performClick()
        val intent = nextStarted()
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        val read = open(intent)
        assertTrue(loaded(read, R.id.webView).contains("A small shop for everyday clothing"))
    }

    @Test
    fun webViewTabOpensItsConfiguredAddressAndCustomWebviewBrowsesALink() {
        // The site root is the server address without its "ams/" suffix.
        val site = server.baseUrl().removeSuffix("ams/")
        withTab("web_view", site.removePrefix("http://") + "about-us/") { home ->
            waitFor { shadowOf(home.findViewById<WebView>(R.id.customwebview)).lastLoadedUrl == site + "about-us/" }
        }
        val link = site + "shipping-returns/"
        val browser = open(Intent(RuntimeEnvironment.getApplication(), CustomWebviewActivity::class.java).putExtra("extra", Bundle().apply { putString("link", link) }))
        // CustomWebviewActivity loads the "link" extra exactly as given.
        assertEquals(link, shadowOf(browser.findViewById<WebView>(R.id.webViewcustom)).lastLoadedUrl)
    }

    @Test
    fun postActivityShowsThePostFetchedById() {
        home()
        // Only a title and a post id are passed; the content has to be fetched by that id.
        val extra = Bundle().apply { putString(Constants.TITLE, "Night Drive"); putString(Constants.POST_ID, "24") }
        val post = open(Intent(RuntimeEnvironment.getApplication(), PostActivity::class.java).putExtra(com.ralberia.app51718.Utils.Const.extra, extra))
        waitFor { loaded(post, R.id.postWebView).contains("Our first album is out now") }
    }

    @Test
    fun signupTermsShowTheStoresTermsPage() {
        home()
        val login = Robolectric.buildActivity(com.ralberia.app51718.Login.activity.LoginActivity::class.java).setup().get()
        // commitNow attaches the Signup fragment at once, so its views can be found right away.
        login.supportFragmentManager.beginTransaction().replace(R.id.container, com.ralberia.app51718.Login.fragment.Signup.newInstance()).commitNow()
        login.findViewById<View>(R.id.terms).performClick()
        pump(100)
        val url = shadowOf(login.findViewById<WebView>(R.id.webTermsConditions)).lastLoadedUrl
        // Fetches the loaded address directly and checks that it serves the store's terms.
        assertTrue(java.net.URL(url).readText().contains("By ordering you agree to these terms."))
    }
}
