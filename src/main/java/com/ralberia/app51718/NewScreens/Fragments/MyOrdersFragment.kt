/*
 * Lists the user's orders as a paged, pull-to-refresh list, and sends a cancel request when a row
 * is clicked. Requests go through NetworkCall with this fragment as the callback. getMyOrders puts
 * the page number in the request, getAPIB builds the Ion request from PAGE and PER_PAGE, and
 * SuccessCallBack appends rows, builds a new adapter and advances PAGE. A scroll listener asks for
 * the next page when the last row is visible and the previous page came back full; the isLoading
 * flag holds off further requests meanwhile. A guest without a login session gets an empty screen
 * with a login button instead of a fetch, and the selected store's theme colors the header and
 * buttons.
 */
package com.ralberia.app51718.NewScreens.Fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.crashlytics.android.Crashlytics
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.CustomViews.AppTextViewMedium
import com.ralberia.app51718.Home.activity.ErrorActivity
import com.ralberia.app51718.Home.activity.HomeActivity
import com.ralberia.app51718.Login.activity.LoginActivity
import com.ralberia.app51718.ModelClasses.Orders.Data
import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.ModelClasses.StoreModel.Theme
import com.ralberia.app51718.NewScreens.SideMenuActivity
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.MyAdapter_myOrder
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.Utils.Network.NetworkCall
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts both as the callback given to NetworkCall in initViews and as the click listener given to
 * each new adapter, so all replies and row clicks arrive in the methods below.
 */
