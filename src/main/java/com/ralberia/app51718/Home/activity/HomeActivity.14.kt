package com.ralberia.app51718.Home.activity

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralberia.app51718.ForcedUpdateChecker
import com.ralberia.app51718.Home.fragment.HomeFragment
import com.ralberia.app51718.ModelClasses.StoreModel.bottom_menu_items
import com.ralberia.app51718.NewScreens.Fragments.AllPagesFragment
import com.ralberia.app51718.NewScreens.Fragments.BlogCategoryFragment
import com.ralberia.app51718.NewScreens.Fragments.BlogSearchFragment
import com.ralberia.app51718.NewScreens.Fragments.CartFragment
import com.ralberia.app51718.NewScreens.Fragments.CustomeWebviewFragment
import com.ralberia.app51718.NewScreens.Fragments.MyAccountFragment
import com.ralberia.app51718.NewScreens.Fragments.MyOrdersFragment
import com.ralberia.app51718.NewScreens.Fragments.ProductCategoryFragment
import com.ralberia.app51718.NewScreens.Fragments.SearchFragment
import com.ralberia.app51718.NewScreens.Fragments.SettingsFragment
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Network.NetworkCall
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.drawer.data.BaseItem
import com.ralberia.app51718.drawer.data.CustomDataProvider
import com.ralberia.app51718.presenter.ScreenRemove
import com.ralberia.app51718.structure.MultiLevelListAdapter

