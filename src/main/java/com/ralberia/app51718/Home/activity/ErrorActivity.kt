/*
 * Shows one retry button, coloured with the selected store's header colours when that store has a
 * base style, which restarts the app from Splash in a fresh task.
 */
package com.ralberia.app51718.Home.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.ralberia.app51718.Login.activity.Splash
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.SharedPreference

/**
 * Generic error screen, opened without extras when a reply can't be read. "Try again" starts the
 * app afresh from [Splash] (which reloads the store); back just closes the screen.
 */
class ErrorActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_error)
        val retry = findViewById<Button>(R.id.retry)
        // Without a selected store, theme or base style, the button keeps its layout colours.
        val baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style
        if (baseStyle != null) {
            retry.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color)))
            retry.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)))
        }
        retry.setOnClickListener {
            val intent = Intent(this, Splash::class.java)
            // NEW_TASK with CLEAR_TASK empties the task before Splash starts, so back from Splash
            // cannot return to this screen or the one that failed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        }
    }
}