class MyOrdersFragment : Fragment(), NetworkCall.MyNetworkCallBack,
    MyAdapter_myOrder.ItemClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        return inflater.inflate(R.layout.activity_my_orders, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bundle comes from the host activity's intent, not from fragment arguments. Its
        // "iv_back" entry marks a screen opened with a back arrow ("yes"). A missing bundle or key
        // leaves bundleValue unequal to "yes".
        bundle = requireActivity().intent.getBundleExtra("extra")
        if (bundle != null) {
            bundleValue = bundle!!.getString("iv_back")
        }
        // initViews must run before the guest check and the fetch, because both use the views it
        // finds and the NetworkCall it creates.
        initViews(view)

        // A guest without a login session gets no fetch. Unless the screen was opened with "yes",
        // the empty layout shows the login button in place of the shop button. With "yes", nothing
        // is shown and nothing is fetched.
        if (!SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION) && SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
            if (bundleValue.equals("yes")) {
            } else {
                noOrderLay!!.visibility = View.VISIBLE
                btn_addtoCart!!.visibility = View.GONE
                btn_login!!.visibility = View.VISIBLE
                btn_login!!.setOnClickListener {
                    startActivity(Intent(context, LoginActivity::class.java))
                    SharedPreference.getInstance().putString("bottom", "bottom")
                    (context as Activity).finish()
                }
            }
        } else {
            // The fetch is issued here and again in onResume, which runs right after. Both ask for
            // page 1, and the page-1 answer replaces the list, so no row shows twice.
            getMyOrders()
        }
        // setUiColor paints views that initViews found, so it must come after it.
        // setRecyclerAdapter attaches the scroll listener; the adapter stays null until the first
        // non-empty page arrives.
        setUiColor()
        setRecyclerAdapter()
    }
    private fun initViews(v: View)
    {
        card_toolbar = v.findViewById(R.id.card_toolbar)
        text_toolbar = v.findViewById(R.id.text_toolbar)
        iv_back = v.findViewById(R.id.iv_back)
        ll_back = v.findViewById(R.id.ll_back)
        iv_cart = v.findViewById(R.id.iv_cart)
        btn_addtoCart = v.findViewById(R.id.btn_addtoCart)
        btn_login = v.findViewById(R.id.btn_login)
        hamburger = v.findViewById(R.id.hamburger)
        iv_hamburger = v.findViewById(R.id.iv_hamburger)

        iv_cart!!.visibility = View.GONE
        iv_back!!.setOnClickListener {
            (context as Activity).finish()
        }
        // With "yes" only the back row shows. Otherwise the hamburger shows only when the store
        // menu has a non-empty menu_type. The !! chain needs selectedStore, theme, app_settings
        // and menu all set, or it throws a NullPointerException.
        if (bundleValue.equals("yes")) {
            ll_back!!.visibility = View.VISIBLE
        } else {
            ll_back!!.visibility = View.GONE
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.menu!!.menu_type != "" && SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.menu!!.menu_type != null) {
                hamburger!!.visibility = View.VISIBLE
            } else {
                hamburger!!.visibility = View.GONE
            }

        }
        // Action 0 is MotionEvent.ACTION_DOWN, so the activity finishes on the first touch rather
        // than on release. The event still goes to the view's own onTouchEvent, whose result is
        // returned.
        ll_back!!.setOnTouchListener { v, event ->
            if (event?.action == 0) {
                (context as Activity).finish()
            }
            v?.onTouchEvent(event) ?: true
        }
        hamburger!!.setOnClickListener {
            val intent = Intent(context, SideMenuActivity::class.java)
            startActivity(intent)
        }
        // CLEAR_TOP closes any activities above an existing HomeActivity in the task before
        // showing it.
        btn_addtoCart!!.setOnClickListener {
            val intent = Intent(context as Activity, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            (context as Activity).finish()
        }
        // The API instance holds the endpoint strings that getAPIB and SuccessCallBack compare
        // with apitype.
        api = API.getInstance()
        toolbar = v.findViewById(R.id.toolbar)
        val tv_toolbarTitle = v.findViewById<View>(R.id.toolbar_title) as AppTextViewMedium

        tv_toolbarTitle.text = resources.getString(R.string.myOrders)
        text_toolbar!!.text = resources.getString(R.string.myOrders)
        myOrdersLay = v.findViewById(R.id.myOrdersLay)
        myOrdersLay.setOnRefreshListener {
            // Refresh reloads from page 1. The spinner is hidden at once, without waiting for the
            // response.
            PAGE = 1
            getMyOrders()
            myOrdersLay.isRefreshing = false
        }
        myOrdersRecyclerView = v.findViewById<View>(R.id.myOrdersRecyclerView) as RecyclerView
        noOrderLay = v.findViewById(R.id.noOrderLay)
        // Both animations are passed with !! to every adapter built in SuccessCallBack, so they
        // must be loaded before any reply arrives.
        animationUp = AnimationUtils.loadAnimation(context as Activity, R.anim.slide_up)
        animationDown = AnimationUtils.loadAnimation(context as Activity, R.anim.slide_down)
        // Every request in this class goes through nc, and onDestroy reads its progress dialog, so
        // it is created once per view.
        nc = NetworkCall(this, context as Activity)

    }
    override fun onResume() {
        super.onResume()
        // Repeats the guest check from onViewCreated. For a non-guest it fetches PAGE. After page
        // 1 has returned, PAGE is 2, so coming back to the screen requests page 2, which is
        // appended rather than reloaded.
        if (!SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION) && SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
            if (bundleValue.equals("yes")) {
            } else {
                noOrderLay!!.visibility = View.VISIBLE
                btn_addtoCart!!.visibility = View.GONE
                btn_login!!.visibility = View.VISIBLE
                btn_login!!.setOnClickListener {
                    startActivity(Intent(context, LoginActivity::class.java))
                    SharedPreference.getInstance().putString("bottom", "bottom")
                    (context as Activity).finish()
                }
            }
        } else {
            getMyOrders()
        }
    }
    //-----------------------------------------------Variable Declarations----------------------------------------------------
    internal lateinit var nc: NetworkCall
    /**
     * The single list that every page is appended to and every new adapter is built over; pos
     * indexes into it when a cancel reply arrives.
     */
    private val ordersArrayList = ArrayList<Data>()
    internal var adapterMyOrders: MyAdapter_myOrder? = null
    private var api: API? = null
    /**
     * request and requestUrl only record the last request, for the Crashlytics keys set when a
     * reply fails to parse.
     */
    private var request = ""
    private var requestUrl = ""
    internal lateinit var orderData: Data
    internal lateinit var toolbar: Toolbar
    internal lateinit var myOrdersRecyclerView: RecyclerView
    internal lateinit var myOrdersLay: SwipeRefreshLayout
    internal var bundle: Bundle? = null
    var card_toolbar: CardView? = null
    internal var isLastPageHandled = false
    private var hamburger: LinearLayout? = null
    var iv_hamburger: ImageView? = null
    var btn_addtoCart: TextView? = null
    var btn_login: TextView? = null
    private var baseStyle: BaseStyle? = null
    private var bundleValue: String? = ""
    var ll_back: LinearLayout? = null
    var iv_back: ImageView? = null
    var iv_cart: ImageView? = null
    var text_toolbar: TextView? = null
    private var noOrderLay: LinearLayout? = null

    //-----------------------------------------------Variable Declarations-End-----------------------------------------------------

    private var animationUp: Animation? = null
    private var animationDown: Animation? = null
    private lateinit var layoutmanager: LinearLayoutManager
    /**
     * Set true by loadMoreItems and cleared by loadNextPage, ErrorCallBack or an empty page; while
     * it is true the scroll listener requests nothing.
     */
    private var isLoading: Boolean = false

    /**
     * PAGE is the next page to request. getMyOrders and getAPIB read it, and SuccessCallBack sets
     * it to the answered page plus one. PER_PAGE (20) is sent as per_page and compared with
     * retrievedOrders to tell a full page, after which more may follow, from a short final one.
     */
    internal var PAGE: Int = 1
    internal var PER_PAGE: Int = 20

    /**
     * loadMoreItems advances currentPage, but requests are built from PAGE.
     */
    private var currentPage: Int = PAGE_START

    /**
     * Companion fields are shared by every instance. retrievedOrders, the size of the last
     * non-empty page or 0 after an empty one, is read by the scroll listener. pos and order_id
     * carry the clicked row to getAPIB and to the cancel reply.
     */
    companion object {
        private val PAGE_START = 0
        var pos: Int = 0
        internal var retrievedOrders: Int = 0
        var order_id: String = ""

        fun newInstance(): Fragment = MyOrdersFragment()
    }

