package com.ralberia.app51718.Home.activity

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode
import com.ralberia.app51718.ForcedUpdateChecker
import com.ralberia.app51718.Home.fragment.HomeFragment
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Network.NetworkCall
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants
import com.ralberia.app51718.presenter.ScreenRemove

/**
 * Activity that hosts the home container, a drawer and a bottom navigation bar built from the
 * selected store's theme; it is its own listener for bar selections.
 */
class HomeActivity : AppCompatActivity(), View.OnClickListener,
    NetworkCall.MyNetworkCallBack, ForcedUpdateChecker.OnUpdateNeededListener,
    BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove {

  companion object

  lateinit var drawer: DrawerLayout
  var homeContainer: FrameLayout? = null
  private var navigationView: BottomNavigationView? = null
  private var navigation_line: TextView? = null
  /**
   * Kept across loop iterations in navigationInit, so an item can reuse the directory chosen for
   * an earlier item.
   */
  private var icon_path: String? = ""

  // Sets up the bottom navigation bar: it shows or hides its items, sets their titles and icons,
  // and falls back to hiding the bar and loading the home fragment when no item is shown or an
  // error occurs.
  private fun navigationInit() {
    navigationView = findViewById(R.id.navigation)
    navigation_line = findViewById(R.id.navigation_line)
    // The listener is attached before the loop so that setSelectedItemId on a default item reaches
    // onNavigationItemSelected, just as a tap would.
    navigationView!!.setOnNavigationItemSelectedListener(this)

    // Every item starts hidden, so a position missing from bottom_menu_items stays hidden.
    navigationView!!.menu.findItem(R.id.action_home).isVisible = false
    navigationView!!.menu.findItem(R.id.action_search).isVisible = false
    navigationView!!.menu.findItem(R.id.action_category).isVisible = false
    navigationView!!.menu.findItem(R.id.action_cart).isVisible = false
    navigationView!!.menu.findItem(R.id.action_account).isVisible = false

    try {
      // A null anywhere in this chain throws from !! and lands in the catch below, which hides the
      // bar and shows the home fragment. Labels are shown only when bottom_menu_show_text is
      // exactly 1; any other value hides them.
      if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_style!!.bottom_menu_show_text == 1) {
        navigationView!!.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED
      } else {
        navigationView!!.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED
      }

      if ((SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.equals("") && SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.equals(
          null
        ))
      ) {

        navigationView!!.visibility = View.GONE
        navigation_line!!.visibility = View.GONE
        HomeFragment.clickInProgress
        // Without the bar, the top ad area and the app bar are shown.
        findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.VISIBLE
        findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.VISIBLE
        // Checked by tag so that a repeated call does not replace a HomeFragment already in the
        // container. commitNowAllowingStateLoss runs synchronously and does not throw after state
        // is saved, but the change can be lost if the activity is restored.
        if (supportFragmentManager.findFragmentByTag(Constants.homeFragment) == null) {
          supportFragmentManager.beginTransaction()
            .replace(R.id.homeContainer, HomeFragment.newInstance(), Constants.homeFragment)
            .commitNowAllowingStateLoss()

        }
        // drawer is lateinit and must be assigned before navigationInit runs, or this line throws.
        drawer.closeDrawer(GravityCompat.START)
        return
      }

      // item_position 0 to 4 map to home, search, category, cart and account; any other position
      // is ignored. If two entries share a position, the later one decides visibility and title,
      // and if several are default, the last setSelectedItemId wins.
      for (bottom_menu_items in SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {

        if (bottom_menu_items.item_position == 0) {
          // Made visible first, then hidden again below when status is not 1, so a disabled entry
          // ends hidden.
          navigationView!!.menu.findItem(R.id.action_home).isVisible = true
          if (bottom_menu_items.status == 1) {

            // is_default is honoured only for enabled items.
            if (bottom_menu_items.is_default == 1) {
              navigationView!!.setSelectedItemId(R.id.action_home)
            }

            navigationView!!.menu.findItem(R.id.action_home).title = bottom_menu_items.item_name

            // The match is case-sensitive. An unknown item_icon_type leaves icon_path unchanged,
            // so the URL uses the directory from an earlier item, or "" if no item set one.
            when {
              bottom_menu_items.item_icon_type.equals("light") -> {
                icon_path = SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.light
              }
              bottom_menu_items.item_icon_type.equals("regular") -> {
                icon_path = SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.regular
              }
              bottom_menu_items.item_icon_type.equals("bold") -> {
                icon_path = SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.bold
              }
            }

            val menu: Menu = findViewById<BottomNavigationView>(R.id.navigation).menu
            val menuItem: MenuItem? = menu.findItem(R.id.action_home)
            // The URL is aws_url + "/" + icon_path + "/" + item_icon. For example, aws_url "A",
            // icon_path "P" and item_icon "I" give "A/P/I", and an empty icon_path gives "A//I". A
            // null aws_url or icon_path becomes the text "null". The icon is set later, when Glide
            // delivers the bitmap; a failed load keeps the item's existing icon.
            Glide.with(this)
              .asBitmap()
              .load(
                SharedPreference.getInstance().selectedStore!!.aws_url.toString() + "/" + icon_path + "/" +
                    bottom_menu_items.item_icon
              )
              .into(object : SimpleTarget<Bitmap>() {
                // menuItem was looked up before loading, so the bitmap goes to this position's
                // item even after the loop has moved on.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                  menuItem?.icon = BitmapDrawable(resources, resource)
                }
              })

          } else {
            navigationView!!.menu.findItem(R.id.action_home).isVisible = false
          }
        }

        if (bottom_menu_items.item_position == 1) {
          navigationView!!.menu.findItem(R.id.action_search).isVisible = true
          if (bottom_menu_items.status == 1) {
            if (bottom_menu_items.is_default == 1) {
              navigationView!!.setSelectedItemId(R.id.action_search)
            }
            navigationView!!.menu.findItem(R.id.action_search).title = bottom_menu_items.item_name

            when {
              bottom_menu_items.item_icon_type.equals("light") -> {
                icon_path = SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.light
              }
              bottom_menu_items.item_icon_type.equals("regular") -> {
                icon_path = SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.regular
              }
              bottom_menu_items.item_icon_type.equals("bold") -> {
                icon_path = SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.bold
              }
            }

            val menu: Menu = findViewById<BottomNavigationView>(R.id.navigation).menu
            val menuItem: MenuItem? = menu.findItem(R.id.action_search)
            Glide.with(this)
              .asBitmap()
              .load(
                SharedPreference.getInstance().selectedStore!!.aws_url.toString() + "/" + icon_path + "/" +
                    bottom_menu_items.item_icon
              )
              .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                  menuItem?.icon = BitmapDrawable(resources, resource)
                }
              })
          } else {
            navigationView!!.menu.findItem(R.id.action_search).isVisible = false
          }
        }

        if (bottom_menu_items.item_position == 2) {
          navigationView!!.menu.findItem(R.id.action_category).isVisible = true
          if (bottom_menu_items.status == 1) {
            if (bottom_menu_items.is_default == 1) {
              navigationView!!.setSelectedItemId(R.id.action_category)
            }
            navigationView!!.menu.findItem(R.id.action_category).title = bottom_menu_items.item_name

            when {
              bottom_menu_items.item_icon_type.equals("light") -> {
                icon_path = SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.light
              }
              bottom_menu_items.item_icon_type.equals("regular") -> {
                icon_path =
                    SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.regular
              }
              bottom_menu_items.item_icon_type.equals("bold") -> {
                icon_path = SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.bold
              }
            }

            val menu: Menu = findViewById<BottomNavigationView>(R.id.navigation).menu
            val menuItem: MenuItem? = menu.findItem(R.id.action_category)
            Glide.with(this)
              .asBitmap()
              .load(
                SharedPreference.getInstance().selectedStore!!.aws_url.toString() + "/" + icon_path + "/" +
                    bottom_menu_items.item_icon
              )
              .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                  menuItem?.icon = BitmapDrawable(resources, resource)
                }
              })
          } else {
            navigationView!!.menu.findItem(R.id.action_category).isVisible = false
          }
        }

        if (bottom_menu_items.item_position == 3) {
          navigationView!!.menu.findItem(R.id.action_cart).isVisible = true
          if (bottom_menu_items.status == 1) {
            if (bottom_menu_items.is_default == 1) {
              navigationView!!.setSelectedItemId(R.id.action_cart)
            }
            navigationView!!.menu.findItem(R.id.action_cart).title = bottom_menu_items.item_name



            when {
              bottom_menu_items.item_icon_type.equals("light") -> {
                icon_path = SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.light
              }
              bottom_menu_items.item_icon_type.equals("regular") -> {
                icon_path = SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.regular
              }
              bottom_menu_items.item_icon_type.equals("bold") -> {
                icon_path = SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.bold
              }
            }

            val menu: Menu = findViewById<BottomNavigationView>(R.id.navigation).menu
            val menuItem: MenuItem? = menu.findItem(R.id.action_cart)
            Glide.with(this)
              .asBitmap()
              .load(
                SharedPreference.getInstance().selectedStore!!.aws_url.toString() + "/" + icon_path + "/" +
                    bottom_menu_items.item_icon
              )
              .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                  menuItem?.icon = BitmapDrawable(resources, resource)
                }
              })
          } else {
            navigationView!!.menu.findItem(R.id.action_cart).isVisible = false
          }
        }

        if (bottom_menu_items.item_position == 4) {
          navigationView!!.menu.findItem(R.id.action_account).isVisible = true
          if (bottom_menu_items.status == 1) {
            if (bottom_menu_items.is_default == 1) {
              navigationView!!.setSelectedItemId(R.id.action_account)
            }
            navigationView!!.menu.findItem(R.id.action_account).title = bottom_menu_items.item_name



            when {
              bottom_menu_items.item_icon_type.equals("light") -> {
                icon_path = SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.light
              }
              bottom_menu_items.item_icon_type.equals("regular") -> {
                icon_path =
                    SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.regular
              }
              bottom_menu_items.item_icon_type.equals("bold") -> {
                icon_path = SharedPreference.getInstance().selectedStore!!.aws_directory!!.icons!!.bold
              }
            }

            val menu: Menu = findViewById<BottomNavigationView>(R.id.navigation).menu
            val menuItem: MenuItem? = menu.findItem(R.id.action_account)
            Glide.with(this)
              .asBitmap()
              .load(
                SharedPreference.getInstance().selectedStore!!.aws_url.toString() + "/" + icon_path + "/" +
                    bottom_menu_items.item_icon
              )
              .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                  menuItem?.icon = BitmapDrawable(resources, resource)
                }
              })
          } else {

            navigationView!!.menu.findItem(R.id.action_account).isVisible = false
          }
        }
      }

      // Reached when the loop leaves every item hidden, for example with an empty list or when
      // every entry has a status other than 1. The screen then falls back to the layout without
      // the bar.
      if (!(navigationView!!.menu.findItem(R.id.action_home).isVisible || navigationView!!.menu.findItem(
          R.id.action_cart
        ).isVisible
            || navigationView!!.menu.findItem(R.id.action_account).isVisible || navigationView!!.menu.findItem(
          R.id.action_category
        ).isVisible
            || navigationView!!.menu.findItem(R.id.action_search).isVisible)
      ) {
        navigationView!!.visibility = View.GONE
        navigation_line!!.visibility = View.GONE
        HomeFragment.clickInProgress
        findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.VISIBLE
        findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.VISIBLE
        if (supportFragmentManager.findFragmentByTag(Constants.homeFragment) == null) {
          supportFragmentManager.beginTransaction()
            .replace(R.id.homeContainer, HomeFragment.newInstance(), Constants.homeFragment)
            .commitNowAllowingStateLoss()

        }
        drawer.closeDrawer(GravityCompat.START)
      }
    } catch (e: Exception) {
      // Same fallback as the empty-menu case. It covers nulls in the store theme as well as any
      // other exception raised during setup.
      navigationView!!.visibility = View.GONE
      navigation_line!!.visibility = View.GONE
      HomeFragment.clickInProgress
      findViewById<RelativeLayout>(R.id.adViewTop).visibility = View.VISIBLE
      findViewById<AppBarLayout>(R.id.appBar)!!.visibility = View.VISIBLE
      if (supportFragmentManager.findFragmentByTag(Constants.homeFragment) == null) {
        supportFragmentManager.beginTransaction()
          .replace(R.id.homeContainer, HomeFragment.newInstance(), Constants.homeFragment)
          .commitNowAllowingStateLoss()

      }
      drawer.closeDrawer(GravityCompat.START)
    }
  }
}
