/*
 * Settings screen that shows the current store and currency and opens a picker for each. Each row
 * shows the temporary pick held in SharedPreference first, and otherwise the selected store's
 * site_url or a default currency marked selected. Both pickers replace this fragment in
 * R.id.container and are pushed under the Constants.storeAndCurrency back-stack name, so Back
 * returns here and rebuilds the view with any new pick. Save either switches to the picked store
 * or pops back.
 */
package com.ralberia.app51718.Home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ralberia.app51718.Home.activity.Activity_MultiSite
import com.ralberia.app51718.Home.activity.SettingsActivity
import com.ralberia.app51718.ModelClasses.StoreModel.Currency
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.CurrencyAdapter
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants

/**
 * Legacy settings page with the store and the currency: each row shows the choice (the one picked
 * in StoreFragment / CurrencyFragment, else the one in use) and opens its picker. "Save" switches
 * to a newly picked store (the app restarts on it) and goes back to the settings.
 */
class StoreAndCurrency : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_store_and_currency, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? SettingsActivity)?.setToolbarTitle(getString(R.string.store_and_currency))
        val prefs = SharedPreference.getInstance()
        val store = prefs.selectedStore
        // Read once per view creation. Returning from the picker recreates this view, so the value
        // is current each time the screen reappears.
        val tempStore = prefs.tempSelectedStore
        view.findViewById<TextView>(R.id.storeValue).text =
            if (tempStore != null) Activity_MultiSite.label(tempStore) else store?.site_url.orEmpty()
        // A picked currency wins. Without one, storeCurrency() supplies a selected Currency so the
        // label always has a value.
        val currency = prefs.tempSelectedCurrency ?: storeCurrency()
        view.findViewById<TextView>(R.id.currencyValue).text = CurrencyAdapter.label(currency)
        view.findViewById<View>(R.id.storeRow).setOnClickListener {
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.container, StoreFragment())
                .addToBackStack(Constants.storeAndCurrency)
                .commit()
        }
        view.findViewById<View>(R.id.currencyRow).setOnClickListener {
            val fragment = CurrencyFragment.newInstance()
            fragment.arguments = Bundle().apply {
                // The picker gets a one-element list with the current choice. It is read again at
                // click time, not taken from the value captured above.
                putSerializable(CurrencyFragment.DATA, arrayListOf(prefs.tempSelectedCurrency ?: storeCurrency()))
            }
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(Constants.storeAndCurrency)
                .commit()
        }
        view.findViewById<View>(R.id.saveStore).setOnClickListener {
            // The switch happens only when there is a pick and it is not the store in use. A null
            // pick, or picking the current store again, just goes back.
            if (tempStore != null && !Activity_MultiSite.isCurrent(tempStore)) {
                Activity_MultiSite.switchStore(requireActivity(), tempStore)
            } else {
                requireActivity().onBackPressed()
            }
        }
    }

    /** The store's own currency (the only one a store sells in; CurrencyAdapter.label names it), selected. */
    private fun storeCurrency(): Currency = Currency(isSelected = true)

    companion object {
        fun newInstance(): Fragment = StoreAndCurrency()
    }
}
