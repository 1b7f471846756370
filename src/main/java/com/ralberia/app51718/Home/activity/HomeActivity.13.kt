package com.ralberia.app51718.Home.activity

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.crashlytics.android.Crashlytics
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.ralberia.app51718.ForcedUpdateChecker
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.Network.NetworkCall
import com.ralberia.app51718.presenter.ScreenRemove

class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack, ForcedUpdateChecker.OnUpdateNeededListener, BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove {
    lateinit var searchEditText: EditText

    private fun performSearch(){
        val keyword = searchEditText.text.toString().trim()
        // A keyword that is blank after trimming opens nothing.
        if(keyword != "") {
            val intent = Intent(this, ProductsActivity::class.java)
            intent.putExtra("searchKeyword",searchEditText.text.toString().trim())
            Helper.closeKeyboard(this)
            startActivity(intent)
        }
    }
    private  var time:Long = 0
    private  val TIME_INTERVAL:Long

    private fun  closeActivityWithDoubleClick(){
        // A press within TIME_INTERVAL ms of the last recorded one finishes; otherwise the hint
        // shows and the window restarts from now.
        if(time +TIME_INTERVAL> System.currentTimeMillis())
            finish()
        else
        {
            Toast.makeText(this,getString(R.string.tap_exit),Toast.LENGTH_SHORT).show()
            time= System.currentTimeMillis()
        }
    }

    override fun onBackPressed() {
        val drawer = findViewById<View>(R.id.drawer_layout) as DrawerLayout

        // Back closes an open drawer first and only leaves the screen when the drawer is shut.
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START)
        else
            finish()
    }
    // Reports a JSON object that has a null value for any of its keys
    private fun checkNull(jsonobject: String): Boolean {
        return try {
            // Malformed JSON also throws a JsonParseException subtype, so it too ends up returning
            // false.
            val map= Gson().fromJson<Map<String, Any>>(jsonobject, object : TypeToken<Map<String, Any?>?>() {}.getType())
            val keys: Set<String> = map.keys
            for (key in keys) {
                if (map[key] == null) {
                    // A null under "price" gives the message "Null option -> price"; the scan
                    // stops at the first null key.
                    val message = String.format("%1\$s -> %2\$s", "Null option", key)
                    throw JsonParseException(message)
                }
            }
            true
        }catch (e:JsonParseException){
            e.printStackTrace()
            // The stored URL and body of the last request go with the report, so it shows which
            // call returned the bad object.
            Crashlytics.setString("requestUrl", requestUrl)
            Crashlytics.setString("request", request)
            Crashlytics.setString("reason", "${e.message}---->${e.cause}")
            Crashlytics.logException(e)
            false
        }
    }
    private var request:String = ""
    private var requestUrl:String = ""

    lateinit var nc:NetworkCall



    override fun onDestroy() {
        super.onDestroy()
        // A progress dialog still showing when the activity is destroyed would leak its window.
        if (nc.mprogress!!.isShowing )
        {
            nc.mprogress!!.dismiss()
        }
    }


    override fun onUpdateNeeded(updateUrl: String?) {
        Log.e("UpdatedURL",updateUrl!!)
        val dialog = AlertDialog.Builder(this)
            .setTitle("New version available")
            .setMessage("Please, update app to new version to continue reporting.")
            .setPositiveButton("Update", DialogInterface.OnClickListener { dialogInterface, i -> redirectStore(updateUrl) })
            .setNegativeButton("No, thanks") { dialog, which ->
                finish()

            }.create()
        dialog.show()
    }

    private fun redirectStore(updateUrl: String) {

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent)
    }
}
