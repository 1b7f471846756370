/*
 * Tests the header cart and the Cart tab against the test server, including its check of cart
 * lines, coupons and reward points. home() seeds the cart in SharedPreference and clears
 * CartFragment.cartproductverify, the static holder of the server's last check. headerCart then
 * opens the cart from Home and waits until checkout is enabled, which the tests take as the sign
 * that this check is done. Discounts live in preferences (COUPON_SUM, rewardDiscountAmount,
 * multiCouponArrayList), which the tests read to show that removing a discount really clears it.
 * The totals follow from the prices in the data: Zip Hoodie (102) at 44.00, Beanie (104) at 15.00
 * and product 108 at 12.50.
 */
package com.ralberia.app51718

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.MotionEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralberia.app51718.Home.activity.CheckoutActivity
import com.ralberia.app51718.Home.activity.HomeActivity
import com.ralberia.app51718.Home.activity.NewProductDetailsActivity
import com.ralberia.app51718.Login.activity.LoginActivity
import com.ralberia.app51718.Login.activity.Splash
import com.ralberia.app51718.ModelClasses.products.Product
import com.ralberia.app51718.NewScreens.CouponActivity
import com.ralberia.app51718.NewScreens.RedeemRewardsActivity
import com.ralberia.app51718.NewScreens.Fragments.CartFragment
import com.ralberia.app51718.NewScreens.Fragments.CartReplacementActivity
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf

