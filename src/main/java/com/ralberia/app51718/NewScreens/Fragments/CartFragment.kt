package com.ralberia.app51718.NewScreens.Fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.ralberia.app51718.ModelClasses.CartProductVerify
import com.ralberia.app51718.ModelClasses.RedeemPointsSettings
import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
import com.ralberia.app51718.ModelClasses.StoreModel.SubscriptionAddOns
import com.ralberia.app51718.ModelClasses.WooCommerceSettings
import com.ralberia.app51718.ModelClasses.products.Product
import com.ralberia.app51718.NewScreens.CartQtyClick
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.common.MainFragment
import java.text.NumberFormat
import java.util.Locale

class CartFragment : MainFragment(), View.OnClickListener, CartQtyClick, CartSetTotal {
    lateinit var mAdView : AdView
    private lateinit var rewardsAmount: TextView
    private lateinit var discountAmount: TextView
    private lateinit var totalAmount: TextView
    internal var powered_text: TextView? = null
    internal lateinit var progress: ProgressBar
    internal lateinit var cartProducts: ArrayList<Product>
    var verifyproduct = true
    internal lateinit var adapterCartItems: RecyclerView.Adapter<*>
    internal lateinit var cartItemsRecyclerView: RecyclerView
    private lateinit var title: TextView
    private  var toolbar: CardView? = null
    internal var bundle: Bundle? = null
    var cartQtyClick: CartQtyClick? = null
    var cartSetTotal: CartSetTotal? = null
    private  var iv_hamburger: ImageView? = null
    private  var card_toolbar: CardView? = null
    private  var back: ImageView? = null

    private  var ll_back: LinearLayout? = null
    private lateinit var rewards_linear: LinearLayout
    private  var rewards_text: TextView? = null
    private  var apply_coupon_text: TextView? = null
    private  var total_text: TextView? = null
    private var subTotal_linear: LinearLayout? = null
    private var coupon_discount: LinearLayout? = null
    private  var redeemRewardsText: TextView? = null
    private  var subtotal_text: TextView? = null
    private  var coupon_discount_text: TextView? = null
    private  var shopNow: Button? = null
    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()
    /**
     * Default used until a settings value replaces it.
     */
    internal var currencyposition = "left"
    /**
     * Locale.ENGLISH keeps number output the same on every device, with "." as the decimal mark
     * and "," for grouping, so 1234.5 formats as "1,234.5" even where the device locale would
     * write "1.234,5".
     */
    private val numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)
    private var subTotal: TextView? = null
    var subscription_add_ons = SubscriptionAddOns()
    private lateinit var hamburger: LinearLayout
    private lateinit var orderPoints: TextView

    private lateinit var couponText: LinearLayout
    private lateinit var redeemText: LinearLayout
    private lateinit var couponRedeemLinear: LinearLayout
    private var total_quantity: Int? = 0
    internal lateinit var spMain: SharedPreference
    private var removeDiscount: TextView? = null
    private var removeRewards: TextView? = null
    private var signIn: TextView? = null
    private  var emptyLinear: LinearLayout? = null

    private lateinit var recyclerRelative: RelativeLayout

    private var cTotal : Float = 0.toFloat()

    private var finalcartvalue : Float = 0.toFloat()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_new_cart, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A retained fragment is not destroyed on a configuration change such as rotation, so
        // values held in its fields carry over while onCreateView inflates a fresh view.
        retainInstance = true

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        retainInstance = true

    }
    companion object {
        /**
         * Companion fields are shared by every CartFragment and outlive any single instance, so a
         * value set here is still seen by the next instance.
         */
        var cartproductverify: CartProductVerify? = null

        /**
         * Passes no arguments bundle, so a new instance starts from the field defaults below.
         */
        fun newInstance(): Fragment {
            return CartFragment()
        }
        /**
         * Stays empty until something assigns it; being in the companion, it is shared across
         * instances like cartproductverify.
         */
        var shipping_Amount: String = ""
    }
    private var baseStyle : BaseStyle?= null
    private var request = ""
    internal var ctx: Context? = null

    private var requestUrl = ""
    var poweredRel: RelativeLayout? = null
    internal var product: Product? = null
    private var api : API?= null
    private var checkout: TextView? = null
    private var balance: String? = null
    /**
     * Nullable flags start as false, so tests of them need an explicit comparison with true.
     */
    var wooCheckout : Boolean? = false
    var wooRewardsPoints : Boolean? = false
    var couponDiscount : String? = null
    var customerId : String? = null
    var rewardBalance : String? = null
    var rewardDiscount : String? = null
    private var redeemPointsSettings: RedeemPointsSettings?= null
    var rewardRatio : String? = null
    var first : String? = null
    var second : String? = null
    var redeemPointsRedemption : String? = null
    var maxPointsDiscount : String? = null
    var minPointsDiscount : String? = null
    var productMaxDiscount : String? = null
    var woocommerce_enable_myaccount_registration : Boolean? = false
    var woocommerce_enable_guest_checkout : Boolean? = false
    var woocommerce_enable_checkout_login_reminder : Boolean? = false
    var lan : String? = null
    var first_ : String? = null
    var second_ : String? = null
    private var bundleValue =""
}
