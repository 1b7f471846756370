/*
 * Turns the stored menu, store settings and page data into lists of BaseItem for the drawer and
 * category lists. getInitialItems assembles the top level from several sources. getSubItems and
 * isExpandable let a tree list open a node on demand from its data_subCat.sub_categories. The
 * listing functions wrap a category list that has already been fetched. Every label goes through
 * plain, so HTML entities in titles are shown decoded.
 */
package com.ralberia.app51718.drawer.data

import android.content.Context
import androidx.core.text.HtmlCompat
import com.ralberia.app51718.Home.activity.HomeActivity
import com.ralberia.app51718.ModelClasses.GenericDrawer.Data
import com.ralberia.app51718.ModelClasses.GenericDrawer.DrawerItems
import com.ralberia.app51718.ModelClasses.StoreModel.AppSettings
import com.ralberia.app51718.ModelClasses.StoreModel.CustomMenuPages
import com.ralberia.app51718.ModelClasses.StoreModel.Menu
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.ModelClasses.StoreModel.Theme
import com.ralberia.app51718.R
import com.ralberia.app51718.RoomDatabase.AppDataBase
import com.ralberia.app51718.Utils.SharedPreference

/**
 * Builds the [BaseItem] trees shown by the drawer menu and the category screens.
 */
object CustomDataProvider {

    private const val CAT_MENU = 0
    private const val CAT_CALL = 8
    private const val CAT_EMAIL = 9
    private const val CAT_SHARE = 11
    private const val CAT_BLOGS = 14
    /**
     * Pages get cat values counting up from here, so cat alone tells which page was tapped.
     */
    private const val CAT_FIRST_PAGE = 15

    /**
     * Top level of the drawer: the stored menu (or custom categories), then the custom pages
     * (cat 15, 16, ... in page order), Blogs for blog stores, and the contact and share entries.
     */
    fun getInitialItems(ctx: Context): List<BaseItem> {
        val items = ArrayList<BaseItem>()
        // Menu entries come first, in the order of the loaded array; null entries are skipped, and
        // a null array adds nothing.
        loadMenu(ctx)?.filterNotNull()?.forEach { items.add(BaseItem(plain(it.title), CAT_MENU, "", it)) }

        // A missing store, theme, settings or menu is replaced by a default object, so the checks
        // below fail quietly instead of throwing.
        val store = SharedPreference.getInstance().selectedStore ?: StoreData()
        val settings = (store.theme ?: Theme()).app_settings ?: AppSettings()
        val menu = settings.menu ?: Menu()
        // Pages are added only when menu_type is exactly "custom" and enable is true; a null
        // enable counts as disabled.
        if (menu.menu_type == "custom" && (menu.custom_menu_pages ?: CustomMenuPages()).enable == true) {
            SharedPreference.getInstance().pagesdataArrayList?.filterNotNull()?.forEachIndexed { i, page ->
                val title = plain(page.title?.rendered)
                val data = Data(page.id, title, page.link, "page", page.content.rendered, ArrayList())
                // With three pages, they get cat 15, 16 and 17 in the order of pagesdataArrayList;
                // null pages are dropped before counting.
                items.add(BaseItem(title, CAT_FIRST_PAGE + i, "", data))
            }
        }
        // The Blogs entry is added only when service_type is 4 or 5.
        if (store.service_type == 4 || store.service_type == 5) {
            items.add(BaseItem(ctx.getString(R.string.Blogs), CAT_BLOGS))
        }
        val business = settings.app_business_details
        // The safe call combined with isNullOrBlank means a missing business block, a null phone
        // and a blank phone all leave the call entry out; the email check below works the same
        // way.
        if (!business?.business_contact_phone.isNullOrBlank()) {
            items.add(BaseItem(ctx.getString(R.string.call), CAT_CALL))
        }
        if (!business?.business_contact_email.isNullOrBlank()) {
            items.add(BaseItem(ctx.getString(R.string.userEmail), CAT_EMAIL))
        }
        // The share entry is left out only when app_share_allowed_bool is exactly 0; a null value
        // or missing general settings keeps the entry.
        if (settings.general_settings?.app_share_allowed_bool != 0) {
            items.add(BaseItem(ctx.getString(R.string.share), CAT_SHARE))
        }
        return items
    }

    /** The children of a menu or category node (its sub_categories); empty for any other item. */
    fun getSubItems(item: BaseItem?): MutableList<BaseItem> {
        // An item without data_subCat (such as the fixed actions) or with null sub_categories gets
        // a new empty list.
        val children = item?.data_subCat?.sub_categories ?: return ArrayList()
        // Children inherit the parent's cat, so a child of page 16 is also 16, and a child of a
        // menu node stays 0.
        return children.filterNotNull().mapTo(ArrayList()) { BaseItem(plain(it.title), item.cat, "", it) }
    }

    fun isExpandable(item: BaseItem?): Boolean = !item?.data_subCat?.sub_categories.isNullOrEmpty()

    /** Product categories of a category screen, one item per category. */
    fun getSubcategoriesForListing(ctx: Context?, list: ArrayList<Data>?): List<BaseItem> =
        list.orEmpty().filterNotNull().map { BaseItem(plain(it.title), CAT_MENU, "", it) }

    /** Blog categories of a blog category screen, one item per category. */
    fun getBlogSubcategoriesForListing(ctx: Context?, list: ArrayList<Data>?): List<BaseItem> =
        list.orEmpty().filterNotNull().map { BaseItem(plain(it.title), CAT_MENU, "", it) }

    /** Titles come as HTML ("A &amp; B"); the shown label is the decoded text. */
    private fun plain(title: String?): String =
        HtmlCompat.fromHtml(title ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString()

    /**
     * The menu nodes: the home screen's current drawer, otherwise the one cached in Room (read on a
     * worker thread because Room refuses main-thread queries).
     */
    private fun loadMenu(ctx: Context): Array<Data>? {
        // If HomeActivity holds a drawer, its data is used even when that data is null; Room is
        // read only when there is no drawer.
        if (ctx is HomeActivity && ctx.drawerItems != null) return ctx.drawerItems!!.data
        var stored: DrawerItems? = null
        // The query runs on a worker that writes stored. The join below makes that write visible
        // to this thread before stored is read.
        val reader = Thread {
            try {
                stored = AppDataBase.getAppDatabase(ctx).drawerItemsDao().getDrawer()
            } catch (e: Exception) {
                // A failing query leaves stored null, so the menu part of the drawer is simply
                // empty.
                e.printStackTrace()
            }
        }
        reader.start()
        try {
            // The calling thread blocks until the query finishes. If it is interrupted, it goes on
            // and may return null before the worker has written anything.
            reader.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        return stored?.data
    }
}
