/*
 * Builds seven sample sections in memory and lists them vertically, each row showing a section
 * title above a horizontal list. onCreate must fill allSampleData through createDummyData before
 * the adapter is attached, because the inner adapter reads that list directly for both its count
 * and its rows. Each row's horizontal list gets a fresh adapter built from that section's newly
 * added items.
 */
package com.ralberia.app51718.dummyDashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toolbar

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralberia.app51718.R
import com.ralberia.app51718.dummyDashboard.dummyModel.CartModel
import com.ralberia.app51718.dummyDashboard.dummyModel.CatModel
import com.ralberia.app51718.dummyDashboard.dummyModel.FeatureModel
import com.ralberia.app51718.dummyDashboard.dummyModel.NewlyModel
import com.ralberia.app51718.dummyDashboard.dummyModel.RecentlyModelDb
import com.ralberia.app51718.dummyDashboard.dummyModel.SaleModel
import com.ralberia.app51718.dummyDashboard.dummyModel.SectionDataModel

/**
 * Screen that builds a fixed set of sample sections and shows them in a vertical list.
 */
class DummyDashboardActivity : AppCompatActivity()  {
     private var toolbar: Toolbar? = null
    /**
     * Shared by onCreate, createDummyData (which appends to it) and the inner adapter; reading it
     * before onCreate assigns it throws UninitializedPropertyAccessException.
     */
    internal lateinit var allSampleData: ArrayList<SectionDataModel>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dummy_dashboard_activity)

        // createDummyData only appends, so the list has to exist before it runs.
        allSampleData = ArrayList()
        createDummyData()

        val my_recycler_view = findViewById<RecyclerView>(R.id.my_recycler_view)
        // Item changes never resize the RecyclerView itself, so it can skip a full relayout on
        // adapter updates.
        my_recycler_view.setHasFixedSize(true)
        my_recycler_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        my_recycler_view.adapter = SampleSectionAdapter()
    }

    /**
     * One row per sample section: its title over a horizontal list of its newly added items.
     */
    private inner class SampleSectionAdapter : RecyclerView.Adapter<SampleSectionAdapter.SectionRowHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            SectionRowHolder(LayoutInflater.from(parent.context).inflate(R.layout.dashboard_horizontal_list, parent, false))

        override fun onBindViewHolder(holder: SectionRowHolder, position: Int) {
            holder.title.text = allSampleData[position].headerTitle
            // A new adapter is made on every bind, so a recycled row shows the section now at this
            // position; only the section's newly-added list feeds the row.
            holder.items.adapter = SectionListDataAdapter_NewlyAdded(this@DummyDashboardActivity, allSampleData[position].newlytemsSection)
        }

        /**
         * Seven after createDummyData has run.
         */
        override fun getItemCount(): Int = allSampleData.size

        inner class SectionRowHolder(view: View) : RecyclerView.ViewHolder(view) {
            val title: TextView = view.findViewById(R.id.dashboardItemType)
            val items: RecyclerView = view.findViewById(R.id.dashboard_horizontal_RecyclerView)

            init {
                // The sample sections have no "view all" screen.
                view.findViewById<View>(R.id.dashboardItemTypeBtn).visibility = View.GONE
                // Set once per holder because holders are reused, while the adapter is swapped on
                // each bind.
                items.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
            }
        }
    }

  /*
     * This method creating dummy data to load in recycler view
     */fun createDummyData() {
        // Titles run from "Section 1" to "Section 7"; each section gets its own new lists, so no
        // list is shared between sections.
        for (i in 1..7) {

            val dm = SectionDataModel()

            dm.headerTitle = "Section " + i

            val singleItem = ArrayList<CatModel>()
            // Ranges are inclusive: 0..5 gives six items ("Item 0" to "Item 5"), 0..3 gives four
            // and 0..2 gives three.
            for (j in 0..5) {
                singleItem.add(CatModel("Item " + j, "URL " + j))
            }

            val singleItem1 = ArrayList<SaleModel>()
            for (j in 0..3) {
                singleItem1.add(SaleModel("Item " + j, "URL " + j))
            }

            val singleItem2 = ArrayList<RecentlyModelDb>()
            for (j in 0..5) {
                singleItem2.add(RecentlyModelDb("Item " + j, "URL " + j))
            }

            val singleItem3 = ArrayList<FeatureModel>()
            for (j in 0..3) {
                singleItem3.add(FeatureModel("Item " + j, "URL " + j))
            }

            val singleItem4 = ArrayList<CartModel>()
            for (j in 0..5) {
                singleItem4.add(CartModel("Item " + j, "URL " + j))
            }

            val singleItem5 = ArrayList<NewlyModel>()
            for (j in 0..2) {
                singleItem5.add(NewlyModel("Item " + j, "URL " + j))
            }

            dm.catItemsSection = singleItem
            dm.saletemsSection = singleItem1
            dm.recentlytemsSection = singleItem2
            dm.featuretemsSection = singleItem3
            dm.carttemsSection = singleItem4
            dm.newlytemsSection = singleItem5

            // Appended in loop order, so index i-1 holds "Section i".
            allSampleData.add(dm)

        }
    }


}
