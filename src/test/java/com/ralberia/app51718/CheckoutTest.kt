/*
 * Runs checkout, payment and order history against the test server. A logged-in customer is
 * written to SharedPreference, the cart is filled with products fetched as the app fetches them,
 * and the tests drive CheckoutActivity or NewCheckoutActivity, WebViewActivity and the My Orders
 * screen. Results are checked against the orders the server stored. Payment is played out by
 * posting to the order's payment page as a browser would and handing the redirect URL to the web
 * view's client, because Robolectric's WebView loads no pages. Activity starts are checked through
 * nextStarted instead of running the next screen.
 */
package com.ralberia.app51718

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ralberia.app51718.Home.activity.Activity_Thanks
import com.ralberia.app51718.Home.activity.Activity_paymentfail
import com.ralberia.app51718.Home.activity.CheckoutActivity
import com.ralberia.app51718.Home.activity.HomeActivity
import com.ralberia.app51718.Home.activity.NewCheckoutActivity
import com.ralberia.app51718.Home.activity.ShippingMenuClickListener
import com.ralberia.app51718.Home.activity.ShippingMenuItemClickListener
import com.ralberia.app51718.Home.activity.WebViewActivity
import com.ralberia.app51718.Login.activity.LoginActivity
import com.ralberia.app51718.Login.activity.Splash
import com.ralberia.app51718.ModelClasses.products.Product
import com.ralberia.app51718.NewScreens.Fragments.CartReplacementActivity
import com.ralberia.app51718.NewScreens.Fragments.MyOrderReplacementActivity
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Checkout from the cart, payment in the web view with its result, and the customer's orders. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class CheckoutTest : ServerTest() {

    /**
     * A getter, so each use reads the current SharedPreference instance.
     */
    private val prefs get() = SharedPreference.getInstance()

    /** The app from its start, with the customer of the data file logged in. */
    private fun startLoggedIn(): HomeActivity {
        Robolectric.buildActivity(Splash::class.java).setup()
        val home = open(nextStarted()) as HomeActivity
        // Login state is written only after Home is open, so it is seen only by the screens opened
        // afterwards, which then act for customer 7.
        prefs.putBoolean(Constants.LOGIN_SESSION, true)
        prefs.putBoolean(Constants.IS_GUEST, false)
        prefs.putString(Constants.customerId, "7")
        prefs.putString(Constants.email, "jane.doe@example.com")
        return home
    }

    /** A call to the server as the app makes it: client credentials, the customer, a JSON body for a POST. */
    private fun call(path: String, body: JsonObject? = null): String {
        // Sends the headers the server checks for the app client and the customer. With a body the
        // call becomes a JSON POST; otherwise it is a GET.
        val conn = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        conn.setRequestProperty("X-Ams-Client-Id", "app51718")
        conn.setRequestProperty("X-Ams-Client-Secret", "app51718-secret")
        conn.setRequestProperty("X-Customer-Id", "7")
        if (body != null) {
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            conn.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        // HttpURLConnection's inputStream throws for status 400 and above, so error bodies are
        // read from errorStream and the caller gets the text either way.
        return (if (conn.responseCode < 400) conn.inputStream else conn.errorStream).bufferedReader().readText()
    }

    /** The product as the product screen puts it into the cart. */
    private fun cartOf(vararg lines: Pair<Int, Int>): ArrayList<Product> = ArrayList(lines.map { (id, qty) ->
        Gson().fromJson(call("product-details?id=$id"), Product::class.java).apply { quantity = qty }
    })

    /**
     * first throws when no order has that id, which fails the test.
     */
    private fun serverOrder(id: Int): JsonObject =
        server.data().getAsJsonArray("orders").map { it.asJsonObject }.first { it.get("id").asInt == id }

    private fun orderCount() = server.data().getAsJsonArray("orders").size()

    /** The checkout screen that the cart's Checkout button opens for [cart]. */
    private fun checkoutFromCart(cart: ArrayList<Product>): CheckoutActivity {
        // The cart is stored before the cart screen is built.
        prefs.setCartProductsArrayList(cart)
        val cartScreen = Robolectric.buildActivity(CartReplacementActivity::class.java).setup().get()
        // A fixed 1500 ms pump lets the cart screen finish loading before Checkout is pressed.
        pump(1500)
        cartScreen.findViewById<View>(R.id.checkOut).performClick()
        val checkout = open(nextStarted()) as CheckoutActivity
        // Ready once the payment methods are listed and the postcode has been filled from the
        // customer's server address.
        waitFor { payments(checkout).childCount > 0 && checkout.findViewById<EditText>(R.id.postcode).text.isNotEmpty() }
        return checkout
    }

    private fun payments(a: Activity) = a.findViewById<RadioGroup>(R.id.paymentGroup)

    private fun choosePayment(a: Activity, title: String) {
        val group = payments(a)
        (0 until group.childCount).map { group.getChildAt(it) as RadioButton }.first { it.text == title }.performClick()
    }

    /**
     * Returns 0 while the shipping list has no adapter yet, so waits can poll it before it exists
     * instead of throwing.
     */
    private fun shippingRows(a: Activity) = a.findViewById<RecyclerView>(R.id.shippingRecycler).adapter?.itemCount ?: 0

    private fun totals(a: Activity) = a.findViewById<TextView>(R.id.totalsText).text.toString()

    /** Places the order and answers the id of the order the server made. */
    private fun placeOrder(a: Activity): Int {
        // Waiting on the count makes sure the order is read only after the request has arrived;
        // the new order is the last one in the server's list.
        val before = orderCount()
        a.findViewById<View>(R.id.placeOrder).performClick()
        waitFor { orderCount() > before }
        return server.data().getAsJsonArray("orders").last().asJsonObject.get("id").asInt
    }

    private fun payment(orderId: Int): WebViewActivity {
        // Opens the payment screen the way checkout does after an order: payment URL,
        // calling-class marker and order id go in the "extra" bundle.
        val extra = android.os.Bundle()
        extra.putString("checkOutUrl", serverOrder(orderId).get("payment_url").asString)
        extra.putString("callingClass", Const.FROM_PAYMENT_ACTIVITY)
        extra.putString("order_id", orderId.toString())
        return open(Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java).putExtra("extra", extra)) as WebViewActivity
    }

    /** The shopper's browser on the payment page: presses Pay or Cancel; answers where the page sent it. */
    private fun pressOnPaymentPage(orderId: Int, action: String): String {
        val order = serverOrder(orderId)
        val conn = URL(order.get("payment_url").asString).openConnection() as HttpURLConnection
        // Redirects are not followed, so the 303 response's Location, where a browser would land
        // next, can be returned and handed to the web view.
        conn.instanceFollowRedirects = false
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        conn.outputStream.use { it.write("action=$action".toByteArray()) }
        assertEquals(303, conn.responseCode)
        return conn.getHeaderField("Location")
    }

    private fun pageFinished(wv: WebViewActivity, url: String) {
        val web = wv.findViewById<WebView>(R.id.webView)
        // Calls the WebViewClient's onPageFinished directly, which is where the screen reacts to
        // the URL it lands on.
        shadowOf(web).webViewClient.onPageFinished(web, url)
    }

    @Test
    fun checkoutFromTheCartCreatesTheOrderAndOpensItsPaymentPage() {
        startLoggedIn()
        val checkout = checkoutFromCart(cartOf(103 to 2))
        // The exact class name is checked, because a NewCheckoutActivity would also pass the cast
        // to CheckoutActivity.
        assertEquals("CheckoutActivity", checkout.javaClass.simpleName)
        // The customer's address from the server, the US zone's methods with the first (flat rate) chosen.
        assertEquals("94103", checkout.findViewById<EditText>(R.id.postcode).text.toString())
        waitFor { shippingRows(checkout) == 1 }
        // Two of product 103 at 18.00 plus the 5.00 flat rate give the 41.00 total.
        assertTrue(totals(checkout), totals(checkout).contains("$5.00") && totals(checkout).contains("$41.00"))
        // The method charged shows as chosen.
        val first = { checkout.findViewById<RecyclerView>(R.id.shippingRecycler).findViewHolderForAdapterPosition(0) }
        waitFor { first() != null }
        assertTrue(first()!!.itemView.findViewById<CheckBox>(R.id.checkbox).isChecked)
        choosePayment(checkout, "PayPal")
        val id = placeOrder(checkout)

        val order = serverOrder(id)
        // PayPal is paid online, so the order waits as pending and the payment page is started
        // next.
        assertEquals("pending", order.get("status").asString)
        assertEquals("41.00", order.get("total").asString)
        assertEquals("flat_rate", order.getAsJsonArray("shipping_lines")[0].asJsonObject.get("method_id").asString)
        val pay = nextStarted()
        assertEquals(WebViewActivity::class.java.name, pay.component!!.className)
        val extra = pay.getBundleExtra("extra")!!
        assertEquals(order.get("payment_url").asString, extra.getString("checkOutUrl"))
        assertEquals(id.toString(), extra.getString("order_id"))
    }

    @Test
    fun shippingFollowsTheCountryAndIsLeftOutForVirtualItemsAndOfflinePaymentGoesToThanks() {
        startLoggedIn()
        // Abroad only the international rate is offered.
        val abroad = checkoutFromCart(cartOf(108 to 1))
        waitFor { shippingRows(abroad) == 1 }
        val spinner = abroad.findViewById<Spinner>(R.id.countrySpinner)
        // Switching the billing country to Canada reprices shipping to the 15.00 international
        // rate.
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == "Canada" })
        waitFor { totals(abroad).contains("$15.00") }
        abroad.finish()

        // A virtual album needs no shipping; cash on delivery goes straight to Thanks and the cart is empty.
        val virtual = checkoutFromCart(cartOf(107 to 1))
        // Product 107 is virtual, so the shipping section is hidden and the order carries no
        // shipping lines.
        assertEquals(View.GONE, virtual.findViewById<View>(R.id.shippingSection).visibility)
        choosePayment(virtual, "Cash on delivery")
        val order = serverOrder(placeOrder(virtual))
        assertEquals(0, order.getAsJsonArray("shipping_lines").size())
        // Cash on delivery orders are made processing and skip the payment page.
        assertEquals("processing", order.get("status").asString)
        assertEquals(Activity_Thanks::class.java.name, nextStarted().component!!.className)
        assertTrue(prefs.cartProductsArrayList.isEmpty())
    }

    @Test
    fun anEmptyRequiredFieldIsRefusedByName() {
        startLoggedIn()
        val checkout = checkoutFromCart(cartOf(104 to 1))
        // Clearing City makes validation refuse the order. The toast names the field, and no order
        // reaches the server.
        checkout.findViewById<EditText>(R.id.city).setText("")
        val before = orderCount()
        checkout.findViewById<View>(R.id.placeOrder).performClick()
        pump(300)
        assertEquals("City: " + checkout.getString(R.string.required_field), ShadowToast.getTextOfLatestToast())
        assertEquals(before, orderCount())
    }

    @Test
    fun aDifferentShippingAddressIsRequiredWhenCheckedAndShipsTheOrderThere() {
        startLoggedIn()
        val checkout = checkoutFromCart(cartOf(103 to 2))
        waitFor { shippingRows(checkout) == 1 }
        // Checking shipToDifferent shows the shipping form; from then on its own country spinner
        // sets the rate.
        checkout.findViewById<View>(R.id.shipToDifferent).performClick()
        assertEquals(View.VISIBLE, checkout.findViewById<View>(R.id.shippingAddress).visibility)
        val spinner = checkout.findViewById<Spinner>(R.id.shipCountrySpinner)
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == "Canada" })
        waitFor { totals(checkout).contains("$15.00") }
        // Every shipping field but City is filled, so the refusal names "City (shipping)", which
        // the suffix tells apart from the billing City.
        for ((id, value) in listOf(R.id.shipFirstName to "Ann", R.id.shipLastName to "Lee", R.id.shipAddress1 to "1 Bay St", R.id.shipPostcode to "M5J 2N8")) {
            checkout.findViewById<EditText>(id).setText(value)
        }
        choosePayment(checkout, "PayPal")
        val before = orderCount()
        checkout.findViewById<View>(R.id.placeOrder).performClick()
        pump(300)
        assertEquals("City (shipping): " + checkout.getString(R.string.required_field), ShadowToast.getTextOfLatestToast())
        assertEquals(before, orderCount())

        checkout.findViewById<EditText>(R.id.shipCity).setText("Toronto")
        val order = serverOrder(placeOrder(checkout))
        val shipping = order.getAsJsonObject("shipping")
        assertEquals(listOf("CA", "Toronto", "Ann"), listOf("country", "city", "first_name").map { shipping.get(it).asString })
        // Billing keeps the customer's US address while the order ships to Canada at the
        // international rate.
        assertEquals("US", order.getAsJsonObject("billing").get("country").asString)
        assertEquals("15.00", order.get("shipping_total").asString)
    }

    @Test
    fun fieldEditorCheckoutTakesTheCustomFieldsAndRefusesAMissingOne() {
        // Listing this plugin as active switches checkout to NewCheckoutActivity, with custom
        // fields from the server.
        val plugins = server.data().getAsJsonObject("store").getAsJsonArray("active_plugins")
        plugins.add(JsonObject().apply { addProperty("name", "WooCommerce Checkout Field Editor") })
        try {
            startLoggedIn()
            val checkout = checkoutFromCart(cartOf(104 to 1)) as NewCheckoutActivity
            val fields = checkout.findViewById<ViewGroup>(R.id.customFieldsLayout)
            // Three custom fields are built; the second is a date and the third a time.
            waitFor { fields.childCount == 3 }
            choosePayment(checkout, "Direct bank transfer")
            val before = orderCount()
            checkout.findViewById<View>(R.id.placeOrder).performClick()
            pump(300)
            // With the custom fields still empty, the order is refused and the toast names
            // Delivery time.
            assertEquals("Delivery time: " + checkout.getString(R.string.required_field), ShadowToast.getTextOfLatestToast())
            assertEquals(before, orderCount())

            // The date through its picker, the time through its popup of options.
            val date = fields.getChildAt(1) as EditText
            date.performClick()
            val picker = ShadowDialog.getLatestDialog() as android.app.DatePickerDialog
            // DatePickerDialog months are 0-based, so 0 is January.
            picker.updateDate(2030, 0, 15)
            picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
            pump(100)
            // The field shows the day, the full month name and the year.
            assertEquals("15 January, 2030", date.text.toString())
            val time = fields.getChildAt(2) as EditText
            time.performClick()
            // The AppCompat popup can't be reached under Robolectric: its item listener gets the picked option.
            val evening = androidx.appcompat.widget.PopupMenu(checkout, time).menu.add("Evening")
            // The listener writes the picked item's title into the time field, just as a tap in
            // the popup would.
            ShippingMenuItemClickListener(ShippingMenuClickListener(checkout, 2, 2), time).onMenuItemClick(evening)
            assertEquals("Evening", time.text.toString())

            val order = serverOrder(placeOrder(checkout))
            // The custom fields reach the server as meta_data entries keyed delivery_date and
            // delivery_time.
            val meta = order.getAsJsonArray("meta_data").associate { it.asJsonObject.get("key").asString to it.asJsonObject.get("value").asString }
            assertEquals(mapOf("delivery_date" to "15 January, 2030", "delivery_time" to "Evening"), meta)
            // Direct bank transfer orders are made on-hold and go straight to Thanks.
            assertEquals("on-hold", order.get("status").asString)
            assertEquals(Activity_Thanks::class.java.name, nextStarted().component!!.className)
        } finally {
            // Removes the plugin entry added above, which is the last one in the array.
            plugins.remove(plugins.size() - 1)
        }
    }

    /** An online order for the customer, made by the server from the request. */
    private fun onlineOrder(): Int {
        // Creates the order through the API, skipping the checkout screens, with the server
        // customer's billing address. PayPal makes it an online order that has a payment URL.
        val billing = serverCustomer().getAsJsonObject("billing")
        val body = JsonParser.parseString("""{"customer_id":7,"payment_method":"paypal","line_items":[{"product_id":104,"quantity":1}],
            "shipping_lines":[{"method_id":"flat_rate","instance_id":"1"}]}""").asJsonObject
        body.add("billing", billing)
        return JsonParser.parseString(call("create-order", body)).asJsonObject.get("id").asInt
    }

    private fun offlineOrder(method: String): Int {
        // Same as onlineOrder, but for one unit of product 103 with an offline method such as cod
        // or bacs.
        val body = JsonParser.parseString("""{"customer_id":7,"payment_method":"$method","line_items":[{"product_id":103,"quantity":1}],
            "shipping_lines":[{"method_id":"flat_rate","instance_id":"1"}]}""").asJsonObject
        body.add("billing", serverCustomer().getAsJsonObject("billing"))
        return JsonParser.parseString(call("create-order", body)).asJsonObject.get("id").asInt
    }

    private fun serverCustomer() = server.data().getAsJsonArray("customers")[0].asJsonObject

    @Test
    fun paidOnThePaymentPageTheSuccessCallbackOpensThanksAndClearsTheCart() {
        startLoggedIn()
        // The cart is filled so that its clearing on success can be seen.
        prefs.setCartProductsArrayList(cartOf(104 to 1))
        val id = onlineOrder()
        val wv = payment(id)
        // While waiting for payment, the countdown timer is shown.
        assertEquals(View.VISIBLE, wv.findViewById<View>(R.id.view_timer).visibility)
        val received = pressOnPaymentPage(id, "pay")
        pageFinished(wv, received)
        assertEquals(Activity_Thanks::class.java.name, nextStarted().component!!.className)
        assertTrue(wv.isFinishing)
        assertTrue(prefs.cartProductsArrayList.isEmpty())
    }

    @Test
    fun cancelledOnThePaymentPageTheFailCallbackOpensTheFailureScreen() {
        startLoggedIn()
        val id = onlineOrder()
        val wv = payment(id)
        // Pressing Cancel on the page lands on the fail callback and also cancels the order on the
        // server.
        pageFinished(wv, pressOnPaymentPage(id, "cancel"))
        assertEquals(Activity_paymentfail::class.java.name, nextStarted().component!!.className)
        assertEquals("cancelled", serverOrder(id).get("status").asString)
    }

    @Test
    fun theStatusPollFindsAPaymentWithoutACallback() {
        startLoggedIn()
        val id = onlineOrder()
        val wv = payment(id)
        pump(300)
        // Nothing starts before the shopper pays.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity())
        pressOnPaymentPage(id, "pay")
        // With no page callback, the screen's status poll, run every POLL_MS, finds the paid
        // order; three intervals leave room for it.
        assertEquals(Activity_Thanks::class.java.name, nextStarted(3 * WebViewActivity.POLL_MS).component!!.className)
        assertTrue(wv.isFinishing)
    }

    @Test
    fun onlyAUrlHoldingACallbackExactlyOnceCounts() {
        startLoggedIn()
        val id = onlineOrder()
        val wv = payment(id)
        val web = wv.findViewById<WebView>(R.id.webView)
        // The query is dropped, so received names the success callback exactly once.
        val received = pressOnPaymentPage(id, "pay").substringBefore("?")
        // The payment page itself, and a URL that names the success callback twice, are no callback.
        pageFinished(wv, serverOrder(id).get("payment_url").asString)
        // Neither the payment page nor a URL naming the callback twice counts: the web view stays
        // visible and the screen stays open.
        pageFinished(wv, "$received?return=$received")
        pump(300)
        assertEquals(View.VISIBLE, web.visibility)
        assertFalse(wv.isFinishing)
        pageFinished(wv, received)
        assertEquals(Activity_Thanks::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun backAsksBeforeCancellingAndTheCountdownEndsAsAFailure() {
        startLoggedIn()
        val wv = payment(onlineOrder())
        // Back shows a confirmation dialog instead of leaving the payment screen.
        wv.onBackPressed()
        val ask = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(ask.isShowing)
        assertFalse(wv.isFinishing)
        // The neutral button closes the dialog and keeps the payment going.
        ask.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick()
        pump(100)
        assertFalse(ask.isShowing)
        assertFalse(wv.isFinishing)

        // Idling five minutes of main-looper time lets the countdown run out, which ends as a
        // failure.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        assertEquals(Activity_paymentfail::class.java.name, nextStarted().component!!.className)
        assertTrue(wv.isFinishing)

        val other = payment(onlineOrder())
        other.onBackPressed()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        pump(100)
        assertTrue(other.isFinishing)
    }

    @Test
    fun offlineOrdersOnHoldCountAsThanks() {
        startLoggedIn()
        val wv = payment(offlineOrder("bacs"))
        // The order-received page is built from the site root by removing the ams/ suffix from the
        // API base URL. For an on-hold bacs order, landing there counts as success.
        pageFinished(wv, server.baseUrl().removeSuffix("ams/") + "checkout/order-received/1/")
        assertEquals(Activity_Thanks::class.java.name, nextStarted().component!!.className)
    }

    private fun texts(view: View, into: MutableList<String> = mutableListOf()): List<String> {
        // Unlike the catalog helper, hidden TextViews are included too.
        if (view is TextView) into += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), into)
        return into
    }

    private fun myOrders(): Activity {
        val extra = android.os.Bundle().apply { putString("iv_back", "yes") }
        return Robolectric.buildActivity(MyOrderReplacementActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MyOrderReplacementActivity::class.java).putExtra("extra", extra)).setup().get()
    }

    private fun rows(a: Activity) = a.findViewById<RecyclerView>(R.id.myOrdersRecyclerView)


    /** The order numbers of the list's rows, in order. */
    private fun numbers(list: RecyclerView): List<String> {
        // Binds a new holder for each item of view type 0, so rows that are not on screen are read
        // as well; items of other types are skipped.
        val adapter = list.adapter ?: return emptyList()
        return (0 until adapter.itemCount).filter { adapter.getItemViewType(it) == 0 }.map {
            val holder = adapter.createViewHolder(list, 0)
            adapter.bindViewHolder(holder, it)
            holder.itemView.findViewById<TextView>(R.id.orderNumber).text.toString()
        }
    }

    @Test
    fun myOrdersListsTheCustomersOrdersPageByPageAndRefreshes() {
        startLoggedIn()
        // 22 extra cod orders make the customer's list span more than one page.
        repeat(22) { offlineOrder("cod") }
        val mine = server.data().getAsJsonArray("orders").count { it.asJsonObject.get("customer_id").asInt == 7 }
        val screen = myOrders()
        val list = rows(screen)
        // The tall screen shows the whole first page, so reaching its end loads the next one.
        waitFor { numbers(list).size >= mine }
        pump(300)
        // Every order is listed exactly once: the distinct count and the total both equal the
        // customer's order count.
        assertEquals(mine, numbers(list).distinct().size)
        assertEquals(mine, numbers(list).size)

        val newer = offlineOrder("cod")
        val refresh = screen.findViewById<SwipeRefreshLayout>(R.id.myOrdersLay)
        // SwipeRefreshLayout keeps its listener in the private mListener field with no getter, so
        // it is read by reflection and called as a pull-down would call it.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // After the refresh, the order made just before it comes first.
        waitFor { numbers(list).firstOrNull()?.contains(newer.toString()) == true }
        pump(1000)
        // The refresh leaves no duplicated rows.
        assertEquals(numbers(list).distinct(), numbers(list))
    }

    @Test
    fun cancellingAnOnHoldOrderUpdatesItsRowAndAPaidOneOffersNoCancel() {
        startLoggedIn()
        // The cod order becomes processing and the bacs order on-hold; the newer bacs order is
        // listed first.
        offlineOrder("cod")
        val id = offlineOrder("bacs")
        val screen = myOrders()
        val list = rows(screen)
        waitFor { (list.adapter?.itemCount ?: 0) >= 2 }
        pump(300)
        val onHold = list.findViewHolderForAdapterPosition(0)!!.itemView
        val processing = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertTrue(texts(onHold).any { it.contains(id.toString()) })
        // The processing order offers no Cancel button.
        assertEquals(View.GONE, processing.findViewById<View>(R.id.cancelOrder).visibility)
        onHold.findViewById<View>(R.id.cancelOrder).performClick()
        // Confirming the dialog sends the cancel request.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        pump(100)
        // The server marks the order cancelled, and its row is updated to show Cancelled.
        waitFor { serverOrder(id).get("status").asString == "cancelled" && texts(list.findViewHolderForAdapterPosition(0)!!.itemView).contains("Cancelled") }
    }

    @Test
    fun aGuestIsSentToLogin() {
        Robolectric.buildActivity(Splash::class.java).setup()
        open(nextStarted())
        // The guest state is written after Home opens, so My Orders shows its login button instead
        // of orders.
        prefs.putBoolean(Constants.LOGIN_SESSION, false)
        prefs.putBoolean(Constants.IS_GUEST, true)
        val screen = Robolectric.buildActivity(MyOrderReplacementActivity::class.java).setup().get()
        val login = screen.findViewById<View>(R.id.btn_login)
        assertEquals(View.VISIBLE, login.visibility)
        login.performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
    }
}
