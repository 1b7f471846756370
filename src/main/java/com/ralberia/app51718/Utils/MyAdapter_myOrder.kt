/*
 * Shows orders plus an optional trailing progress row in one RecyclerView. The loadingFooter flag
 * adds one to the count, and getItemViewType treats any position past the orders as that row, so
 * the footer always sits at index orders.size. Expanded rows are remembered by order id, so their
 * state survives recycling and scrolling. The cancel button confirms in a dialog, then reports the
 * row's current position to the listener.
 */
package com.ralberia.app51718.Utils

import android.app.Activity
import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralberia.app51718.ModelClasses.Orders.Data
import com.ralberia.app51718.R
import java.util.Locale

/**
 * The customer's orders: number and status, tap to slide the details (payment method, date paid)
 * open or shut. An order still pending or on hold offers "Cancel order", which asks first and then
 * reports the row to the [ItemClickListener]. While the next page loads a progress row ends the
 * list ([addLoadingFooter] / [removeLoadingFooter]).
 */
class MyAdapter_myOrder(
    private val activity: Activity,
    private val orders: ArrayList<Data>,
    private val animUp: Animation,
    private val animDown: Animation,
    private var listener: ItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    private var loadingFooter = false
    /**
     * Keyed by order id, not position, so a recycled holder shows the right state; orders without
     * an id all share the "" key.
     */
    private val expanded = HashSet<String>()

    fun setItemClickListener(l: ItemClickListener) {
        listener = l
    }

    fun addLoadingFooter() {
        // Keeps the count and the insert notice in step if this is called twice.
        if (loadingFooter) return
        loadingFooter = true
        // The footer's index is orders.size, so the orders list must not change while the footer
        // is shown, or removeLoadingFooter would notify the wrong index.
        notifyItemInserted(orders.size)
    }

    fun removeLoadingFooter() {
        if (!loadingFooter) return
        loadingFooter = false
        notifyItemRemoved(orders.size)
    }

    override fun getItemCount(): Int = orders.size + if (loadingFooter) 1 else 0

    /**
     * Any position at or past the end of the orders is the progress row.
     */
    override fun getItemViewType(position: Int): Int = if (position >= orders.size) LOADING else ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == LOADING) {
            // The progress holder binds nothing; onBindViewHolder returns early for it.
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_progress, parent, false)) {}
        } else {
            OrderHolder(inflater.inflate(R.layout.my_order_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is OrderHolder) return
        val order = orders[position]
        val id = order.id.orEmpty()
        holder.number.text = activity.getString(R.string.order_number, id)
        // Hyphens become spaces and the first letter is capitalised: "on-hold" shows as "On hold".
        holder.status.text = order.status.orEmpty().replace('-', ' ').replaceFirstChar { it.titlecase(Locale.getDefault()) }
        holder.payment.text = activity.getString(R.string.payment_method) + ": " + order.payment_method.orEmpty()
        holder.paid.text = if (order.date_paid.isNullOrEmpty()) activity.getString(R.string.not_paid)
        else activity.getString(R.string.paid_on, Helper.ChangeDateToString(order.date_paid))
        // Visibility is restored from the set on every bind because holders are reused for other
        // orders.
        holder.details.visibility = if (id in expanded) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            // remove returns true only when the order was expanded, so one tap both collapses and
            // records the change.
            if (expanded.remove(id)) {
                holder.details.startAnimation(animUp)
                holder.details.visibility = View.GONE
            } else {
                expanded.add(id)
                holder.details.visibility = View.VISIBLE
                holder.details.startAnimation(animDown)
            }
        }
        // The status must match exactly, so "processing" or "On-Hold" hide the button.
        holder.cancel.visibility = if (order.status in CANCELLABLE) View.VISIBLE else View.GONE
        holder.cancel.setOnClickListener { view ->
            AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.want_cancel_order))
                    .setPositiveButton(activity.getString(R.string.yes)) { _, _ ->
                        val at = holder.adapterPosition
                        // The position is read when Yes is tapped, so a list changed while the
                        // dialog was open still reports the current row, and a removed row reports
                        // nothing.
                        if (at != RecyclerView.NO_POSITION) listener.onItemClick(view, at)
                    }
                    .setNegativeButton(activity.getString(R.string.no), null)
                    .show()
        }
    }

    private class OrderHolder(view: View) : RecyclerView.ViewHolder(view) {
        val number: TextView = view.findViewById(R.id.orderNumber)
        val status: TextView = view.findViewById(R.id.orderStatus)
        val details: LinearLayout = view.findViewById(R.id.orderDetails)
        val payment: TextView = view.findViewById(R.id.orderPayment)
        val paid: TextView = view.findViewById(R.id.orderPaid)
        val cancel: TextView = view.findViewById(R.id.cancelOrder)
    }

    companion object {
        private const val ITEM = 0
        private const val LOADING = 1

        /** Statuses a customer may still cancel. */
        val CANCELLABLE = setOf("pending", "on-hold")
    }
}
