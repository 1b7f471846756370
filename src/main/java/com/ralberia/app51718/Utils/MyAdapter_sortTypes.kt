/*
 * Turns each sort label into a row and marks the saved choice. For every row, keyOf maps the label
 * to an orderby key, and the key is compared with the stored "shortingValue". A matching row is
 * bold in the store's header colour; any other row is normal in a fixed grey. A tap hands the
 * label and key back to the activity.
 */
package com.ralberia.app51718.Utils

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralberia.app51718.Home.activity.ActivityShorting
import com.ralberia.app51718.R

/**
 * The "Sort by" options of [ActivityShorting], one label a row. A tap hands the label and its
 * WooCommerce orderby key ("price", "date", "rating", "popularity", "menu_order" or "price-desc")
 * to [ActivityShorting.setTimeSlot]; the choice in force (pref "shortingValue") is shown bold.
 */
class MyAdapter_sortTypes(private val activity: ActivityShorting, private val sortTypes: ArrayList<String>) :
    RecyclerView.Adapter<MyAdapter_sortTypes.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.variation_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val label = sortTypes[position]
        val key = keyOf(label)
        // The key must not be empty. getString gives "" when nothing is saved, so without this
        // check every label with no known key would show as chosen on a first visit.
        val selected = key != "" && key == SharedPreference.getInstance().getString("shortingValue")
        holder.sortType.text = label
        holder.sortType.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        // Any step of this chain may be null. The colour goes through Helper.colorcodeverify
        // before parsing and is used only for the chosen row.
        val color = SharedPreference.getInstance().selectedStore?.theme?.base_style?.header_primary_color
        holder.sortType.setTextColor(if (selected) Color.parseColor(Helper.colorcodeverify(color)) else Color.parseColor("#333333"))
        holder.itemView.setOnClickListener { activity.setTimeSlot(label, key) }
    }

    override fun getItemCount(): Int = sortTypes.size

    /** The orderby key whose label (option of woocommerce_default_catalog_orderby) is [label]. */
    private fun keyOf(label: String): String {
        // This label is matched as fixed text before the settings are read, so it does not depend
        // on the server's option names.
        if (label == "Sort by price (desc)") return "price-desc"
        for (settings in SharedPreference.getInstance().wooCommerceSettingsList) {
            if (settings.id != "woocommerce_default_catalog_orderby") continue
            val options = settings.options
            // This when has no else, so a settings row with no matching option is passed over and
            // the scan goes on. If two options share the same text, the earlier branch wins, e.g.
            // price before date.
            when (label) {
                options.price -> return "price"
                options.date -> return "date"
                options.rating -> return "rating"
                options.popularity -> return "popularity"
                options.menu_order -> return "menu_order"
            }
        }
        // With no match the result is "", which the caller treats as not chosen but still passes
        // to setTimeSlot on a tap.
        return ""
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val sortType: TextView = view.findViewById(R.id.variation)
    }
}
