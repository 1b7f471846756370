/*
 * Shows the payment-failure result screen. onCreate inflates the layout, initViews fills in the
 * failure texts and wires the two buttons, and setUiColor then tints the status bar and the retry
 * button from the selected store's theme. setUiColor must run after initViews because it
 * dereferences viewOrdersBtn with !! and would throw if that view had not been looked up yet. One
 * button returns to HomeActivity and closes this screen; the other opens
 * MyOrderReplacementActivity and is hidden for guest users.
 */
package com.ralberia.app51718.Home.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
import com.ralberia.app51718.NewScreens.Fragments.MyOrderReplacementActivity
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants

class Activity_paymentfail : AppCompatActivity() {
    /**
     * Filled in by setUiColor; it stays null when no store, theme or base style is selected, and
     * then the layout's own colors are kept.
     */
    private var baseStyle: BaseStyle? = null
    var goToHome: TextView? = null
    var orderStatus: TextView? = null
    var orderStatusContent: TextView? = null
    var viewOrdersBtn: Button? = null
    var iv_ok: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.payment_fail)
        initViews()
        setUiColor()
    }

    private fun initViews() {
        orderStatus = findViewById(R.id.orderStatus)
        orderStatus!!.setText(R.string.failed)
        iv_ok = findViewById(R.id.iv_ok)
        orderStatusContent = findViewById(R.id.orderStatusContent)
        orderStatusContent!!.setText(R.string.failed_payment)
        viewOrdersBtn = findViewById(R.id.viewOrdersBtn)
        viewOrdersBtn!!.setText(R.string.try_again)
        goToHome = findViewById(R.id.goToHome)
        goToHome!!.setText(R.string.goTohome)
        // CLEAR_TOP removes any activities above an existing HomeActivity in the task, and
        // finish() drops this screen so Back does not return to the failure message.
        goToHome!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@Activity_paymentfail, HomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                finish()
            }
        })
        viewOrdersBtn!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Unlike the home handler, this one does not call finish(), so this screen can
                // stay behind the opened activity.
                val intent = Intent(this@Activity_paymentfail, MyOrderReplacementActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The flag is placed inside a nested Bundle under the key "extra", so the
                // receiving activity has to unwrap that Bundle before it can read "iv_back".
                val bundle = Bundle()
                bundle.putString("iv_back", "yes")
                intent.putExtra("extra", bundle)
                startActivity(intent)
            }
        })
        // Guests keep only the home button. GONE also removes the retry button from the layout,
        // where INVISIBLE would still reserve its space.
        if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
            viewOrdersBtn!!.setVisibility(View.GONE)
        }
    }

    private fun setUiColor() {
        baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style
        if (baseStyle != null) {
            // Status bar coloring is applied only on Lollipop and later; on older versions only
            // the button colors below change.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_primary_color))
            }
            // Each color string goes through Helper.colorcodeverify before Color.parseColor, which
            // throws IllegalArgumentException for text it cannot parse.
            viewOrdersBtn!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_color)))
            viewOrdersBtn!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_text_color)))
        }
    }
}
