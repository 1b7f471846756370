package com.ralberia.app51718.NewScreens.Fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.crashlytics.android.Crashlytics
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.Login.activity.LoginActivity
import com.ralberia.app51718.ModelClasses.CartProductVerify
import com.ralberia.app51718.ModelClasses.RedeemPointsSettings
import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
import com.ralberia.app51718.ModelClasses.products.Product
import com.ralberia.app51718.NewScreens.CartQtyClick
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.common.MainFragment
import com.ralberia.app51718.constants.Constants
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Cart screen. getAPIB builds the request for each api type, and SuccessCallBack or ErrorCallBack
 * handles the reply for the same type.
 */
class CartFragment : MainFragment(), View.OnClickListener, CartQtyClick,
    CartSetTotal {
    lateinit var progress: ProgressBar
    private var ll_back: LinearLayout? = null
    private var checkout: TextView? = null
    lateinit var cartProducts: ArrayList<Product>
    private var product: Product? = null
    private var first:String?=null
    private var second:String?=null
    private var request =""
    private var api: API? = null
    private var customerId: String? = null
    private var baseStyle: BaseStyle? = null
    private var orderPoints: TextView? = null
    private var redeemPointsSettings: RedeemPointsSettings? = null
    private var cTotal = 0f
    private var requestUrl =""
    private val numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)
    lateinit var adapterCartItems: RecyclerView.Adapter<*>
    fun rewardPoints(amount: Float) {
        // Null settings, a null or non-numeric first/second, or a null orderPoints lands in the
        // empty catch, and the label keeps its previous text.
        try {
            val pointsMessage = Html.fromHtml(redeemPointsSettings!!.wcPointsRewardsEarnPointsMessage.toString(), 0).toString()
            // Points are amount * first / second. With first "1", second "10" and amount 250, this
            // gives 250 / (10 / 1) = 25.0 points.
            val earnedPoints = amount / (java.lang.Double.parseDouble(second!!) / java.lang.Double.parseDouble(first!!))
            // Only the exact setting "floor" rounds down. Any other value, including null, rounds
            // up.
            val pointsLabel: String = if (redeemPointsSettings!!.wcPointsRewardsEarnPointsRounding
                    .equals("floor")
            ) {
                Math.floor(earnedPoints).toString()
            } else {
                Math.ceil(earnedPoints).toString()
            }
            // floor and ceil return a Double, so "25.0" becomes "25" before it goes into the
            // {points} placeholder.
            var updatedPointsMessage = pointsMessage.replace(
                "{points}",
                "<font color=\"#000000\"><b>" + pointsLabel.replace(".0", "") + "</b> </font>"
            )
            val points =
                "<font color=\"#000000\"><b>points</b> </font>"
            updatedPointsMessage = updatedPointsMessage.replace("{points_label}", points)
            orderPoints!!.text = updatedPointsMessage
            // Parsing the HTML makes the font and bold tags show the count and label in bold
            // black.
            orderPoints!!.text =
                Html.fromHtml(updatedPointsMessage)
        } catch (e: Exception) {
        }
    }


    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {

        //to verify products in cart
        if (apitype == api!!.API_VERIFY_CART_ITEMS) {
            var productsArray = JsonArray()
            var singleJsonObject = JsonObject()
            var finalJsonObject = JsonObject()
            for (i in cartProducts) {
                // A null or zero parentId means a simple product sent by its own id. Otherwise the
                // parent goes in product_id and this item's id goes in variation_id.
                if (i.parentId == null || i.parentId!!.toInt() == 0 || i.parentId==null) {
                    singleJsonObject.addProperty("product_id", i.id)
                } else {
                    singleJsonObject.addProperty("product_id", i.parentId)
                    singleJsonObject.addProperty("variation_id", i.id)
                }
                singleJsonObject.addProperty("quantity", i.quantity)
                productsArray.add(singleJsonObject)
                // A fresh object is made for each item. Reusing one object would make every
                // line_items entry the same last item.
                singleJsonObject = JsonObject()
            }
            finalJsonObject.add("line_items", productsArray)
            Log.e("final objcet " , finalJsonObject.toString())
            return Ion.with(this)
                .load(api!!.API_VERIFY_CART_ITEMS)
                .setTimeout(15000)
                .setJsonObjectBody(finalJsonObject) as Builders.Any.B
        }

        else if (apitype == api!!.API_USER_DETAILS && method == Const.GET) {
            // requestUrl and request are kept only so a failed parse can attach them to the
            // Crashlytics report.
            requestUrl = apitype
            return Ion.with(this).load(Const.GET, api!!.API_USER_DETAILS).setTimeout(30000)
        }
        else if (apitype == api!!.REDEEM_POINTS && method == Const.POST) {
            request = getObjectForRedeemPoints().toString()
            requestUrl = apitype
            Log.e("REQUEST",getObjectForRedeemPoints().toString())
            return Ion.with(this).load(Const.POST, api!!.REDEEM_POINTS).setTimeout(30000)
                .setJsonObjectBody(getObjectForRedeemPoints()) as Builders.Any.B
        }
        // Any other api type and method pair builds no request.
        return null
    }

    @Throws(JSONException::class)
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {
        //api hits response for verify products in cart
        if (apitype == api!!.API_VERIFY_CART_ITEMS) {
            // Checkout becomes clickable only after the verify reply parses. If parsing fails,
            // checkout stays as it was, the spinner stays visible, and the error goes to
            // Crashlytics.
            try {
                val gson = Helper.getGson(CartProductVerify::class.java)
                // The parsed result is stored in CartReplacementActivity's static field, not this
                // fragment's companion field.
                CartReplacementActivity.cartproductverify =
                    gson.fromJson(jsonstring.toString(), CartProductVerify::class.java)
                checkout!!.isEnabled = true
                checkout!!.isClickable = true
                progress.visibility = View.GONE
                adapterCartItems.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
                Crashlytics.setString("requestUrl",requestUrl)
                Crashlytics.setString("request", request)
                Crashlytics.setString("reason", e.message + "---->" + e.cause)
                Crashlytics.logException(e)
            }
        } else if (apitype == api!!.API_USER_DETAILS && method.equals(Const.GET)) {
            // A missing key throws JSONException out of this method. Values already stored before
            // that key stay written.
            SharedPreference.getInstance()
                .putString(Constants.email, jsonstring.getString("email"))
            SharedPreference.getInstance()
                .putString(Constants.customerId, jsonstring.getString("id"))
            SharedPreference.getInstance().putString(
                Constants.name,
                jsonstring.getString("first_name")
            )
            SharedPreference.getInstance().putString(
                Constants.lname,
                jsonstring.getString("last_name")
            )

            // The rewards balance is optional. If it is absent, the previously stored balance is
            // kept.
            try {
                SharedPreference.getInstance()
                    .putString(Constants.rewardPoints, jsonstring.getString("ams-rewards-points-balance"))
            }
            catch (e:Exception){
                e.printStackTrace()
            }
        }
        else if (apitype == api!!.REDEEM_POINTS) {
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        //shows the api error response
        Toast.makeText(context, jsonstring, Toast.LENGTH_SHORT).show()
        progress.visibility = View.GONE
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tv_singIn -> {
                val activityIntent = Intent(context, LoginActivity::class.java)
                startActivity(activityIntent)
                // The visible back bar means the cart was opened on its own, so "cart" is saved as
                // the return location. Otherwise the "bottom" flag is saved. The host activity is
                // then finished.
                if (ll_back!!.visibility == View.VISIBLE) {
                    SharedPreference.getInstance().putString(Constants.location, "cart")
                } else {
                    SharedPreference.getInstance().putString("bottom", "bottom")
                }
                (context as Activity).finish()
                Helper.closeKeyboard(context as Activity)
            }
        }
    }

    override fun cartClick(qty: String) {
        val mBottomSheetDialog = BottomSheetDialog(requireContext())
        mBottomSheetDialog.setContentView(R.layout.cart_bottom_dialog)
        val cancelButton = mBottomSheetDialog.findViewById<ImageView>(R.id.iv_cross)
        val btApply: Button? = mBottomSheetDialog.findViewById<Button>(R.id.gotIt)
        val text = mBottomSheetDialog.findViewById<TextView>(R.id.alert_text)
        // Codes "1", "2" and "3" select coupon, rewards or both. Any other code leaves the
        // layout's default text.
        if (qty == "1") {
            text!!.setText(getString(R.string.applied_coupon_remove))
        } else if (qty == "2") {
            text!!.setText(getString(R.string.applied_rewards_remove))
        } else if (qty == "3") {
            text!!.setText(getString(R.string.applied_coupon_rewards_remove))
        }
        btApply!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))
        btApply!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
        btApply!!.setOnClickListener(View.OnClickListener {
            // Confirming clears the reward discount, reward points, coupon and coupon sum, then
            // rebuilds the total from the stored cart.
            SharedPreference.getInstance().putString(Constants.rewardDiscountAmount, "")
            SharedPreference.getInstance().putString(Constants.rewardPointsToCalculate, "")
            SharedPreference.getInstance()
                .removeCoupon()
            SharedPreference.getInstance().putString(Constants.COUPON_SUM, "")

            // The reset stops the new sum from adding onto an earlier total.
            cTotal=0f
            // The total is sum(price * quantity), e.g. 10.5 x 2 + 4 x 1 = 25.0. It is pushed after
            // every item, so the last call carries the full total. An empty cart never calls
            // setTotalForCart.
            for (i in SharedPreference.getInstance().cartProductsArrayList) {
                cTotal = cTotal + (i.price_!!.toFloat() * i.quantity!!.toInt())
                setTotalForCart(cTotal.toDouble())
            }
            mBottomSheetDialog.dismiss()
        })
        cancelButton!!.setOnClickListener(View.OnClickListener { mBottomSheetDialog.dismiss() })
        mBottomSheetDialog.show()
    }

    private val apiRequestFactorysetRequestInitializer: Unit
        get() {
        }

    companion object {
        var shipping_Amount: String = ""
        var cartproductverify: CartProductVerify? = null

        fun newInstance(): Fragment {
            return CartFragment()
        }
    }

    fun setTotalForCart(total: Double) {
    }

    /**
     * The email and user_id come from the values saved by the user details reply. Both point
     * values are sent as one-element arrays.
     */
    private fun getObjectForRedeemPoints(): JsonObject {

            var array = JsonArray()
        array.add(rewardPointsToCalculate)
        var arrayPoints = JsonArray()
        arrayPoints.add(rewardPoints)
        val redeemPointsJsonObject = JsonObject()
        redeemPointsJsonObject.addProperty("code", coupon)
        redeemPointsJsonObject.addProperty("customer_email", SharedPreference.getInstance().getString(Constants.email))
        redeemPointsJsonObject.addProperty(
            "user_id",
            SharedPreference.getInstance().getString(
                Constants.customerId
            )
        )
        redeemPointsJsonObject.add("points_to_redeem", array)
        redeemPointsJsonObject.add("available_points", arrayPoints)
        return redeemPointsJsonObject
    }
}