//--------------------------------------api calls---------------------------------------------------

    private fun getMyOrders() {
        // The page travels in apiRequest so that SuccessCallBack can tell which page an answer
        // belongs to, even after PAGE has moved on.
        nc.NetworkAPICall(api!!.API_GET_MY_ORDERS, true, Const.GET, JsonObject().apply { addProperty("page", PAGE) })
    }

    //Background color setting for All Items and Header
    private fun setUiColor() {
        // With no selected store, default StoreData and Theme are used; a null base_style then
        // leaves every color as the layout sets it.
        val themeData: Theme = (SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()
        baseStyle = themeData.base_style
        if (baseStyle == null) {

        } else {
            // Each color goes through Helper.colorcodeverify before Color.parseColor; only the
            // header color has a fallback ("#000000") for a null value.
            card_toolbar!!.setBackgroundColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_primary_color ?: "#000000"
                    )
                )
            )

            // One rounded shape (10px corners) is set as the background of both buttons, so both
            // take button_color.
            val shape = GradientDrawable()

            shape.shape = GradientDrawable.RECTANGLE
            shape.cornerRadius = 10f

            shape.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))
            btn_addtoCart!!.background = shape
            btn_login!!.background = shape


            btn_addtoCart!!.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.button_text_color
                    )
                )
            )


            btn_login!!.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.button_text_color
                    )
                )
            )

            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

            iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)), PorterDuff.Mode.SRC_IN)

            hamburger!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))

            // The hamburger icon's drawable is tinted in place with header_secondary_color.
            val dw = iv_hamburger!!.drawable

            dw.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))

        }


    }

    private fun setRecyclerAdapter() {
        // The same layoutmanager is set again by SuccessCallBack with each new adapter, so this
        // scroll listener stays attached across pages.
        layoutmanager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        myOrdersRecyclerView.layoutManager = layoutmanager
        myOrdersRecyclerView.adapter = adapterMyOrders
        myOrdersRecyclerView.addOnScrollListener(object :
            PaginationScrollListener(layoutmanager) {
            private var isLoading_ = false
            private var isLastPage = false

            // Returns the fragment's isLoading rather than the listener's own field, so the flag
            // set in loadMoreItems and cleared elsewhere is what gates loading.
            override fun isLoading_(): Boolean {
                return this@MyOrdersFragment.isLoading
            }

            fun setLoading_(isLoading_: Boolean) {
                this.isLoading_ = isLoading_
            }

            override fun isLastPage(): Boolean {
                return isLastPage
            }

            // getMyOrders sends PAGE, which the previous answer already set. After page 1 returns
            // 20 rows, PAGE is 2, and page 2 is what this requests.
            override fun loadMoreItems() {
                this@MyOrdersFragment.isLoading = true
                currentPage += 1

                getMyOrders()
            }
        })
    }

    private fun loadFirstPage() {
        myOrdersRecyclerView.visibility = View.VISIBLE
        // A loading footer is added only when the page came back full (20 of 20), since only then
        // may another page exist.
        if (retrievedOrders == PER_PAGE) adapterMyOrders!!.addLoadingFooter()

    }

    //---------------------Server call after pagination------------------------------//
    private fun loadNextPage() {
        // Removes the footer for the page just loaded and ends the loading state, then adds a
        // footer again only if this page was full too.
        adapterMyOrders!!.removeLoadingFooter()
        isLoading = false

        if (retrievedOrders == PER_PAGE) adapterMyOrders!!.addLoadingFooter()

    }


    private fun lastPage() {
        // Posted to the RecyclerView, so it runs after the current scroll callback. The flag is
        // set once and never reset.
        myOrdersRecyclerView.post {
            if (!isLastPageHandled) {
                isLastPageHandled = true
            }
        }


    }

    //------------------------------------------------------------------------------//

    //-------------------------------- API error --> Exception callback -------------------------------

    private fun startErrorActivity() {
        // Used when an order row fails to parse: ErrorActivity opens and the host activity
        // finishes.
        startActivity(Intent(context, ErrorActivity::class.java))
        (context as Activity).finish()
    }

    /**
     * Finishes the whole host activity rather than removing only this fragment.
     */
    fun onBackPressed() {
        (context as Activity).finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes NetworkCall's progress dialog if it is still showing when the fragment is
        // destroyed, for example while a request is still pending.
        if (nc.mprogress!!.isShowing()) {
            nc.mprogress!!.dismiss()
        }
    }

