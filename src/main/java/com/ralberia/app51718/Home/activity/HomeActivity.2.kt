package com.ralberia.app51718.Home.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralberia.app51718.ForcedUpdateChecker
import com.ralberia.app51718.Login.activity.LoginActivity
import com.ralberia.app51718.ModelClasses.StoreModel.AppSettings
import com.ralberia.app51718.ModelClasses.StoreModel.CMSSettings
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.ModelClasses.StoreModel.Theme
import com.ralberia.app51718.ModelClasses.Title
import com.ralberia.app51718.NewScreens.CustomWebviewActivity
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.Network.NetworkCall
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants
import com.ralberia.app51718.drawer.data.BaseItem
import com.ralberia.app51718.presenter.ScreenRemove
import com.ralberia.app51718.structure.ItemInfo
import com.ralberia.app51718.structure.MultiLevelListView
import com.ralberia.app51718.structure.OnItemClickListener

class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack, ForcedUpdateChecker.OnUpdateNeededListener, BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove {
    private var title: String? = null
    private val TIME_INTERVAL: Long = 2000
    private var show_product_search_bool: Int? = 0
    private var wooRewardsPoints: Boolean? = false
    private var search_bottom: Boolean? = false
    private var blog_search_bottom: Boolean? = false
    private var getname: String? = ""
    private val fm: FragmentManager = supportFragmentManager

    private val mOnItemClickListener = object : OnItemClickListener {

        // A leaf tap opens its target, then closes the drawer and the keyboard.
        override fun onItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            showItemDescription(item, itemInfo)
            drawer.closeDrawer(Gravity.START)
            Helper.closeKeyboard(this@HomeActivity)
        }

