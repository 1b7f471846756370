/*
 * Shows the variation screen layout; initViews has an empty body, so nothing is bound or set after
 * the layout is inflated.
 */
package com.ralberia.app51718.Home.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.ralberia.app51718.R

class Activity_VariationScreen : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_variationscreen)
        initViews()
    }

    private fun initViews() {}
}
