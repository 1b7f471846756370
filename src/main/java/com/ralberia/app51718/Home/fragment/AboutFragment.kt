/*
 * Shows a web page inside a fragment: onCreateView inflates the layout, and initViews finds its
 * WebView, turns on JavaScript and starts loading a fixed address.
 */
package com.ralberia.app51718.Home.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.ralberia.app51718.R

/**
 * A simple [Fragment] subclass.
 *
 */
class AboutFragment : Fragment() {
    companion object {
        fun newInstance(): Fragment {
            return AboutFragment()
        }
    }

    /**
     * Set to the host activity in initViews; null before onCreateView runs.
     */
    internal var ctx: Context? = null
    internal lateinit var webView: WebView


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_about, container, false)
        initViews(view)

        return view
    }

    private fun initViews(v: View) {
        ctx = activity
        webView=v.findViewById(R.id.webView)
        // JavaScript is enabled before loadUrl so the page's scripts run from the first load.
        val settings=webView.settings
        settings.javaScriptEnabled=true
        webView.loadUrl("https://google.com")
    }
}
