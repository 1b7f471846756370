/*
 * Shows a blog keyword search box above a list of past search keywords kept in SharedPreference.
 * onViewCreated reads the "iv_back" flag from the host activity's "extra" bundle, then binds and
 * wires the views, tints them from the selected store's base style, and fills the history list. A
 * non-blank keyword submitted from the keyboard opens BlogActivity. The history adapter gets this
 * fragment as its RemoveItem, and value() drops a keyword from the stored history and rebuilds the
 * list. onResume sets text direction and the resource locale from the stored language code, then
 * wires the views again.
 */
package com.ralberia.app51718.NewScreens.Fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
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
import com.ralberia.app51718.Home.activity.BlogActivity
import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.ModelClasses.StoreModel.Theme
import com.ralberia.app51718.NewScreens.SideMenuActivity
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants
import com.ralberia.app51718.presenter.RemoveItem
import java.util.Locale

class BlogSearchFragment : Fragment(), RemoveItem {
    var searchEditText: EditText? = null
    /**
     * Points at the list returned by SharedPreference.searchArrayList. value() removes entries
     * from it and writes it back.
     */
    internal lateinit var selectedSeach: ArrayList<String>
    /**
     * The history entries being displayed, rebuilt from selectedSeach before each adapter is
     * created.
     */
    internal lateinit var arrayList: ArrayList<String>
    internal lateinit var arrayListnormal: ArrayList<String>
    var history_recycler: RecyclerView? = null
    var ll_back: LinearLayout? = null
    private var hamburger: LinearLayout? = null
    var iv_hamburger: ImageView? = null
    internal var bundle: Bundle? = null
    var removeItem: RemoveItem? = null
    var lan: String? = null
    var first_: String? = null
    var second_: String? = null
    /**
     * Starts as "" so that when the intent has no "extra" bundle, the equals("yes") checks fail
     * and the screen acts as the embedded variant.
     */
    private var bundleValue: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_blog_search, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        retainInstance = true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        retainInstance = true

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment hands itself to NewSearchAdapter as the RemoveItem, which routes the
        // adapter's callbacks to value().
        removeItem = this
        selectedSeach = ArrayList()
        arrayList = ArrayList()
        arrayListnormal = ArrayList()
        bundle = requireActivity().intent.getBundleExtra("extra")
        if (bundle != null) {
            // "yes" marks the standalone screen: the back row is shown and a finished search also
            // closes the host activity.
            bundleValue = bundle!!.getString("iv_back")
        }
        // initViews must run before setUiColor, because it binds card_toolbar, close and iv_back,
        // which setUiColor dereferences with !!.
        initViews(requireView())
        setUiColor()
        setRecyclerData()

    }

    private fun initViews(v: View) {

        searchEditText = v.findViewById(R.id.searchEditext)
        history_recycler = v.findViewById(R.id.history_recycler)
        ll_back = v.findViewById(R.id.ll_back)
        hamburger = v.findViewById(R.id.hamburger)
        iv_hamburger = v.findViewById(R.id.iv_hamburger)



        searchEditText!!.setHint(R.string.type_your_keyword)
        searchEditText!!.requestFocus()
        Helper.showKeyboard(getContext() as Activity)
        // close, card_toolbar and iv_back are fields declared further down the class.
        close = v.findViewById(R.id.clearSearch)
        card_toolbar = v.findViewById(R.id.card_toolbar)
        iv_back = v.findViewById(R.id.iv_back)
        iv_back!!.setOnClickListener {
            Helper.closeKeyboard((getContext() as Activity))
            onBackPressed()
        }
        // Only the IME search action starts a search. Returning false for other actions leaves
        // them to the default handling.
        searchEditText!!.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch()
                true
            } else {
                false
            }
        }
        close!!.setOnClickListener {

            searchEditText!!.setText("")

            Helper.closeKeyboard((getContext() as Activity))
        }
        // The match is case-sensitive, so "Yes" takes the hidden-back branch.
        if (bundleValue.equals("yes", ignoreCase = false)) {
            ll_back!!.visibility = View.VISIBLE
        } else {
            ll_back!!.visibility = View.GONE
            // The side menu is only offered when the store defines a menu type
            if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.menu?.menu_type != ""
                    && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.menu?.menu_type != null) {
                // A menu type made only of spaces still counts as set here, because only null and
                // "" are excluded.
                hamburger!!.visibility = View.VISIBLE
            } else {
                hamburger!!.visibility = View.GONE
            }
        }
        // Finishes the activity on ACTION_DOWN, then still passes the event to the view's own
        // onTouchEvent and returns its result.
        ll_back!!.setOnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                (getContext() as Activity).finish()
            }
            v?.onTouchEvent(event) ?: true
        }
        hamburger!!.setOnClickListener {
            val intent1 = Intent(context, SideMenuActivity::class.java)
            startActivity(intent1)

        }


    }

    private fun setUiColor() {
        // A null store or theme is replaced by a default-constructed object. If that leaves
        // baseStyle null, the block is skipped and the layout's own colors remain.
        val theme = (SharedPreference.getInstance().selectedStore ?: StoreData()).theme
        baseStyle = (theme ?: Theme()).base_style
        if (baseStyle != null) {
            // Colors go through Helper.colorcodeverify before Color.parseColor. The primary header
            // color is used for backgrounds, and the secondary one for text, hint and icon tints.
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            searchEditText!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            searchEditText!!.setHintTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            iv_back!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            close!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            hamburger!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            iv_hamburger!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))

        }
    }

    var close: ImageView? = null
    var card_toolbar: CardView? = null
    var iv_back: ImageView? = null
    private var baseStyle: BaseStyle? = null

    private fun setRecyclerData() {

        // setRecyclerData copies the stored history into arrayList index by index before building
        // the adapter.
        selectedSeach = SharedPreference.getInstance().searchArrayList
        for (j in SharedPreference.getInstance().searchArrayList.indices) {
            try {
                arrayList.add(selectedSeach[j])


            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        arrayList.distinct()
        // Duplicates are removed through a HashSet, so display order follows set iteration, not
        // stored order. For example, ["a","b","a"] shows two rows.
        val uniqueList = ArrayList(HashSet(arrayList))
        val adapter = NewSearchAdapter(uniqueList as List<String>,
                context as Activity, removeItem!!)
        history_recycler!!.layoutManager = LinearLayoutManager(context as Activity, LinearLayoutManager.VERTICAL, false) as RecyclerView.LayoutManager
        history_recycler!!.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        try {
            // A code such as "en-US" splits into first_ "en" and second_ "US". A bare "ar" sets
            // first_ to "ar", then tempData[1] throws, and the catch resets first_ to lan, which
            // is still "ar".
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            val tempData = lan!!.split("-")
            first_ = tempData[0]
            second_ = tempData[1]
        } catch (ex: Exception) {
            first_ = lan

        }
        // Arabic and Persian get right-to-left input; every other language gets left-to-right.
        if (first_!! == "ar" || first_!! == "fa") {
            searchEditText!!.textDirection = View.TEXT_DIRECTION_RTL
        } else {
            searchEditText!!.textDirection = View.TEXT_DIRECTION_LTR
        }
        applyLanguage(getContext() as Activity, first_!!)
    }

    private fun applyLanguage(activity: Activity, language: String) {

        // Only the language part is used, so a region such as "US" does not reach the Locale.
        val locale = Locale(language)
        val resources = resources
        val displayMetrics = resources.displayMetrics
        Locale.setDefault(locale)
        val configuration = resources.configuration
        configuration.setLocale(locale)
        // Updates the process default locale and this fragment's resources, so later string
        // lookups use the new language.
        resources.updateConfiguration(configuration, displayMetrics)
        // initViews runs again so that the hint is reloaded in the new language. This also repeats
        // the focus, keyboard, visibility and listener setup.
        initViews(requireView())

    }

    private fun performSearch() {
        // The trim drops spaces and control characters (anything <= ' '), so "   " starts no
        // search.
        if (searchEditText!!.text.toString().trim { it <= ' ' } != "") {
            var intent = Intent(context, BlogActivity::class.java)
            // BlogActivity receives the trimmed keyword under the "searchKeyword" extra.
            intent.putExtra("searchKeyword", searchEditText!!.text.toString().trim { it <= ' ' })
            Helper.closeKeyboard((getContext() as Activity))
            startActivity(intent)
            // Only the standalone search screen closes; as a bottom tab the host is Home.
            if (bundleValue.equals("yes")) (getContext() as Activity).finish()
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar home item behaves the same as the back icon.
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Finishes the host activity and then hides the keyboard, using the fragment's context cast to
     * Activity.
     */
    fun onBackPressed() {

        (getContext() as Activity).finish()
        Helper.closeKeyboard((getContext() as Activity))
    }

    override fun value(any: String) {
        // Cleared first so the rebuild does not append onto the previously shown entries.
        arrayList.clear()
        selectedSeach = SharedPreference.getInstance().searchArrayList
        // The removed keyword leaves the stored history first, so the loop walks what is left.
        selectedSeach.removeAll { it == any }
        // The pruned history is saved before the loop, so the loop's bounds come from the list
        // that no longer holds the keyword.
        SharedPreference.getInstance().setSearchArrayList(selectedSeach)
        for (j in SharedPreference.getInstance().searchArrayList.indices) {
            try {
                arrayList.add(selectedSeach[j])
                arrayList.remove(any)
                SharedPreference.getInstance().setSearchArrayList(selectedSeach)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        arrayList.distinct()
        val uniqueList = ArrayList(HashSet(arrayList))
        // A new adapter replaces the old one instead of notifying it, so the list redraws with the
        // HashSet order again.
        val adapter = NewSearchAdapter(uniqueList as List<String>,
                context as Activity, removeItem!!)
        history_recycler!!.layoutManager = LinearLayoutManager(context as Activity, LinearLayoutManager.VERTICAL, false) as RecyclerView.LayoutManager
        history_recycler!!.adapter = adapter
    }

    companion object {
        /**
         * Builds the fragment without arguments. Its standalone or embedded mode comes from the
         * host activity's intent, not from fragment arguments.
         */
        fun newInstance(): Fragment {
            return BlogSearchFragment()
        }
    }
}
