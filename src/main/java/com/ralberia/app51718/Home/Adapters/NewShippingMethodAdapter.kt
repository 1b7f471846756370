/*
 * Lists shipping zone methods in a RecyclerView with one checkbox per row and reports the chosen
 * method to a ClickShipingMethod callback. Each bind reads the currency position from the shared
 * WooCommerce settings and the selected store's currency symbol, then builds a "title (price)"
 * label. The selection lives in pos: a checkbox tap stores that row's adapter position and rebinds
 * every row. The row whose position equals pos is checked and reports its method to the callback
 * each time it is bound. Each row's RadioGroup listener also reports its method and tracks the
 * last checked radio button across all rows.
 */
package com.ralberia.app51718.Home.Adapters

import android.content.Context
import android.os.Build
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import com.ralberia.app51718.Home.activity.ClickShipingMethod
import com.ralberia.app51718.ModelClasses.Shipping.ShippingZoneMethods
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.SharedPreference

import java.text.NumberFormat
import java.util.Locale
import java.util.Observable
import java.util.Observer

class NewShippingMethodAdapter(val shippingArrayList: ArrayList<ShippingZoneMethods>, var con:Context ,var clickShipingMethod: ClickShipingMethod) : RecyclerView.Adapter<NewShippingMethodAdapter.ViewHolder>(), Observer {
    /**
     * Shared by all rows, so a check in one row's group unchecks the button last checked in any
     * row.
     */
    private var lastCheckedRB: RadioButton? = null
    /**
     * Overwritten on each bind from the settings; it stays "left" when no matching setting holds a
     * String value.
     */
    internal var currencyposition = "left"
    private val f = NumberFormat.getNumberInstance()
    // The first method is preselected
    var pos=0

    override fun update(o: Observable?, arg: Any?) {
        Log.e("CA", "CA")
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = shippingArrayList[position]


        // If several entries match, the last one wins; lowercasing lets "Right_Space" match the
        // branches below.
        for (i in SharedPreference.getInstance().wooCommerceSettingsList) {
            if (i.id.equals("woocommerce_currency_pos")) {
                if (i.value is String) {
                    currencyposition = (i.value as String).lowercase(Locale.ROOT)
                }
            }
        }


        // The symbol is stored as HTML text and decoded here with a space appended, so "$" becomes
        // "$ " and "left" shows "($ 5.0)".
        var currencySymbol: String? = null
        // The overload that takes a mode flag exists only from API 24 (N); older devices use the
        // single-argument form.
        currencySymbol = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(SharedPreference.getInstance().getSelectedStore()!!.getCurrency_symbol(), Html.FROM_HTML_MODE_LEGACY).toString() + " "
        } else {
            Html.fromHtml(SharedPreference.getInstance().getSelectedStore()!!.getCurrency_symbol()).toString() + " "
        }
        val extractPrice = model.getCost().toString().replace(",", ".").toDouble()

        // Only "left" writes into shippingType. The other positions write into price, and any
        // unknown value uses the left format.
        if (currencyposition == "left") {
            holder.shippingType.text = HtmlCompat.fromHtml(model.getTitle()?:"", HtmlCompat.FROM_HTML_MODE_LEGACY).toString() + " " + "(" + currencySymbol + extractPrice + ")"
        } else if (currencyposition == "right") {
            holder.price.text = HtmlCompat.fromHtml(model.getTitle()?:"", HtmlCompat.FROM_HTML_MODE_LEGACY).toString() + " " + "(" + extractPrice + currencySymbol + ")"
        } else if (currencyposition == "right_space") {
            holder.price.text = HtmlCompat.fromHtml(model.getTitle()?:"", HtmlCompat.FROM_HTML_MODE_LEGACY).toString() + " " + "(" + extractPrice + " " + currencySymbol + ")"
        } else if (currencyposition == "left_space") {
            holder.price.text = HtmlCompat.fromHtml(model.getTitle()?:"", HtmlCompat.FROM_HTML_MODE_LEGACY).toString() + " " + "(" + currencySymbol + " " + extractPrice + ")"
        } else {
            holder.price.text = HtmlCompat.fromHtml(model.getTitle()?:"", HtmlCompat.FROM_HTML_MODE_LEGACY).toString() + " " + "(" + currencySymbol + extractPrice + ")"
        }



        // Set again on every bind so a recycled holder reports the model it now shows, not the one
        // it showed before.
        holder.rv_group.setOnCheckedChangeListener { group, checkedId ->
            val checkedRB = group.findViewById<View>(checkedId) as RadioButton
            if (lastCheckedRB != null) {
                lastCheckedRB!!.isChecked = false
            }

            lastCheckedRB = checkedRB
            clickShipingMethod.methodclick(model.getId(), model.getMethod_id(), model.getCost(), model.getTitle()?:"")


        }

        holder.checkbox.setOnClickListener {

// adapterPosition is read at click time rather than captured at bind, so it stays correct if rows
// move. Rebinding all rows then unchecks the old row.
pos=holder.adapterPosition
notifyDataSetChanged()
        }
// The callback runs during binding, so it receives the preselected method on first display and
// again whenever this row is rebound.
if(pos==position){
    try {
        holder.checkbox.isChecked=true
        clickShipingMethod.methodclick(model.getId(), model.getMethod_id(), model.getCost(), model.getTitle()?:"")


    }catch (e:Exception){}
}
else{
    // Needed because a recycled holder keeps the checkbox state of the row it showed before.
    holder.checkbox.isChecked=false
}


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.shipping_option_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return shippingArrayList.size
    }

    /**
     * Looks up each row's views once per inflated layout, so binding does no findViewById calls.
     */
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        var rv_group: RadioGroup
        var shippingType: TextView
        var price: TextView
        var radio: RadioButton
        var checkbox : CheckBox

        init {
            rv_group = view.findViewById(R.id.rv_group)
            shippingType = view.findViewById(R.id.shippingType)
            price = view.findViewById(R.id.price)
            radio = view.findViewById(R.id.radio)
            checkbox=view.findViewById(R.id.checkbox)
        }
    }
}
