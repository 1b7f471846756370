package com.ralberia.app51718.NewScreens.Fragments

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.ralberia.app51718.Home.activity.ProductsActivity
import com.ralberia.app51718.ModelClasses.products.Product
import com.ralberia.app51718.NewScreens.CartQtyClick
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.common.MainFragment

class CartFragment : MainFragment(), View.OnClickListener, CartQtyClick, CartSetTotal {

    private var ll_back: LinearLayout? = null
    private var product: Product? = null
    private var bundle: Bundle? = null
    private var bundleValue: String? = "iv_back"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The completion listener is empty, so the ad loads below do not wait for initialization
        // to finish.
        MobileAds.initialize(context, OnInitializationCompleteListener { })

        // Show the cart banner ad at the position configured in the store theme
        try
        {
            // Any missing link in the store, theme or Android monetization chain, or an empty
            // cart_page_ads list, throws here and is caught below, so the cart shows no banner and
            // setup still continues.
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization != null) {
                if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.cart_page_toggle == 1) {
                    // Only the first cart_page_ads entry is used; a position other than "top" or
                    // "bottom" adds no banner.
                    if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.cart_page_ads!![0].ad_position.equals("top")) {
                        val adView = AdView(context)
                        adView.setAdSize(AdSize.BANNER)
                        adView.adUnitId = SharedPreference
                            .getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.cart_page_ads!![0].ad_unit_id
                        view.findViewById<RelativeLayout>(R.id.adViewTop).addView(adView)
                        // Create an ad request.
                        adView.loadAd(AdRequest.Builder().build())
                    } else if (SharedPreference
                            .getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.cart_page_ads!![0].ad_position.equals("bottom")
                    ) {
                        val adView = AdView(context)
                        adView.setAdSize(AdSize.BANNER)
                        adView.adUnitId = SharedPreference
                            .getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.cart_page_ads!![0].ad_unit_id
                        view.findViewById<RelativeLayout>(R.id.adViewBottom).addView(adView)
                        // Create an ad request.
                        adView.loadAd(AdRequest.Builder().build())
                    }
                }
            }
        }
        catch (ex: Exception)
        {
            ex.printStackTrace()

        }



        // bundleValue keeps its "iv_back" default only when no "extra" bundle is present; a bundle
        // without that key sets it to null.
        bundle = requireActivity().intent.getBundleExtra("extra")
        if (bundle != null) {
            bundleValue = bundle!!.getString("iv_back")
        }
        if (requireActivity().intent != null && requireActivity().intent.extras != null) {
            // Any failure while reading the product or showing the back row is swallowed, so views
            // are still set up.
            try {
                product =
                    requireActivity().intent.extras!!.getSerializable(ProductsActivity.PRODUCT) as Product?
                if (!product!!.equals("") || product != null) {
                    ll_back!!.visibility = View.VISIBLE
                }
            } catch (ignored: Exception) {
            }
        }
        initViews(view)
        setUiColor()
    }

}