/** The cart (header cart and Cart tab), its check with the server, coupons and reward points. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class CartTest : ServerTest() {

    /**
     * A getter, so getInstance is called on each use.
     */
    private val prefs get() = SharedPreference.getInstance()

    /** A cart line of product [id] as the server lists it. */
    private fun line(id: Int, quantity: Int) = Product().apply {
        // first throws when the data has no product with this id.
        val p = server.data().getAsJsonArray("products").map { it.asJsonObject }.first { it.get("id").asInt == id }
        val sale = p.get("sale_price")?.asString.orEmpty()
        this.id = id
        name = p.get("name").asString
        // A non-empty sale price wins over the regular price. For example, a regular "12.50" with
        // no sale gives price 12.5 and onSale false.
        price_ = sale.ifEmpty { p.get("regular_price").asString }
        price = price_!!.toFloat()
        onSale = sale.isNotEmpty()
        status = "publish"
        // Gson's has is true even for an explicit JSON null, so such a product counts as
        // stock-managed while stockQuantity stays null.
        manage_stock = p.has("stock_quantity")
        stockQuantity = p.get("stock_quantity")?.takeIf { !it.isJsonNull }?.asInt
        this.quantity = quantity
    }

    /** Home after the start, with [cart] in the cart; [customer] signs that customer in first. */
    private fun home(vararg cart: Product, customer: String? = null): HomeActivity {
        // The session and customer id are stored before the splash, so the start sees a signed-in
        // customer.
        if (customer != null) {
            prefs.putBoolean(Constants.LOGIN_SESSION, true)
            prefs.putString(Constants.customerId, customer)
        }
        Robolectric.buildActivity(Splash::class.java).setup()
        val home = open(nextStarted()) as HomeActivity
        // As after a login.
        if (customer != null) prefs.putBoolean(Constants.IS_GUEST, false)
        // The cart is written after Home opens, so only the test's lines are in it.
        prefs.cartProductsArrayList = ArrayList(cart.toList())
        // The last check's answer outlives a screen, as in the app's process; start each test without one.
        CartFragment.cartproductverify = null
        // Drains the intents started during startup, so the next nextStarted returns what the
        // test's own tap started.
        clearStarted()
        return home
    }

    /** The header cart of [home], opened, once the server has checked its lines. */
    private fun headerCart(home: HomeActivity): ActivityController<CartReplacementActivity> {
        // Only an ACTION_DOWN is sent, and the header cart opens on it without an up event.
        home.findViewById<View>(R.id.cartLay).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        val intent = nextStarted()
        assertEquals(CartReplacementActivity::class.java.name, intent.component!!.className)
        val cart = Robolectric.buildActivity(CartReplacementActivity::class.java, intent).setup()
        // Checkout stays disabled until the server's check has come back.
        waitFor { cart.get().findViewById<View>(R.id.checkOut).isEnabled }
        return cart
    }

    private fun clearStarted() {
        // nextStartedActivity takes each intent off the queue, so the loop ends once the queue is
        // empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) continue
    }

    private fun text(activity: FragmentActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Prefixes the store's currency symbol, e.g. money("12.50").
     */
    private fun money(amount: String) = Constants.currencySymbol + amount

    /**
     * Returns the view with this id inside the row at this adapter position. It waits until that
     * row has a view holder.
     */
    private fun row(activity: FragmentActivity, position: Int, id: Int): View {
        val list = activity.findViewById<RecyclerView>(R.id.cartItemsRecyclerView)
        // Lays the list out again when the window has not yet done so after a change.
        waitFor {
            if (list.findViewHolderForAdapterPosition(position) == null) {
                list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
                list.layout(list.left, list.top, list.right, list.bottom)
            }
            list.findViewHolderForAdapterPosition(position) != null
        }
        return list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)
    }

    private fun confirm() {
        // Clicks the positive button of the newest AlertDialog and gives the result time to show.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        pump(100)
    }

    /** Picks [quantity] in the quantity popup of row [position]; returns the choices it offered. */
    private fun pickQuantity(activity: FragmentActivity, position: Int, quantity: Int): Int {
        // Opens the quantity popup and then finds its ListView inside the latest PopupWindow.
        row(activity, position, R.id.qtyLinear).performClick()
        pump(50)
        val list = listIn(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView)!!
        // The adapter holds MenuItems, so their titles are the offered quantities.
        val items = (0 until list.adapter.count).map { (list.adapter.getItem(it) as MenuItem).title.toString() }
        val at = items.indexOf(quantity.toString())
        list.performItemClick(list, at, list.adapter.getItemId(at))
        pump(100)
        // Counts only the numeric titles. A stock of 12 gives 12 choices, and a product without
        // stock management gives 500.
        return items.count { it.toIntOrNull() != null }
    }

    /**
     * Depth-first search that returns the first ListView found, or null when there is none.
     */
    private fun listIn(view: View): ListView? {
        if (view is ListView) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) listIn(view.getChildAt(i))?.let { return it }
        return null
    }

    /** Goes back to the cart from a screen it opened. */
    private fun backTo(cart: ActivityController<CartReplacementActivity>) {
        // Pausing and resuming stands in for coming back, and the wait covers any check the cart
        // runs again on resume.
        cart.pause().resume()
        waitFor { cart.get().findViewById<View>(R.id.checkOut).isEnabled }
    }

    @Test
    fun headerCartListsEditsAndEmptiesTheCart() {
        val home = home(line(102, 2), line(108, 1))
        val cart = headerCart(home).get()
        // The server checked both lines.
        assertEquals(2, CartFragment.cartproductverify!!.line_items.size)
        // 2 × 44.00 + 12.50 = 100.50.
        assertEquals(money("100.50"), text(cart, R.id.totalAmount))

        // Quantity up to the managed stock (12 Zip Hoodies), then the image opens the product.
        assertEquals(12, pickQuantity(cart, 0, 3))
        // Three hoodies: 3 × 44.00 + 12.50 = 144.50. The new quantity is also saved to the stored
        // cart.
        assertEquals(money("144.50"), text(cart, R.id.totalAmount))
        assertEquals(3, prefs.cartProductsArrayList[0].quantity)
        row(cart, 0, R.id.productImage).performClick()
        assertEquals(NewProductDetailsActivity::class.java.name, nextStarted().component!!.className)
        cart.findViewById<View>(R.id.checkOut).performClick()
        assertEquals(CheckoutActivity::class.java.name, nextStarted().component!!.className)

        // Removal asks first; an empty cart offers "Shop now", which goes Home.
        row(cart, 0, R.id.deleteItem).performClick()
        confirm()
        // Only product 108 is left, at 12.50.
        assertEquals(money("12.50"), text(cart, R.id.totalAmount))
        row(cart, 0, R.id.deleteItem).performClick()
        confirm()
        assertTrue(prefs.cartProductsArrayList.isEmpty())
        assertEquals(View.VISIBLE, cart.findViewById<View>(R.id.empty_linear).visibility)
        cart.findViewById<View>(R.id.shopNow).performClick()
        assertEquals(HomeActivity::class.java.name, nextStarted().component!!.className)
        // Shop now also closes the cart screen.
        assertTrue(cart.isFinishing)
    }

    @Test
    fun aLineTheServerRefusesIsShownUnavailableAndBlocksCheckout() {
        // 30 Zip Hoodies with 12 in stock; Beanies are not stock-managed (1..500).
        val cart = headerCart(home(line(102, 30), line(104, 1))).get()
        // Thirty ordered against twelve in stock, so the server marks the line insufficient_stock.
        assertEquals("insufficient_stock", CartFragment.cartproductverify!!.line_items.first { it.product_id == 102 }.status)
        waitFor { (row(cart, 0, R.id.discountPrice) as TextView).text == cart.getString(R.string.product_not_available) }
        // The refused line is left out of the total, so only the Beanie's 15.00 counts.
        assertEquals(money("15.00"), text(cart, R.id.totalAmount))
        assertEquals(500, pickQuantity(cart, 1, 2))

        clearStarted()
        cart.findViewById<View>(R.id.checkOut).performClick()
        pump(100)
        // Checkout starts nothing while a line is unavailable.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun aGuestOnTheCartTabSignsIn() {
        val home = home(line(108, 1))
        val bar = home.findViewById<BottomNavigationView>(R.id.navigation)
        // Only a visible item titled "Cart" is taken.
        bar.selectedItemId = (0 until bar.menu.size()).map { bar.menu.getItem(it) }.first { it.isVisible && it.title == "Cart" }.itemId
        waitFor { home.supportFragmentManager.fragments.any { it is CartFragment } }
        val tab = home.supportFragmentManager.fragments.first { it is CartFragment }.requireView()
        waitFor { tab.findViewById<View>(R.id.checkOut).isEnabled }
        // Coupons are on in the store; the redeem entry is for customers only.
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.applyCoupon).visibility)
        assertEquals(View.GONE, tab.findViewById<View>(R.id.redeem).visibility)
        val signIn = tab.findViewById<View>(R.id.sign_in)
        assertEquals(View.VISIBLE, signIn.visibility)
        signIn.performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        // The "bottom" preference records that the sign-in came from the bottom tab.
        assertEquals("bottom", prefs.getString("bottom"))
    }

    @Test
    fun aCouponReachesTheTotalAndRemovingItAsksAndRecomputes() {
        val cartController = headerCart(home(line(108, 4)))
        val cart = cartController.get()
        cart.findViewById<View>(R.id.applyCoupon).performClick()
        val coupon = open(nextStarted()) as CouponActivity
        coupon.findViewById<EditText>(R.id.couponInput).setText("WELCOME10")
        coupon.findViewById<View>(R.id.applyCouponBtn).performClick()
        waitFor { coupon.isFinishing }
        backTo(cartController)
        // 4 × 12.50 = 50.00, and WELCOME10 takes off 5.00, giving 45.00.
        assertEquals(money("45.00"), text(cart, R.id.totalAmount))
        assertEquals("-" + money("5.00"), text(cart, R.id.discountAmount))

        cart.findViewById<View>(R.id.removeDiscount).performClick()
        confirm()
        assertEquals(money("50.00"), text(cart, R.id.totalAmount))
        // Removing the coupon clears both its stored sum and the coupon list.
        assertEquals("", prefs.getString(Constants.COUPON_SUM))
        assertTrue(prefs.multiCouponArrayList.isEmpty())
        assertEquals(View.GONE, cart.findViewById<View>(R.id.coupon_discount).visibility)
    }

    @Test
    fun theServerChecksCouponCodes() {
        val cart = headerCart(home(line(104, 1))).get()
        cart.findViewById<View>(R.id.applyCoupon).performClick()
        val coupon = open(nextStarted()) as CouponActivity
        // Each code's error is read and then hidden again, so the next wait sees only the next
        // answer.
        fun apply(code: String): String {
            coupon.findViewById<EditText>(R.id.couponInput).setText(code)
            coupon.findViewById<View>(R.id.applyCouponBtn).performClick()
            val error = coupon.findViewById<TextView>(R.id.couponError)
            waitFor { error.visibility == View.VISIBLE }
            return error.text.toString().also { error.visibility = View.GONE }
        }
        assertTrue(apply("NOPE").contains("does not exist"))
        assertTrue(apply("FREESHIP").contains("expired"))
        // The cart holds a single Beanie at 15.00, which does not reach SAVE5's minimum spend.
        assertTrue(apply("SAVE5").contains("minimum spend"))
        assertTrue(prefs.multiCouponArrayList.isEmpty())
        // Refused codes keep the coupon screen open with no coupon stored.
        assertFalse(coupon.isFinishing)
    }

    @Test
    fun rewardPointsReachTheTotalAndRemovingThemAsksAndRecomputes() {
        val cartController = headerCart(home(line(108, 4), customer = "7"))
        val cart = cartController.get()
        cart.findViewById<View>(R.id.redeem).performClick()
        val redeem = open(nextStarted()) as RedeemRewardsActivity
        // Customer 7 starts with 120 points, and redeeming 100 leaves 20.
        waitFor { redeem.points!!.text == "120" }
        redeem.pointsField!!.setText("100")
        redeem.applyRedeem!!.performClick()
        waitFor { redeem.pointsCard!!.visibility == View.VISIBLE }
        assertEquals("20", redeem.points!!.text.toString())
        redeem.findViewById<View>(R.id.redeemDone).performClick()
        backTo(cartController)
        // 100 points at 10 points for 1.00.
        assertEquals("-" + money("10.00"), text(cart, R.id.rewardsAmount))
        // 50.00 − 10.00 = 40.00.
        assertEquals(money("40.00"), text(cart, R.id.totalAmount))

        cart.findViewById<View>(R.id.removeRewards).performClick()
        confirm()
        assertEquals(money("50.00"), text(cart, R.id.totalAmount))
        // Removing the points clears their stored amount and hides the rewards row.
        assertEquals("", prefs.getString(Constants.rewardDiscountAmount))
        assertEquals(View.GONE, cart.findViewById<View>(R.id.rewards).visibility)
    }

    @Test
    fun couponAndPointsTogetherAndAQuantityChangeClearsBoth() {
        val cartController = headerCart(home(line(108, 4), customer = "7"))
        val cart = cartController.get()
        cart.findViewById<View>(R.id.applyCoupon).performClick()
        val coupon = open(nextStarted()) as CouponActivity
        // SAVE5 is accepted here because the cart reaches 50.00.
        coupon.findViewById<EditText>(R.id.couponInput).setText("SAVE5")
        coupon.findViewById<View>(R.id.applyCouponBtn).performClick()
        waitFor { coupon.isFinishing }
        backTo(cartController)
        cart.findViewById<View>(R.id.redeem).performClick()
        val redeem = open(nextStarted()) as RedeemRewardsActivity
        waitFor { redeem.points!!.text == "120" }
        // 120 points give 12.00, under the cap of half the cart.
        redeem.pointsField!!.setText("120")
        redeem.applyRedeem!!.performClick()
        waitFor { redeem.pointsCard!!.visibility == View.VISIBLE }
        backTo(cartController)
        assertEquals(money("50.00"), text(cart, R.id.subTotalAmount))
        // 50.00 − 5.00 coupon − 12.00 points = 33.00, while the subtotal stays at 50.00.
        assertEquals(money("33.00"), text(cart, R.id.totalAmount))

        // A quantity tap with discounts applied offers to clear them instead of the popup.
        row(cart, 0, R.id.qtyLinear).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals(cart.getString(R.string.applied_coupon_rewards_remove), sheet.findViewById<TextView>(R.id.alert_text).text.toString())
        // Confirming the sheet removes both discounts, and the total returns to 50.00.
        sheet.findViewById<View>(R.id.gotIt).performClick()
        pump(100)
        assertEquals(money("50.00"), text(cart, R.id.totalAmount))
        assertEquals("", prefs.getString(Constants.COUPON_SUM))
        assertEquals("", prefs.getString(Constants.rewardDiscountAmount))
    }
}
