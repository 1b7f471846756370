package com.ralberia.app51718.Home.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
import com.ralberia.app51718.NewScreens.Fragments.MyOrderReplacementActivity
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.Network.NetworkCall
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants
import java.util.Timer
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

class WebViewActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {
    private var callingClass = ""
    var timer: CountDownTimer? = null
    private var baseStyle: BaseStyle? = null
    private var finalapiblogs = ""
    private val pollTimer = Timer()
    private var extras: Bundle? = null

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        try {
            // Reacts only to errors from the request whose type equals finalapiblogs; errors from
            // any other request are ignored here.
            if (apitype == finalapiblogs) {
                // Stops the polling timer first so no further requests run once the failure dialog
                // is shown.
                pollTimer.cancel()
                Log.e("ERROR", jsonstring)

                val alertDialog = AlertDialog.Builder(this).create()
                val inflater = layoutInflater
                val promptsView = inflater.inflate(R.layout.payment_fail, findViewById<ViewGroup>(R.id.root))
                val paymentpage_Button = promptsView.findViewById<View>(R.id.goToHome)
                paymentpage_Button.setOnClickListener {
                    val intent = Intent(this@WebViewActivity, HomeActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }

                val btnView_Orders = promptsView.findViewById<View>(R.id.viewOrdersBtn)
                btnView_Orders.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))
                val viewOrdersButton = promptsView.findViewById<Button>(R.id.viewOrdersBtn)
                viewOrdersButton.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
                // Guest users get no View Orders button, so they can only return to the home
                // screen.
                if(SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)){
                    btnView_Orders.visibility = View.GONE
                    viewOrdersButton.visibility = View.GONE
                }

                btnView_Orders.setOnClickListener {
                    val intent = Intent(this@WebViewActivity, MyOrderReplacementActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    val extra = Bundle()
                    extra.putString("iv_back", "yes")
                    intent.putExtra("extra", extra)
                    startActivity(intent)
                }

                alertDialog.setView(promptsView)
                alertDialog.setCanceledOnTouchOutside(false)
                // The dialog cannot be dismissed by Back or an outside tap; the user must choose
                // one of its buttons.
                alertDialog.setCancelable(false)
                alertDialog.show()
            }

        } catch (e : Exception){}
    }

    override fun onBackPressed() {
        // Back goes straight to the previous screen unless the launch extras say otherwise.
        if(extras!=null) {
            // During checkout, Back first asks the user to confirm cancelling the transaction.
            if (extras!!.containsKey("checkOutUrl")) {
                canclepopup()
            } else if (extras!!.containsKey("termsAndConditions")) {
                super.onBackPressed()
            } else {
                // With other extras, Back works only when callingClass is
                // Const.FROM_PAYMENT_ACTIVITY or empty; any other value ignores the press.
                if (callingClass == Const.FROM_PAYMENT_ACTIVITY) {
                    super.onBackPressed()
                }
                if (callingClass == "") {
                    super.onBackPressed()
                }
            }
        }else{
            super.onBackPressed()
        }
    }
    /**
     * Treats substring as a regular expression, not literal text, so characters such as "." or "?"
     * match by regex rules.
     */
    fun containsOnce(text: String?, substring: String): Boolean {
        val p = Pattern.compile(substring)
        val m = p.matcher(text)
        // Returns true only for exactly one match; zero matches or two or more give false.
        return if (m.find()) {
            !m.find() // True only when there is no second match.
        } else {
            false

        }
    }

    fun canclepopup() {
        val builder1 = AlertDialog.Builder(this)
        builder1.setMessage(getString(R.string.cancel_transaction))
        builder1.setIcon(android.R.drawable.ic_dialog_alert)
        // Confirming stops the countdown before leaving. timer must already be set by timecounter,
        // or the !! throws.
        builder1.setPositiveButton(getString(R.string.yes)) { dialog, id ->
            timer!!.cancel()

            super@WebViewActivity.onBackPressed()

        }


        builder1.setNeutralButton(getString(R.string.cancel)) { dialog, _ -> dialog.cancel() }
        val alert11 = builder1.create()
        alert11.setCancelable(false)
        alert11.show()
    }

    fun successpopup() {

        // Stops the countdown so onFinish cannot later call failurpopup for a payment that has
        // already succeeded.
        timer!!.cancel()
        // Empties the saved cart and its total, because the order has been placed.
        SharedPreference.getInstance().setCartProductsArrayList(arrayListOf())
        SharedPreference.getInstance().putString(Constants.TOTAL_PRICE_OF_CART, "")
        val intent = Intent(this@WebViewActivity, Activity_Thanks::class.java)
        startActivity(intent)
        finish()
    }

    fun failurpopup() {
        timer!!.cancel()
        SharedPreference.getInstance().setCartProductsArrayList(arrayListOf())
        SharedPreference.getInstance().putString(Constants.TOTAL_PRICE_OF_CART, "")
        if (callingClass == "") {
            SharedPreference.getInstance().setCartProductsArrayList(arrayListOf())
            SharedPreference.getInstance().putString(Constants.TOTAL_PRICE_OF_CART, "")
        }

        val intent = Intent(this@WebViewActivity, Activity_paymentfail::class.java)
        startActivity(intent)
        finish()

    }

    fun timecounter() {

        val txt_timer = findViewById<View>(R.id.view_timer) as TextView
        txt_timer.visibility = View.VISIBLE
        // Counts down 5 minutes (300000 ms) and ticks once a second; when it runs out the payment
        // is treated as failed.
        timer = object : CountDownTimer(300000, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                val tickTimerView = findViewById<TextView>(R.id.view_timer)
                // Splits the remaining time into whole minutes and leftover seconds, e.g. 125000
                // ms gives 2 minutes and 125 - 120 = 5 seconds, shown as "02:05".
                val hms = String.format("%02d:%02d ", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))
                tickTimerView.text = "" + hms
            }

            // Runs failurpopup, which cancels the timer, clears the cart and closes this screen,
            // so an expired countdown ends as a failed payment.
            override fun onFinish() {
                failurpopup()
                timer!!.cancel()

            }
        }
        timer!!.start()
    }

    companion object {
        var title: String = ""
    }

}
