/*
 * Store picker that lists SharedPreference.multiStore as single-choice rows. When Done is tapped,
 * it writes the checked store back as tempSelectedStore. The checked index lives in the field
 * `checked`, which the adapter's bind and click code share. Each tap rewrites it and rebinds every
 * row, so at most one row shows checked. Nothing is saved until Done, so leaving with Back keeps
 * the earlier pick.
 */
package com.ralberia.app51718.Home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralberia.app51718.Home.activity.Activity_MultiSite
import com.ralberia.app51718.Home.activity.SettingsActivity
import com.ralberia.app51718.ModelClasses.StoreModel.multisite_connected_stores
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.SharedPreference

/**
 * Store picker of the legacy settings: the connected stores of the multisite, one checked (the
 * store picked before, else the one in use). "Done" keeps the checked one as
 * SharedPreference.tempSelectedStore and goes back to StoreAndCurrency, which applies it.
 */
class StoreFragment : Fragment() {

    private val stores = ArrayList<multisite_connected_stores>()
    /**
     * NO_POSITION (-1) means no row is checked. Done then writes nothing, because getOrNull(-1) is
     * null.
     */
    private var checked = RecyclerView.NO_POSITION

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_select_store, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? SettingsActivity)?.setToolbarTitle(getString(R.string.select_store))
        stores.addAll(SharedPreference.getInstance().multiStore)
        val temp = SharedPreference.getInstance().tempSelectedStore
        // A row matches an earlier pick by client_id; with no pick, it matches the store
        // Activity_MultiSite reports as current. indexOfFirst gives -1 when nothing matches, for
        // example when an earlier pick is no longer in multiStore.
        checked = stores.indexOfFirst { if (temp != null) it.client_id == temp.client_id else Activity_MultiSite.isCurrent(it) }
        val list = view.findViewById<RecyclerView>(R.id.storeRecyclerView)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
                        .inflate(android.R.layout.simple_list_item_single_choice, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val row = holder.itemView as CheckedTextView
                row.text = Activity_MultiSite.label(stores[position])
                row.isChecked = position == checked
                row.setOnClickListener {
                    // Takes the holder's position at tap time rather than the bound `position`.
                    // notifyDataSetChanged then rebinds all rows, which unchecks the row checked
                    // before.
                    checked = holder.adapterPosition
                    notifyDataSetChanged()
                }
            }

            override fun getItemCount(): Int = stores.size
        }
        view.findViewById<View>(R.id.done).setOnClickListener {
            // Only a valid index overwrites tempSelectedStore. With nothing checked, any earlier
            // pick stays as it was.
            stores.getOrNull(checked)?.let { SharedPreference.getInstance().tempSelectedStore = it }
            requireActivity().onBackPressed()
        }
    }
}
