/*
 * Lets the user pick one currency from a list passed in its arguments and hands the choice back to
 * SettingsActivity. onViewCreated reads the list, and initViews sets the toolbar title, binds the
 * list to a CurrencyAdapter and wires the done button. On done, the first selected currency
 * becomes the pending currency in SharedPreference, and the activity's back handling returns to
 * the store-and-currency screen, which keeps that pending value.
 */
package com.ralberia.app51718.Home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.CustomViews.AppTextViewRegular
import com.ralberia.app51718.Home.activity.SettingsActivity
import com.ralberia.app51718.ModelClasses.StoreModel.Currency
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.CurrencyAdapter
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.common.MainFragment
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class CurrencyFragment : MainFragment(), CurrencyAdapter.SingleClickListener {



    companion object {
        /**
         * Argument key for a serializable list of Currency.
         */
        var DATA = "currencyData"
        fun newInstance(): Fragment {
            return CurrencyFragment()
        }
    }

    internal var adapter: CurrencyAdapter? = null
    private var currency_modelArrayList: ArrayList<Currency>? = null
    private var currency: Currency? = null
    internal var selectedCountry = "ALL"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_select_store, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // arguments!! throws if the fragment was created without a bundle; a bundle without the
        // list gives an empty list.
        currency_modelArrayList =
            arguments!!.getSerializable(DATA) as ArrayList<Currency>?

        if (currency_modelArrayList == null) {
            currency_modelArrayList = ArrayList()
        }
        initViews(view)
    }

    private fun initViews(v: View) {
        // The cast fails unless the host is SettingsActivity.
        var settingsActivity = lifecycleActivity as SettingsActivity
        var toolbarTitleText = resources.getString(R.string.select_currency)
        settingsActivity.setToolbarTitle(toolbarTitleText)
        adapter = CurrencyAdapter(lifecycleActivity!!, currency_modelArrayList!!)
        adapter!!.setOnItemClickListener(this)
        // The adapter keeps the list it was built with; this only repoints the field, so the shown
        // items do not change.
        currency_modelArrayList = ArrayList()
        val layoutManager = LinearLayoutManager(lifecycleActivity, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.storeRecyclerView).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.storeRecyclerView).adapter = adapter
        requireView().findViewById<AppTextViewRegular>(R.id.done).setOnClickListener {
            // Only the first selected currency is stored; with none selected, the earlier pending
            // currency stays.
            for (currency in adapter!!.getcurrencyArraylist()) {
                if (currency.isSelected) {
                    SharedPreference.getInstance().tempSelectedCurrency = currency
                    break
                }
            }
            lifecycleActivity!!.onBackPressed()
        }
    }


    override fun onDestroy() {
        adapter = null
        super.onDestroy()
    }

    /**
     * This fragment makes no requests, so the network callbacks do nothing.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {

    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {

        return null
    }

    @Throws(JSONException::class)
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {

    }


    override fun onItemClickListener(position: Int, view: View) {
        // The tapped position is ignored; selection is left to the adapter.
        adapter!!.selectedItem()
    }
}
