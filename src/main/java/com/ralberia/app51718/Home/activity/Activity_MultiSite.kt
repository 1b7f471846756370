/*
 * Lists the stored multisite stores in a single-choice list, labelled by country and URL, and
 * pre-checks the store whose client id matches the stored credentials. The continue button records
 * the multi_continue flag. It then either returns to HomeActivity, for the current store or when
 * nothing is checked, or calls switchStore. switchStore clears the store-specific preferences,
 * writes the picked store's credentials and restarts the task at Splash.
 */
package com.ralberia.app51718.Home.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ralberia.app51718.Login.activity.Splash
import com.ralberia.app51718.ModelClasses.StoreModel.multisite_connected_stores
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants
import java.util.Locale

/**
 * Store picker of a multisite (SharedPreference.multiStore): each connected store by its country
 * and address, the one in use checked. "Continue" keeps the checked store; picking another one
 * restarts the app on that store's client credentials. Either way the automatic redirect here
 * from Home stops (Constants.multi_continue).
 */
class Activity_MultiSite : AppCompatActivity() {

    private lateinit var stores: ArrayList<multisite_connected_stores>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multi_site)
        setupStoreToolbar(getString(R.string.select_store))
        stores = SharedPreference.getInstance().multiStore
        val list = findViewById<ListView>(R.id.storeList)
        list.choiceMode = ListView.CHOICE_MODE_SINGLE
        // List positions follow the indices of stores, so checkedItemPosition indexes straight
        // into stores.
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, stores.map { label(it) })
        val current = stores.indexOfFirst { isCurrent(it) }
        // When no store matches, nothing is checked.
        if (current >= 0) list.setItemChecked(current, true)
        val continueButton = findViewById<TextView>(R.id.continueStore)
        styleStoreButton(continueButton)
        continueButton.setOnClickListener {
            // getOrNull turns INVALID_POSITION (-1), which means nothing is checked, into null,
            // and that case is handled like picking the current store.
            val picked = stores.getOrNull(list.checkedItemPosition)
            SharedPreference.getInstance().putString(Constants.multi_continue, "continue")
            if (picked == null || isCurrent(picked)) {
                // CLEAR_TOP returns to an existing HomeActivity in the back stack instead of
                // stacking another one on top.
                startActivity(Intent(this, HomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                finish()
            } else {
                switchStore(this, picked)
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    companion object {
        fun label(store: multisite_connected_stores): String {
            // Falls back to the display name of the ISO code when country_name is empty, e.g. "DE"
            // gives "Germany" in an English locale. If that is empty too, only store_url is shown.
            val country = store.country_name.ifEmpty { Locale("", store.country_iso).displayCountry }
            return if (country.isEmpty()) store.store_url else country + "\n" + store.store_url
        }

        /** Whether [store] is the one whose client credentials are in use. */
        fun isCurrent(store: multisite_connected_stores): Boolean =
                store.client_id == SharedPreference.getInstance().getString(Constants.AMS_CLIENT_ID)

        /**
         * Leaves the current store: its settings, cart and coupons are dropped and the app starts
         * again from Splash with [store]'s client credentials.
         */
        fun switchStore(activity: Activity, store: multisite_connected_stores) {
            val prefs = SharedPreference.getInstance()
            prefs.putString(Constants.multi_continue, "continue")
            // Cart, coupon, reward values and the selected store are cleared before the new
            // credentials are written, so none of them carry over to the next store.
            prefs.deletecartdata()
            prefs.removeCoupon()
            prefs.putString(Constants.rewardDiscountAmount, "")
            prefs.putString(Constants.rewardPointsToCalculate, "")
            prefs.setSelectedStore(null)
            prefs.putString(Constants.AMS_CLIENT_ID, store.client_id.orEmpty())
            prefs.putString(Constants.AMS_CLIENT_SECRET, store.client_secret?.toString().orEmpty())
            // The credentials also travel as extras. NEW_TASK with CLEAR_TASK drops every activity
            // of the old store, so the app starts again at Splash.
            val intent = Intent(activity, Splash::class.java)
                    .putExtra("AmsClientID", store.client_id)
                    .putExtra("AmsClientSecret", store.client_secret?.toString().orEmpty())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(intent)
            activity.finish()
        }
    }
}