        // A group tap records the clicked item and collapses the search view. It leaves the drawer
        // open.
        override fun onGroupItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            clickedObject = item
            showItemDescription(item, itemInfo)
            Helper.closeKeyboard(this@HomeActivity)
            closeSearch.performClick()
        }

        private fun showItemDescription(`object`: Any?, itemInfo: ItemInfo) {
            // This default intent is used only by the empty-object branch. Every other branch
            // assigns its own intent.
            var intent = Intent(this@HomeActivity, ProductsActivity::class.java)
            // Empty fallback used where data_subCat.url is null.
            val getpage_title = ""
            val bundle = Bundle()
            val item = `object` as BaseItem
            // Entries with cat above 14 are custom pages and are matched by title. Lower values go
            // to the fixed drawer actions and menu links below. The item must be a BaseItem, or
            // the cast above throws ClassCastException.
            if (item.cat > 14) {
                // custom pages: open the page whose rendered title matches the menu entry
                for (i in SharedPreference.getInstance().getPagesdataArrayList()) {
                    // Decoding the rendered HTML title turns entities into plain text so it can
                    // equal the menu name. A missing title compares as "".
                    val getpage_titles = Html.fromHtml((i.title ?: Title("")).rendered ?: "", Html.FROM_HTML_MODE_LEGACY).toString()
                    // item.name must be non-null here or the !! throws. The loop does not stop at
                    // the first match, so every page with this title starts its own screen.
                    if (item.name!!.equals(getpage_titles)) {
                        // Routing by enable_web_view_interface_bool: the string "1" goes to the
                        // else branch, which opens CustomWebviewActivity with only the link. The
                        // string "0" opens WebViewActivity with the full page content. Any other
                        // value goes to CustomWebviewActivity with link and page_id. A missing
                        // value becomes the Int 0, which never equals the string "0", so it takes
                        // that last route.
                        if ((((((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) != "1"
                                && !((((((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0)).equals(null)) {
                            if ((((((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) == "0") {
                                try {
                                    intent = Intent(this@HomeActivity.getApplicationContext(), WebViewActivity::class.java)
                                    // This local bundle shadows the outer one, so the outer bundle
                                    // stays empty on this path.
                                    val bundle = Bundle()
                                    bundle.putString("link", i.link)
                                    bundle.putString("slug", (i.title ?: Title()).rendered ?: "")
                                    bundle.putString("body", i.content.rendered)
                                    bundle.putString("date", i.date)
                                    bundle.putString("page_id", i.id.toString())
                                    intent.putExtra("extra", bundle)
                                    startActivity(Intent(intent))
                                } catch (e: Exception) {
                                }
                            } else {
                                try {
                                    intent = Intent(getCtx(), CustomWebviewActivity::class.java)
                                    val bundle = Bundle()
                                    bundle.putString("link", i.link)
                                    bundle.putString("page_id", i.id.toString())
                                    intent.putExtra("extra", bundle)
                                    ContextCompat.startActivity(getCtx(), Intent(intent), bundle)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            try {
                                intent = Intent(getCtx(), CustomWebviewActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("link", i.link)
                                intent.putExtra("extra", bundle)
                                ContextCompat.startActivity(getCtx(), Intent(intent), bundle)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            } else {
                // drawer entries are identified by name + category + sub-category
                if (item.name + item.cat + item.subCat == context.resources.getString(R.string.call) + 8) {
                    try {
                        val callIntent = Intent(Intent.ACTION_DIAL)
                        // A null anywhere in the store-to-phone chain is concatenated as text,
                        // giving "tel:null". The email case below does the same with
                        // "mailto:null".
                        callIntent.data = Uri.parse("tel:" + SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.app_business_details?.business_contact_phone)
                        startActivity(callIntent)
                    } catch (ex: ActivityNotFoundException) {
                        ex.printStackTrace()
                    }

                } else if (item.name + item.cat + item.subCat == context.resources.getString(R.string.userEmail) + 9) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse("mailto:" + SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.app_business_details?.business_contact_email)
                        startActivity(intent)
                    } catch (ex: ActivityNotFoundException) {
                        ex.printStackTrace()
                    }

                } else if (item.name + item.cat + item.subCat == "About Us" + 10) {

                    intent = Intent(this@HomeActivity, WebViewActivity::class.java)
                    // Only the presence of the "aboutUs" key matters to the receiver path shown;
                    // its value is not read here.
                    bundle.putString("aboutUs", "fsg")
                    intent.putExtra("extra", bundle)
                    startActivity(Intent(intent))

                } else if (item.name + item.cat + item.subCat == "Settings" + 13) {


                } else if (item.name + item.cat + item.subCat == context.resources.getString(R.string.share) + 11) {
                    val shareText: String?
                    val app_shareUrl = SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.general_settings?.app_share_url

                    // Only an empty string falls back to the store listing. A null share url,
                    // including when no store is selected, passes null as EXTRA_TEXT.
                    if (app_shareUrl == "") {

                        shareText = "https://play.google.com/store/apps/details?id=" + packageName
                    } else {
                        shareText = SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.general_settings?.app_share_url
                    }


                    val send = Intent(Intent.ACTION_SEND)
                    // NEW_DOCUMENT lets the share chooser show as its own entry in the recents
                    // list instead of inside this task.
                    send.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                    send.type = "text/plain"
                    send.putExtra(Intent.EXTRA_TEXT, shareText)
                    try {
                        startActivity(Intent.createChooser(send, "Share via"))
                    } catch (e: ActivityNotFoundException) {
                        startActivity(Intent.createChooser(send, "Share via"))
                    }

                } else if (item.name + item.cat + item.subCat == context.resources.getString(R.string.Login) + 12) {

                    val newIntent = Intent(this@HomeActivity, LoginActivity::class.java)
                    startActivity(newIntent)
                    // Finishing home means Back from the login screen does not return here.
                    finish()
                } else if (item.name + item.cat + item.subCat == context.resources.getString(R.string.Blogs) + 14) {

                    intent = Intent(getApplicationContext(), BlogActivity::class.java)
                    bundle.putString(Constants.SECTION_NAME_LABEL, "Blogs")
                    intent.putExtra("blogs", bundle)
                    startActivity(intent)
                } else {

                    // Leaf entries dispatch on data_subCat.object: "category" opens the blog list,
                    // "product" opens product details, "product_cat" opens the product list, and
                    // "" is handled below. data_subCat must be non-null for every leaf, or the !!
                    // throws.
                    if (!itemInfo.isExpandable) {

                        // object names the kind of menu target; "category" is a blog category,
                        // which is opened with sticky posts off.
                        if (item.data_subCat!!.`object`.equals("category")) {
                            intent = Intent(getApplicationContext(), BlogActivity::class.java)
                            bundle.putString(Constants.SECTION_NAME, item.data_subCat!!.title)
                            bundle.putString(Constants.SECTION_NAME_LABEL, item.data_subCat!!.title)
                            bundle.putString(Constants.CATEGORIES_ID, item.data_subCat!!.id!!.toString())
                            bundle.putBoolean(Constants.STICKY, false)
                            intent.putExtra("blogs", bundle)
                            startActivity(intent)

                        }



                        else if(item.data_subCat!!.`object`.equals("product"))
                        {
                            val intent: Intent
                            intent = Intent(this@HomeActivity, NewProductDetailsActivity::class.java)
                            try {

                                intent.putExtra("var_id", (`object` as BaseItem).data_subCat!!.id.toString())
                                intent.putExtra("type", "menu");
                            } catch (e:Exception)
                            {
                                e.printStackTrace()
                            }
                            startActivity(intent)
                        }
                        else  if(item.data_subCat!!.`object`.equals("product_cat")){
                            val intent=Intent(this@HomeActivity,ProductsActivity::class.java)
                            val bundle= Bundle()
                            bundle.putString(Constants.TITLE, item.data_subCat!!.title)
                            // The id must be non-null or the !! throws before the screen opens.
                            bundle.putInt(Constants.CATEGORY_ID, item.data_subCat!!.id!!)
                            intent.putExtra(Const.extra, bundle)
                            startActivity(intent)
                        }
                        else if (item.data_subCat!!.`object`.equals("")) {
                            // Only a menu entry with an empty object type and no sub-categories
                            // opens anything. It reuses the ProductsActivity intent and outer
                            // bundle created at the top. With sub-categories nothing starts here,
                            // and sub_categories must be non-null or the !! throws.
                            if ((item.data_subCat!!.sub_categories!!.size== 0)) {
                                try {
                                    bundle.putString(Constants.TITLE, (`object` as BaseItem).data_subCat!!.title)
                                    bundle.putInt(Constants.CATEGORY_ID, (`object` as BaseItem).data_subCat!!.id!!)
                                    intent.putExtra(Const.extra, bundle)
                                    startActivity(intent)

                                } catch (e: Exception) {

                                }

                            }
                        }


                        else if (!itemInfo.isExpandable) {
                            // An url containing "http" is used as is. Any other url without "#" is
                            // treated as relative and appended to the selected store's home_url.
                            // An url containing "#" but not "http" opens nothing.
                            if ((item.data_subCat!!.url ?: "").contains("http")) {
                                if ((((((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) != "1"
                                        && !((((((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0)).equals(null)) {

                                    if(item.data_subCat!!.`object`.equals("page")) {

                                        intent = Intent(getApplicationContext(), WebViewActivity::class.java)
                                        bundle.putString("link", item.data_subCat!!.url ?: getpage_title)
                                        bundle.putString("page_id", item.data_subCat!!.id.toString())
                                        bundle.putString("body", item.data_subCat!!.post_content)
                                        intent.putExtra("extra", bundle)
                                        startActivity(Intent(intent))
                                    }   else if(item.data_subCat!!.`object`.equals("post"))
                                    {
                                        intent = Intent(getApplicationContext(), WebViewActivity::class.java)
                                        // A post passes its url under the "blogs" key, while a
                                        // page uses "link". Both also send page_id and body.
                                        bundle.putString("blogs", item.data_subCat!!.url ?: getpage_title)
                                        bundle.putString("page_id", item.data_subCat!!.id.toString())
                                        bundle.putString("body", item.data_subCat!!.post_content)
                                        intent.putExtra("extra", bundle)
                                        startActivity(Intent(intent))
                                    } else {
                                        try {
                                            intent = Intent(getCtx(), CustomWebviewActivity::class.java)
                                            bundle.putString("link", (`object` as BaseItem).data_subCat!!.url)
                                            intent.putExtra("extra", bundle)
                                            ContextCompat.startActivity(getCtx(), Intent(intent), bundle)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                }
                                else {
                                    try {
                                        intent = Intent(getCtx(), CustomWebviewActivity::class.java)
                                        bundle.putString("link", (`object` as BaseItem).data_subCat!!.url)
                                        intent.putExtra("extra", bundle)
                                        ContextCompat.startActivity(getCtx(), Intent(intent), bundle)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                }
                            } else if (!(item.data_subCat!!.url ?: getpage_title).contains("#")) {
                                if ((((((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) != "1"
                                        && !((((((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0)).equals(null)) {
                                    intent = Intent(getApplicationContext(), WebViewActivity::class.java)
                                    // getSelectedStore() must be non-null on this relative-url
                                    // path, or the !! throws.
                                    bundle.putString("link", SharedPreference.getInstance().getSelectedStore()!!.home_url + item.data_subCat!!.url)
                                    bundle.putString("slug", item.data_subCat!!.title)
                                    bundle.putString("page_id", item.data_subCat!!.id.toString())
                                    intent.putExtra("extra", bundle)
                                    startActivity(Intent(intent))
                                }
                                else {
                                    try {
                                        intent = Intent(getCtx(), CustomWebviewActivity::class.java)
                                        bundle.putString("link", SharedPreference.getInstance().getSelectedStore()!!.home_url + (`object` as BaseItem).data_subCat!!.url)
                                        intent.putExtra("extra", bundle)
                                        ContextCompat.startActivity(getCtx(), Intent(intent), bundle)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                }
                            }
                        }
                    } else if (!itemInfo.isExpandable) {
                        if ((item.data_subCat!!.url ?: "").contains("http")) {
                            if ((((((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) != "1"
                                    && !((((((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0)).equals(null)) {
                                intent = Intent(getApplicationContext(), WebViewActivity::class.java)
                                bundle.putString("link", item.data_subCat!!.url ?: getpage_title)
                                bundle.putString("slug", item.data_subCat!!.title)
                                bundle.putString("page_id", item.data_subCat!!.id.toString())
                                intent.putExtra("extra", bundle)
                                startActivity(Intent(intent))
                            } else {
                                try {
                                    intent = Intent(getCtx(), CustomWebviewActivity::class.java)
                                    bundle.putString("link", SharedPreference.getInstance().getSelectedStore()!!.home_url + (`object` as BaseItem).data_subCat!!.url)
                                    intent.putExtra("extra", bundle)
                                    ContextCompat.startActivity(getCtx(), Intent(intent), bundle)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } else if (!(item.data_subCat!!.url ?: getpage_title).contains("#")) {
                            if ((((((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) != "1"
                                    && !((((((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0)).equals(null)) {
                                intent = Intent(getApplicationContext(), WebViewActivity::class.java)
                                bundle.putString("link", SharedPreference.getInstance().getSelectedStore()!!.home_url + item.data_subCat!!.url)
                                bundle.putString("slug", item.data_subCat!!.title)
                                bundle.putString("page_id", item.data_subCat!!.id.toString())
                                intent.putExtra("extra", bundle)
                                startActivity(Intent(intent))
                            } else {
                                try {
                                    intent = Intent(getCtx(), CustomWebviewActivity::class.java)
                                    bundle.putString("link", SharedPreference.getInstance().getSelectedStore()!!.home_url + (`object` as BaseItem).data_subCat!!.url)
                                    intent.putExtra("extra", bundle)
                                    ContextCompat.startActivity(getCtx(), Intent(intent), bundle)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    companion object
}
