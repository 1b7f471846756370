/*
 * Binds each string into the TextView of a variation_item row and, on a tap, passes that string to
 * the context when it implements RemoveItem. The observer callback only writes a log line.
 */
package com.ralberia.app51718.Home.Adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralberia.app51718.R
import com.ralberia.app51718.presenter.RemoveItem

import java.text.NumberFormat
import java.util.Observable
import java.util.Observer

/**
 * Shows one string per row. There is no selection state; a tap hands the row's string to [con]
 * when it is a RemoveItem (VariationActivity).
 */
class NewVariationAdapter(val shippingArrayList: List<String>, var con:Context) :
    RecyclerView.Adapter<NewVariationAdapter.ViewHolder>(), Observer {
    /**
     * Never read or written in this adapter's binding.
     */
    private var lastCheckedRB: RadioButton? = null

    internal var currencyposition = "left"
    private val f = NumberFormat.getNumberInstance()
    var pos = -1

    override fun update(o: Observable?, arg: Any?) {
        Log.e("CA", "CA")
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = shippingArrayList[position]
        // If setting the text throws, the stack trace is printed and the row is still bound
        // without that text.
        try {
            holder.variation.text = model
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The safe cast makes a tap do nothing when the context is not a RemoveItem. The listener
        // is set again on each bind, so a recycled row passes its current string.
        holder.view.setOnClickListener { (con as? RemoveItem)?.value(model) }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.variation_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return shippingArrayList.size
    }

    /**
     * Holds the row's TextView, looked up once when the row's layout is inflated.
     */
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        var variation: TextView

        init {
            variation = view.findViewById(R.id.variation)

        }
    }
}
