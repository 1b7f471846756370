/*
 * Drives the product search screen: a search box, a recent-search list and optional back or menu
 * buttons. A submitted or tapped keyword is trimmed, moved to the front of the stored history,
 * capped at MAX_HISTORY, and then opened in ProductsActivity. The history adapter is rebuilt from
 * the stored list on every change and on resume. Removals come back through value() from the
 * RemoveItem interface. The host's intent decides between the back button and the menu button, and
 * the store's header colours tint the toolbar when a base style is present.
 */
package com.ralberia.app51718.NewScreens.Fragments

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralberia.app51718.Home.Adapters.NewSearchAdapter
import com.ralberia.app51718.Home.activity.ProductsActivity
import com.ralberia.app51718.NewScreens.SideMenuActivity
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.presenter.RemoveItem

/**
 * Product search: a keyword opens [ProductsActivity] with "searchKeyword" and is kept, newest
 * first, in [SharedPreference.searchArrayList]; the recent searches are listed, searchable again
 * with a tap and removable. A blank keyword opens nothing. Hosted by SearchReplacementActivity
 * (intent bundle "extra" with "iv_back" = "yes": a back button) and by HomeActivity's
 * product_search tab (the side-menu button when the store has a menu).
 */
class SearchFragment : Fragment(), RemoveItem {
    /**
     * Set in onViewCreated; showHistory returns early while the recycler is still null.
     */
    private var searchEditText: EditText? = null
    private var history_recycler: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_blog_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        searchEditText = view.findViewById(R.id.searchEditext)
        history_recycler = view.findViewById(R.id.history_recycler)
        val ll_back = view.findViewById<LinearLayout>(R.id.ll_back)
        val hamburger = view.findViewById<LinearLayout>(R.id.hamburger)
        val iv_back = view.findViewById<ImageView>(R.id.iv_back)
        val iv_hamburger = view.findViewById<ImageView>(R.id.iv_hamburger)
        val close = view.findViewById<ImageView>(R.id.clearSearch)

        searchEditText!!.setHint(R.string.searchProducts)
        // Only the keyboard's search action runs a search. Other actions are not consumed, so they
        // keep their default handling.
        searchEditText!!.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch(searchEditText!!.text.toString())
                true
            } else {
                false
            }
        }
        // Clears only the text in the box; the history is left untouched.
        close.setOnClickListener {
            searchEditText!!.setText("")
            Helper.closeKeyboard(requireActivity())
        }
        // Only hosts that pass "iv_back" = "yes" get the back button; HomeActivity's tab gets
        // none.
        val withBack = requireActivity().intent.getBundleExtra("extra")?.getString("iv_back") == "yes"
        ll_back.visibility = if (withBack) View.VISIBLE else View.GONE
        ll_back.setOnClickListener {
            Helper.closeKeyboard(requireActivity())
            requireActivity().finish()
        }
        // The icon forwards to the row's listener, so both close the keyboard and finish the
        // activity.
        iv_back.setOnClickListener { ll_back.performClick() }
        val menuType = SharedPreference.getInstance().selectedStore?.theme?.app_settings?.menu?.menu_type
        // The menu button appears only without a back button and only when the store has a
        // menu_type set.
        hamburger.visibility = if (!withBack && !menuType.isNullOrEmpty()) View.VISIBLE else View.GONE
        hamburger.setOnClickListener { startActivity(Intent(context, SideMenuActivity::class.java)) }

        val baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style
        if (baseStyle != null) {
            // Colour codes pass through Helper.colorcodeverify before Color.parseColor, which
            // throws on text it cannot read.
            val primary = Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color))
            val secondary = Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color))
            view.findViewById<CardView>(R.id.card_toolbar).setCardBackgroundColor(primary)
            hamburger.setBackgroundColor(primary)
            searchEditText!!.setTextColor(secondary)
            searchEditText!!.setHintTextColor(secondary)
            iv_back.setColorFilter(secondary)
            close.setColorFilter(secondary)
            iv_hamburger.setColorFilter(secondary)
        }
        history_recycler!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        showHistory()
        // Focuses the box so typing starts there.
        searchEditText!!.requestFocus()
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the history, so the list is current when the user comes back from the results
        // screen.
        showHistory()
    }

    private fun showHistory() {
        val recycler = history_recycler ?: return
        // Tapping an entry fills the box and searches again, which also moves that entry to the
        // front.
        recycler.adapter = NewSearchAdapter(SharedPreference.getInstance().searchArrayList, requireActivity(), this) {
            searchEditText!!.setText(it)
            performSearch(it)
        }
    }

    private fun performSearch(text: String) {
        val keyword = text.trim()
        // The check runs after trimming, so "   " starts nothing and leaves the history unchanged.
        if (keyword == "") return
        val history = SharedPreference.getInstance().searchArrayList
        // Dropping an existing equal entry before adding keeps each keyword once. The match is
        // case-sensitive, so "Shoes" and "shoes" are kept as two entries.
        history.remove(keyword)
        history.add(0, keyword)
        // For example, with 10 entries, a new keyword makes 11, and the oldest one at the end is
        // removed.
        while (history.size > MAX_HISTORY) history.removeAt(history.size - 1)
        // Written back explicitly, so the change is stored whether or not the getter hands out the
        // stored list itself.
        SharedPreference.getInstance().setSearchArrayList(history)
        showHistory()

        val intent = Intent(context, ProductsActivity::class.java)
        intent.putExtra("searchKeyword", keyword)
        Helper.closeKeyboard(requireActivity())
        startActivity(intent)
    }

    /** Removes a recent search. */
    override fun value(any: String) {
        // Drops the first entry equal to the text, saves the list and redraws it.
        val history = SharedPreference.getInstance().searchArrayList
        history.remove(any)
        SharedPreference.getInstance().setSearchArrayList(history)
        showHistory()
    }

    companion object {
        /**
         * Upper bound on stored recent searches; performSearch trims the oldest beyond it.
         */
        private const val MAX_HISTORY = 10

        fun newInstance(): Fragment {
            return SearchFragment()
        }
    }
}