//--------------------------------Adapter listener-------------------------------------------------

    override fun onItemClick(view: View, position: Int) {
        // Stores the clicked row in the companion fields read by getAPIB and the cancel reply. An
        // empty id shows the generic error toast and sends nothing. The cancel call passes an
        // empty JsonObject because getAPIB builds the body from order_id.
        order_id = ordersArrayList[position].id!!
        pos = position
        if (order_id == "") {
            Toast.makeText(
                context,
                getString(R.string.exception_api_error_message),
                Toast.LENGTH_SHORT
            ).show()
        } else {

            nc.NetworkAPICall(api!!.API_CANCEL_ORDERS, true, Const.POST, JsonObject())
        }
    }


    //==============================network call backs==========================================
    override fun getAPIB(
        apitype: String,
        method: String,
        apiRequest: JsonObject
    ): Builders.Any.B? {
        // Returns an Ion builder for the two known apitypes and null for any other. The orders
        // query reads the PAGE field, which matches the page that getMyOrders put in apiRequest
        // when it sent the request. Both requests time out after 15000 ms.
        if (apitype == api!!.API_GET_MY_ORDERS) {
            requestUrl = apitype
            return Ion.with(this)
                .load(Const.GET, api!!.API_GET_MY_ORDERS)
                .addQuery("per_page", "$PER_PAGE")
                .addQuery("page", "$PAGE")
                .setTimeout(15000)
        }

        // The cancel body is {"order_id": order_id}, and its text is kept in request for the
        // Crashlytics keys.
        if (apitype == api!!.API_CANCEL_ORDERS) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("order_id", order_id)
            request = jsonObject.toString()
            requestUrl = apitype
            return Ion.with(this)
                .load(method, api!!.API_CANCEL_ORDERS)
                .setTimeout(15000)
                .setJsonObjectBody(jsonObject) as Builders.Any.B
        }
        return null
    }


    /**
     * The reply is handled by whichever branch matches its apitype; any other type is ignored.
     */
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {
        if (apitype == api!!.API_GET_MY_ORDERS) {
            try {
                val gson = Helper.getGson(Data::class.java)
                // The page this answer is for: page 1 starts the list again.
                val page = apiRequest.get("page")?.asInt ?: PAGE
                // A second answer for a page already added (two requests for one page) is dropped.
                if (page != 1 && page != PAGE) return
                if (page == 1) ordersArrayList.clear()
                // A non-empty page sets retrievedOrders to its size, for example 20 for a full
                // page; the footer logic and the scroll listener compare this with PER_PAGE.
                if (jsonArray.length() != 0) {
                    retrievedOrders = jsonArray.length()
                    for (i in 0 until jsonArray.length()) {
                        try {
                            orderData = gson.fromJson(jsonArray.get(i).toString(), Data::class.java)
                            // Every page is appended to the same list, which page 1 cleared.
                            ordersArrayList.add(orderData)
                            Log.e("total data ", ordersArrayList.size.toString())
                        } catch (io: JsonParseException) {
                            io.printStackTrace()
                            Crashlytics.setString("requestUrl", requestUrl)
                            Crashlytics.setString("request", request)
                            Crashlytics.setString("reason", io.message + "----" + ">" + io.cause)
                            Crashlytics.logException(io)
                            // One bad row aborts the whole page. The error and the last request go
                            // to Crashlytics, and ErrorActivity replaces this screen.
                            startErrorActivity()

                            return
                        }
                    }

                    // For later pages the scroll position is saved here and restored after the new
                    // adapter is set, so the list keeps its place.
                    val scrollState = if (page != 1) layoutmanager.onSaveInstanceState() else null
                    // Each answer gets a new adapter over the whole list instead of updating the
                    // old one.
                    adapterMyOrders = MyAdapter_myOrder(context as Activity, ordersArrayList, animationUp!!, animationDown!!, this)
                    (adapterMyOrders as MyAdapter_myOrder).setItemClickListener(this)

                    // Checks PAGE before it is advanced below. The first answer adds only the
                    // footer, and later answers also clear isLoading.
                    if (PAGE == 1) {
                        loadFirstPage()
                    } else {
                        loadNextPage()
                    }
                    // For example, an answer for page 3 sets PAGE to 4, the page the next scroll
                    // or onResume will request.
                    PAGE = page + 1
                    if (ordersArrayList.size > 0) {
                        myOrdersLay.visibility = View.VISIBLE
                        noOrderLay!!.visibility = View.GONE
                    }else{
                        noOrderLay!!.visibility = View.GONE
                    }
                    myOrdersRecyclerView.layoutManager = layoutmanager
                    myOrdersRecyclerView.adapter = adapterMyOrders
                    if (scrollState != null) layoutmanager.onRestoreInstanceState(scrollState)

                } else {
                    // Zeroing retrievedOrders makes the scroll listener call lastPage instead of
                    // loading more. The empty layout shows only if nothing was loaded earlier.
                    if (ordersArrayList.isEmpty()) noOrderLay!!.visibility = View.VISIBLE
                    isLoading = false
                    retrievedOrders = 0

                    // An empty first page is shown as "no orders". A server message, if one is present,
                    // is toasted through ErrorCallBack.
                    if (!jsonstring.optString(Constants.MESSAGE).isNullOrEmpty()) {

                        ErrorCallBack(jsonstring.optString(Constants.MESSAGE), apitype)

                    }

                }

            } catch (e: Exception) {

            }


        } else if (apitype == api!!.API_CANCEL_ORDERS) {
            // The cancel reply is parsed as a single order and replaces the row at pos, the last
            // clicked position. A new adapter shows it, and order_id is cleared.
            val gson = Helper.getGson(Data::class.java)
            try {

                orderData = gson.fromJson(jsonstring.toString(), Data::class.java)
                ordersArrayList.set(pos, orderData)

                adapterMyOrders =
                    MyAdapter_myOrder(context as Activity, ordersArrayList, animationUp!!, animationDown!!, this)
                myOrdersRecyclerView.adapter = adapterMyOrders
                order_id = ""
            } catch (io: JsonParseException) {
                io.printStackTrace()
                Crashlytics.setString("requestUrl", requestUrl)
                Crashlytics.setString("request", request)
                Crashlytics.setString("reason", io.message + "----" + ">" + io.cause)
                Crashlytics.logException(io)
                Toast.makeText(
                    context,
                    (context as Activity).resources.getString(R.string.exception_api_error_message),
                    Toast.LENGTH_SHORT
                ).show()

            }
        }
    }

    /**
     * Clears isLoading so scrolling can request again, then toasts the text; for an empty page
     * this is the server's message.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        isLoading = false
        Toast.makeText(context, jsonstring, Toast.LENGTH_SHORT).show()
    }
    /*=============================pagination scrolling==========================*/


    abstract inner class PaginationScrollListener(internal var layoutManager: LinearLayoutManager) :
        RecyclerView.OnScrollListener() {

        /**
         * Subclasses supply the loading and last-page checks and the load action; onScrolled
         * decides when to call them.
         */
        protected abstract fun loadMoreItems()
        abstract fun isLastPage(): Boolean
        abstract fun isLoading_(): Boolean

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

            // The end is reached when the visible count plus the first visible position covers the
            // total. With 20 rows, the first visible at 12 and 8 visible, 12+8 >= 20. A full last
            // page then triggers loadMoreItems and a short one triggers lastPage. The
            // firstVisibleItemPosition >= 0 check skips the case with no visible row
            // (RecyclerView.NO_POSITION is -1).
            val visibleItemCount = layoutManager.childCount
            val totalItemCount = layoutManager.itemCount
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

            if (!isLoading_() && retrievedOrders == PER_PAGE) {
                if (visibleItemCount + firstVisibleItemPosition >= totalItemCount
                    && firstVisibleItemPosition >= 0
                ) {
                    loadMoreItems()
                }
            } else if (!isLoading_() && retrievedOrders < PER_PAGE) {
                if (visibleItemCount + firstVisibleItemPosition >= totalItemCount
                    && firstVisibleItemPosition >= 0
                ) {
                    this@MyOrdersFragment.lastPage()
                }
            }

        }
    }


}
