/*
 * Shows the activity_newlogin layout and nothing more; no views are wired up after setContentView.
 */
package com.ralberia.app51718.Home.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ralberia.app51718.R

class NewLogin_Activitiy : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_newlogin)

    }
}