// Bottom navigation handling: finds the menu entry configured for the tapped
// position and adds its fragment to the home container, plus a small list
// adapter helper backed by CustomDataProvider.
@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
class HomeActivity : AppCompatActivity(), View.OnClickListener,
    NetworkCall.MyNetworkCallBack, ForcedUpdateChecker.OnUpdateNeededListener,
    BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove {

    /**
     * Maps the five bottom-navigation ids to slots 0 through 4 and looks up the store's configured
     * entry for the tapped slot. The entry's item_type, not the menu id, decides which fragment
     * opens. The method always returns true, so the tapped item is shown as selected even when no
     * entry matches and nothing is added.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Any id other than the five handled below falls through the when, leaves the screen
        // untouched and still returns true.
        when (item.getItemId()) {
            // action_home stands for slot 0 of the configured bottom menu.
            R.id.action_home -> {
                // The selected store is read again on every tap. A store saved to SharedPreference
                // after the menu was built takes effect on the next tap.
                val mySelectedStore = SharedPreference.getInstance().selectedStore
                // Every link in this chain is forced non-null. A missing store, theme,
                // app_settings, app_bottom_menu or item list throws NullPointerException here
                // instead of ignoring the tap. An empty list is allowed and adds nothing.
                val appBottomMenuItemsList: List<bottom_menu_items>  = mySelectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!
                // The loop does not stop at the first match. If two entries share item_position 0,
                // both fragments are added in list order and the later one ends up on top.
                for (i in appBottomMenuItemsList.indices) {
                    val bottom_menu_item: bottom_menu_items = appBottomMenuItemsList[i]
                    // Only position 0 is handled in this branch. Entries whose position is outside
                    // 0..4 are never reached from any menu item.
                    if (bottom_menu_item.item_position == 0) {

                        // item_type is compared case-sensitively against fixed keys. Kotlin's
                        // nullable String equals returns false for null, so a null or unrecognised
                        // type matches no branch. In that case no fragment is added and the ad and
                        // app bar visibility stay as they were.
                        if (bottom_menu_item.item_type.equals("home")) {

                            // Only the home type shows both ad containers and the app bar. Every
                            // other type hides all three, so returning to home has to make them
                            // visible again here.
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.VISIBLE
                            // findViewById returns null when appBar is not in the current layout,
                            // and the !! turns that into a NullPointerException.
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.VISIBLE
                            // A new fragment instance is created on every tap, even when the same
                            // slot is tapped again.
                            val fragment = HomeFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            // add keeps whatever fragments are already in homeContainer and places
                            // the new one above them, so each tap adds another fragment to the
                            // container. commit only schedules the change to run on a later
                            // main-thread pass. It throws IllegalStateException if called after
                            // the activity's state has been saved.
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            // Logged at error level under the tag Transaction as slot-type, so the
                            // taken branch can be traced in logcat. The label need not equal the
                            // type key: product_categories logs as 0-product_category.
                            Log.e("Transaction","0-home")
                        } else if (bottom_menu_item.item_type.equals("cart")) {
                            // Cart, like every non-home type, hides both ad containers and the app
                            // bar before its fragment is added.
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            // Unlike the home branch, the bars are not restored here; they stay
                            // hidden until a home entry is opened.
                            val fragment = CartFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","0-cart")
                        }else if (bottom_menu_item.item_type.equals("pages")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = AllPagesFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","0-pages")
                        }else if (bottom_menu_item.item_type.equals("settings")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = SettingsFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","0-settings")
                        }else if (bottom_menu_item.item_type.equals("profile")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = MyAccountFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","0-profile")
                        }else if (bottom_menu_item.item_type.equals("product_categories")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = ProductCategoryFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","0-product_category")
                        }else if (bottom_menu_item.item_type.equals("product_search")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = SearchFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","0-product_search")
                        }else if (bottom_menu_item.item_type.equals("post_categories")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = BlogCategoryFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","0-blog_category")
                        }else if (bottom_menu_item.item_type.equals("post_search")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = BlogSearchFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","0-blog_search")
                        }else if (bottom_menu_item.item_type.equals("orders")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = MyOrdersFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","0-orders")
                        }else if (bottom_menu_item.item_type.equals("web_view")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            // The address is handed to the fragment as a String under the key url.
                            val bundle = Bundle()
                            if (bottom_menu_item.web_view_protocol == 0) {
//                                http
                                bundle.putString("url", "http://" + bottom_menu_item.web_view_url)
                            } else {
//                                https
                                bundle.putString("url", "https://" + bottom_menu_item.web_view_url)
                            }
                            // A fresh fragment is built per tap, so each one carries only the url
                            // chosen for this tap.
                            val fragment =
                                CustomeWebviewFragment()
                            // Arguments are set before the transaction is committed. They are in
                            // place when the fragment is created and are kept if the fragment is
                            // recreated.
                            fragment.arguments = bundle
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            // Same add behaviour as the other types: the web view fragment is
                            // placed over any fragment already in the container.
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","0-web_view")
                        }
                    }

                }
            }
            // action_search stands for slot 1. What opens depends entirely on the entry configured
            // for position 1, which need not be a search screen.
            R.id.action_search -> {

                val mySelectedStore = SharedPreference.getInstance().selectedStore
                // Same forced chain as slot 0: any missing link throws NullPointerException, and
                // an empty list adds nothing.
                val appBottomMenuItemsList: List<bottom_menu_items>  = mySelectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!

                // Every entry with item_position 1 is handled, not just the first, each adding its
                // own fragment.
                for (i in appBottomMenuItemsList.indices) {
                    val bottom_menu_item: bottom_menu_items = appBottomMenuItemsList[i]
                    if (bottom_menu_item.item_position == 1) {

                        // The branches for slot 1 follow slot 0: home shows the ads and app bar,
                        // and every other type hides them.
                        if (bottom_menu_item.item_type.equals("home")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.VISIBLE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.VISIBLE
                            val fragment = HomeFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            // The earlier fragment stays in homeContainer under the new one;
                            // commit runs later on the main thread.
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","1-home")
                        } else if (bottom_menu_item.item_type.equals("cart")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = CartFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","1-cart")
                        }else if (bottom_menu_item.item_type.equals("pages")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = AllPagesFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","1-pages")
                        }else if (bottom_menu_item.item_type.equals("settings")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = SettingsFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","1-settings")
                        }else if (bottom_menu_item.item_type.equals("profile")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = MyAccountFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","1-profile")
                        }else if (bottom_menu_item.item_type.equals("product_categories")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = ProductCategoryFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","1-product_category")
                        }else if (bottom_menu_item.item_type.equals("product_search")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = SearchFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","1-product_search")
                        }else if (bottom_menu_item.item_type.equals("post_categories")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = BlogCategoryFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","1-blog_category")
                        }else if (bottom_menu_item.item_type.equals("post_search")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = BlogSearchFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","1-blog_search")
                        }else if (bottom_menu_item.item_type.equals("orders")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = MyOrdersFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","1-orders")
                        }else if (bottom_menu_item.item_type.equals("web_view")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val bundle = Bundle()
                            // A protocol of 0 gives an http url; any other value gives https.
                            if (bottom_menu_item.web_view_protocol == 0) {
//                                http
                                bundle.putString("url", "http://" + bottom_menu_item.web_view_url)
                            } else {
//                                https
                                bundle.putString("url", "https://" + bottom_menu_item.web_view_url)
                            }
                            val fragment =
                                CustomeWebviewFragment()
                            // Arguments are attached before commit so the fragment has its url
                            // when it is created.
                            fragment.arguments = bundle
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","1-web_view")
                        }
                    }

                }

            }
            // action_category stands for slot 2. The entry configured for position 2 decides the
            // screen, whatever its type.
            R.id.action_category -> {
                val mySelectedStore = SharedPreference.getInstance().selectedStore
                // Missing links in this chain throw NullPointerException, as in the other slots.
                val appBottomMenuItemsList: List<bottom_menu_items>  = mySelectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!
                for (i in appBottomMenuItemsList.indices) {
                    val bottom_menu_item: bottom_menu_items = appBottomMenuItemsList[i]
                    // All entries at position 2 are handled in list order; the last one added ends
                    // up on top.
                    if (bottom_menu_item.item_position == 2) {

                        // Only the home type makes the ads and app bar visible; the other types
                        // below hide them.
                        if (bottom_menu_item.item_type.equals("home")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.VISIBLE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.VISIBLE
                            val fragment = HomeFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            // add stacks the new fragment over the current contents of
                            // homeContainer.
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","2-home")
                        } else if (bottom_menu_item.item_type.equals("cart")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = CartFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","2-cart")
                        }else if (bottom_menu_item.item_type.equals("pages")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = AllPagesFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                        }else if (bottom_menu_item.item_type.equals("settings")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = SettingsFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","2-settings")
                        }else if (bottom_menu_item.item_type.equals("profile")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = MyAccountFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","2-profile")
                        }else if (bottom_menu_item.item_type.equals("product_categories")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = ProductCategoryFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","2-product_category")
                        }else if (bottom_menu_item.item_type.equals("product_search")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = SearchFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","2-product_search")
                        }else if (bottom_menu_item.item_type.equals("post_categories")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = BlogCategoryFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","2-blog_category")
                        }else if (bottom_menu_item.item_type.equals("post_search")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = BlogSearchFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","2-blog_search")
                        }else if (bottom_menu_item.item_type.equals("orders")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = MyOrdersFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","2-orders")
                        }else if (bottom_menu_item.item_type.equals("web_view")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val bundle = Bundle()
                            if (bottom_menu_item.web_view_protocol == 0) {
//                                http
                                bundle.putString("url", "http://" + bottom_menu_item.web_view_url)
                            } else {
//                                https
                                bundle.putString("url", "https://" + bottom_menu_item.web_view_url)
                            }
                            val fragment =
                                CustomeWebviewFragment()
                            // Arguments go on before commit so the url is available when the
                            // fragment starts.
                            fragment.arguments = bundle
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","2-web_view")
                        }
                    }

                }
            }
            // action_cart stands for slot 3. It opens whatever type the entry at position 3 names,
            // which need not be the cart.
            R.id.action_cart -> {
                val mySelectedStore = SharedPreference.getInstance().selectedStore
                // Same forced chain: a missing store or menu list throws NullPointerException on
                // tap.
                val appBottomMenuItemsList: List<bottom_menu_items>  = mySelectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!
                for (i in appBottomMenuItemsList.indices) {
                    val bottom_menu_item: bottom_menu_items = appBottomMenuItemsList[i]
                    // Several entries at position 3 would each add a fragment, in list order.
                    if (bottom_menu_item.item_position == 3) {

                        // A null or unknown item_type matches none of the branches below and
                        // leaves the screen unchanged.
                        if (bottom_menu_item.item_type.equals("home")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.VISIBLE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.VISIBLE
                            val fragment = HomeFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            // The previous fragment is kept under the new one in homeContainer.
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","3-home")
                        } else if (bottom_menu_item.item_type.equals("cart")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = CartFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","3-cart")
                        }else if (bottom_menu_item.item_type.equals("pages")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = AllPagesFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","3-pages")
                        }else if (bottom_menu_item.item_type.equals("settings")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = SettingsFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","3-settings")
                        }else if (bottom_menu_item.item_type.equals("profile")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = MyAccountFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","3-profile")
                        }else if (bottom_menu_item.item_type.equals("product_categories")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = ProductCategoryFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","3-product_category")
                        }else if (bottom_menu_item.item_type.equals("product_search")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = SearchFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","3-product_search")
                        }else if (bottom_menu_item.item_type.equals("post_categories")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = BlogCategoryFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","3-blog_category")
                        }else if (bottom_menu_item.item_type.equals("post_search")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = BlogSearchFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","3-blog_search")
                        }else if (bottom_menu_item.item_type.equals("orders")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = MyOrdersFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","3-orders")
                        }else if (bottom_menu_item.item_type.equals("web_view")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val bundle = Bundle()
                            // Any protocol value other than 0 produces https.
                            if (bottom_menu_item.web_view_protocol == 0) {
//                                http
                                bundle.putString("url", "http://" + bottom_menu_item.web_view_url)
                            } else {
//                                https
                                bundle.putString("url", "https://" + bottom_menu_item.web_view_url)
                            }
                            val fragment =
                                CustomeWebviewFragment()
                            // The url argument is set before the transaction commits.
                            fragment.arguments = bundle
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","3-web_view")
                        }
                    }

                }
            }
            // action_account stands for slot 4, the highest position any menu item looks up.
            R.id.action_account -> {
                val mySelectedStore = SharedPreference.getInstance().selectedStore
                // Missing links in the stored configuration throw NullPointerException here as
                // well.
                val appBottomMenuItemsList: List<bottom_menu_items>  = mySelectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!
                for (i in appBottomMenuItemsList.indices) {
                    val bottom_menu_item: bottom_menu_items = appBottomMenuItemsList[i]
                    // Only entries at position 4 are handled; every match adds a fragment.
                    if (bottom_menu_item.item_position == 4) {

                        // Home restores the ads and app bar; all other types below hide them.
                        if (bottom_menu_item.item_type.equals("home")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.VISIBLE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.VISIBLE
                            val fragment = HomeFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            // add keeps the earlier fragments in the container beneath this one.
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","4-home")
                        } else if (bottom_menu_item.item_type.equals("cart")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = CartFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","4-cart")
                        }else if (bottom_menu_item.item_type.equals("pages")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = AllPagesFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","4-pages")
                        }else if (bottom_menu_item.item_type.equals("settings")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = SettingsFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","4-settings")
                        }else if (bottom_menu_item.item_type.equals("profile")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = MyAccountFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","4-profile")
                        }else if (bottom_menu_item.item_type.equals("product_categories")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = ProductCategoryFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","4-product_category")
                        }else if (bottom_menu_item.item_type.equals("product_search")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = SearchFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","4-product_search")
                            }else if (bottom_menu_item.item_type.equals("post_categories")) {
                                findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                                findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                                findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                                val fragment = BlogCategoryFragment()
                                val manager: FragmentManager = supportFragmentManager
                                val transaction: FragmentTransaction = manager.beginTransaction()
                                transaction.add(R.id.homeContainer, fragment, "").commit()
                                Log.e("Transaction","4-blog_category")
                        }else if (bottom_menu_item.item_type.equals("post_search")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = BlogSearchFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","4-blog_search")
                        }else if (bottom_menu_item.item_type.equals("orders")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val fragment = MyOrdersFragment()
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","4-orders")
                        }else if (bottom_menu_item.item_type.equals("web_view")) {
                            findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.adViewBottom).visibility = View.GONE
                            findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.GONE
                            val bundle = Bundle()
                            // 0 gives http and any other value https, prepended to web_view_url as
                            // stored.
                            if (bottom_menu_item.web_view_protocol == 0) {
//                                http
                                bundle.putString("url", "http://" + bottom_menu_item.web_view_url)
                            } else {
//                                https
                                bundle.putString("url", "https://" + bottom_menu_item.web_view_url)
                            }
                            val fragment =
                                CustomeWebviewFragment()
                            // Arguments are attached before commit so the fragment is created with
                            // its url.
                            fragment.arguments = bundle
                            val manager: FragmentManager = supportFragmentManager
                            val transaction: FragmentTransaction = manager.beginTransaction()
                            transaction.add(R.id.homeContainer, fragment, "").commit()
                            Log.e("Transaction","4-web_view")
                        }
                    }

                }
            }
        }
        // true is returned for every id, matched or not, so the bottom bar always moves its
        // selection to the tapped item.
        return true
    }

    private fun getUserDetails() {
    }

    override fun screenValue(any: String) {}

    /**
     * Adapter for the multi-level list. Every object it is given is treated as a BaseItem, and
     * child lists and expandability come from CustomDataProvider.
     */
    private inner class ListAdapter : MultiLevelListAdapter() {
        /**
         * An object that is not a BaseItem makes the cast throw ClassCastException. A null result
         * from getSubItems is turned into a NullPointerException by the !!, so CustomDataProvider
         * has to return a list, possibly empty, for every item it is asked about.
         */
        override fun getSubObjects(`object`: Any): List<Any?> {
            return CustomDataProvider.getSubItems(`object` as BaseItem?)!!
        }

        /**
         * Uses the same cast as getSubObjects, so a non-BaseItem throws ClassCastException. The
         * provider's answer is returned unchanged.
         */
        override fun isExpandable(`object`: Any): Boolean {
            return CustomDataProvider.isExpandable(`object` as BaseItem?)
        }
    }


}
