/*
 * Lists currencies as checked rows built from the platform's single-choice layout. A tap records
 * the row's position and forwards it to the listener but changes no checks. Only selectedItem
 * rewrites every currency's isSelected flag and redraws, so the host calls it to confirm the
 * choice. label builds each row's text from whichever of name, code and symbol the model
 * serializes, falling back to the selected store's currency.
 */
package com.ralberia.app51718.Utils

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.core.text.HtmlCompat
import com.google.gson.Gson
import com.ralberia.app51718.ModelClasses.StoreModel.Currency

/**
 * The currencies offered in the settings as a single-choice list; a tap reports the row to the
 * [SingleClickListener], and [selectedItem] then makes it the one selected.
 */
class CurrencyAdapter(private val activity: Activity, private val currencies: ArrayList<Currency>) :
    RecyclerView.Adapter<CurrencyAdapter.Holder>() {

    interface SingleClickListener {
        fun onItemClickListener(position: Int, view: View)
    }

    private var listener: SingleClickListener? = null
    /**
     * Starts at NO_POSITION, so selectedItem returns null until a row is tapped.
     */
    private var clicked = RecyclerView.NO_POSITION

    fun setOnItemClickListener(l: SingleClickListener) {
        listener = l
    }

    fun getcurrencyArraylist(): ArrayList<Currency> = currencies

    /** Selects the last row tapped, and only it; returns its currency. */
    fun selectedItem(): Currency? {
        // Also covers a list that shrank after the tap.
        if (clicked !in currencies.indices) return null
        // With clicked 2 in four rows, rows 0, 1 and 3 become unselected and row 2 selected.
        currencies.forEachIndexed { i, c -> c.isSelected = i == clicked }
        notifyDataSetChanged()
        return currencies[clicked]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_single_choice, parent, false) as CheckedTextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val currency = currencies[position]
        holder.row.text = label(currency)
        holder.row.isChecked = currency.isSelected
        holder.row.setOnClickListener { view ->
            clicked = holder.adapterPosition
            if (clicked != RecyclerView.NO_POSITION) listener?.onItemClickListener(clicked, view)
        }
    }

    override fun getItemCount(): Int = currencies.size

    class Holder(val row: CheckedTextView) : RecyclerView.ViewHolder(row)

    companion object {
        /**
         * The currency's name, code and symbol as far as it carries them, else the store's own
         * currency (the only one a store sells in).
         */
        fun label(currency: Currency): String {
            // Reading the fields through a Gson tree works whatever Currency declares; only
            // non-blank primitive values count, in the order name, code, symbol.
            val json = Gson().toJsonTree(currency).asJsonObject
            val parts = listOf("name", "code", "symbol").mapNotNull { key ->
                json.get(key)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }
            }
            // fromHtml turns HTML entities in the text, such as an encoded currency symbol, into
            // plain characters.
            if (parts.isNotEmpty()) return HtmlCompat.fromHtml(parts.joinToString("  "), HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
            val store = SharedPreference.getInstance().selectedStore
            // A store with neither currency nor symbol gives an empty label.
            return HtmlCompat.fromHtml(listOfNotNull(store?.currency, store?.currency_symbol).joinToString("  "), HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
        }
    }
}
