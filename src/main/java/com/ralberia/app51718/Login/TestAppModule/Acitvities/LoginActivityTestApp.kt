/*
 * Activity shell that places the portal sign-in fragment in R.id.container under the
 * Constants.signIn tag. That fragment pushes the forgot-password screen onto the same container.
 */
package com.ralberia.app51718.Login.TestAppModule.Acitvities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ralberia.app51718.Login.fragment.SigninTestApp
import com.ralberia.app51718.R
import com.ralberia.app51718.constants.Constants

/** Demo builds: hosts the preview-portal sign-in ([SigninTestApp]) and its forgot-password screen in R.id.container. */
class LoginActivityTestApp : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Runs only on first creation. After recreation the fragment manager restores the existing
        // fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, SigninTestApp.newInstance(), Constants.signIn).commit()
        }
    }
}
