/*
 * Binds a list of products as text rows of a bottom menu and sends a tap on a row to another
 * screen. Each bind reads the saved language code to set the text direction, shows the title with
 * HTML decoded, and hides the divider on the last row. A row whose title equals the _more string
 * is drawn blue and opens AllPagesReplacementActivity. Any other row opens a web page screen,
 * chosen by the web-view flag in the selected store's CMS settings. The language fields are shared
 * by all rows and are rewritten on every bind.
 */
package com.ralberia.app51718.dummyDashboard

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ralberia.app51718.Home.activity.WebViewActivity
import com.ralberia.app51718.ModelClasses.StoreModel.AppSettings
import com.ralberia.app51718.ModelClasses.StoreModel.CMSSettings
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.ModelClasses.StoreModel.Theme
import com.ralberia.app51718.ModelClasses.products.Product
import com.ralberia.app51718.NewScreens.CustomWebviewActivity
import com.ralberia.app51718.NewScreens.Fragments.AllPagesReplacementActivity
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants

class SectionListDataAdapter_BottomMenu_list(private val mContext: Context, private val menuList: ArrayList<Product>) : RecyclerView.Adapter<SectionListDataAdapter_BottomMenu_list.SingleItemRowHolder>() {
    /**
     * Rewritten on each bind from the saved language code: first holds the language part that
     * decides text direction, and second holds the region part, if there is one.
     */
    var lan: String? = null
    var first: String? = null
    var second: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleItemRowHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.dash_bottom_list_layout, null)
        return SingleItemRowHolder(v)
    }

    override fun getItemCount(): Int {
        return menuList.size
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, position: Int) {
        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            // A code such as "en-US" splits into "en" and "US". A code with no dash, such as "ar",
            // makes lanlist[1] throw, and the catch then puts the whole code in first.
            val lanlist = lan!!.split("-").toTypedArray()
            first = lanlist[0]
            second = lanlist[1]
        } catch (e: Exception) {
            first = lan
        }
        try {
            val itemsSingle = menuList[position]

            val title = itemsSingle.title
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The rendered title is HTML. fromHtml decodes entities such as "&amp;" to "&",
                // and toString drops the spans, so the row shows plain text.
                holder.listName.text = Html.fromHtml(title!!.rendered, Html.FROM_HTML_MODE_LEGACY).toString()
            } else {
                // Before Android N only the one-argument fromHtml is available, and it gives the
                // same plain-text result.
                holder.listName.text = Html.fromHtml(title!!.rendered).toString()
            }
            // Arabic and Persian codes make the title right-to-left, whatever the region. Every
            // other language is left-to-right.
            when (first!!) {
                "ar" -> holder.listName.textDirection = View.TEXT_DIRECTION_RTL
                "fa" -> holder.listName.textDirection = View.TEXT_DIRECTION_RTL
                else -> holder.listName.textDirection = View.TEXT_DIRECTION_LTR
            }
            // Compares the raw rendered title, before entities are decoded, with the _more string
            // resource.
            if (title?.rendered == mContext.getString(R.string._more)) {
                holder.listName.setTextColor(Color.parseColor("#0000FF"))
            }

            // Only the last row hides its divider line.
            if (position == menuList.size - 1) {
                holder.line.visibility = View.GONE
            }
            // Captured at bind time, so the click compares the decoded text on screen rather than
            // the raw title. This check and the colour check above can disagree when the title
            // holds entities.
            val tt = holder.listName.text
            holder.listName.setOnClickListener {
                // The "more" row opens the page list with iv_back set to "yes", wrapped in the
                // all_pages bundle extra.
                if (tt == mContext.getString(R.string._more)) {
                    val intent = Intent(mContext, AllPagesReplacementActivity::class.java)
                    val bb = Bundle()
                    bb.putString("iv_back", "yes")
                    intent.putExtra("all_pages", bb)
                    mContext.startActivity(intent)
                } else {
                    try {
                        // Missing store settings fall back to defaults, so the flag is never null here
                        if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) == "1") {
                            try {
                                val intent = Intent(mContext, CustomWebviewActivity::class.java)
                                val b = Bundle()
                                b.putString("link", menuList[position].link)
                                intent.putExtra("extra", b)
                                // The same bundle is passed both as the intent extra and as the
                                // start options. A failed launch is only logged.
                                ContextCompat.startActivity(mContext, Intent(intent), b)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) == null) {
                            try {
                                val intent = Intent(mContext, CustomWebviewActivity::class.java)
                                val b = Bundle()
                                b.putString("link", menuList[position].link)
                                intent.putExtra("extra", b)
                                ContextCompat.startActivity(mContext, Intent(intent), b)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) == "0") {
                            try {
                                val intent = Intent(mContext, WebViewActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("link", menuList[position].link)
                                bundle.putString("slug", menuList[position].title!!.rendered)
                                bundle.putString("body", menuList[position].content!!.rendered)
                                bundle.putString("date", menuList[position].date)
                                bundle.putString("page_id", menuList[position].id.toString())
                                intent.putExtra("extra", bundle)
                                ContextCompat.startActivity(mContext, Intent(intent), bundle)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            try {
                                val intent = Intent(mContext, CustomWebviewActivity::class.java)
                                val b = Bundle()
                                b.putString("link", menuList[position].link)
                                intent.putExtra("extra", b)
                                ContextCompat.startActivity(mContext, Intent(intent), b)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } catch (e: Exception) {
                    }

                  }
            }
        } catch (e: Exception) {
            // Any failure during binding, such as a null title, is logged and leaves the row
            // partly bound.
            e.printStackTrace()
        }
    }

    /**
     * Holds the title view and the divider view of one row.
     */
    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var listName: TextView
        var line: TextView

        init {
                listName = view.findViewById(R.id.bottom_list_name);
                line = view.findViewById(R.id.bottom_list_line);
            }
        }
    }
