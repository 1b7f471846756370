/*
 * A dialog that loads one link in its own WebView, with JavaScript and DOM storage turned on, and
 * a close button that dismisses it.
 */
package com.ralberia.app51718.Home.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ralberia.app51718.R

/**
 * A full-width dialog that shows a link opened as a new window from a web view page (target
 * "_blank" or window.open). A link that could not be read is not shown.
 */
class WebViewDialogue(activity: Activity, private val href: String?) : Dialog(activity) {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.webview_dialogue)
        // Set after setContentView so the dialog fills the screen instead of wrapping its content.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val webView = findViewById<WebView>(R.id.dialogWebView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to a browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(href.orEmpty())
        findViewById<android.view.View>(R.id.closeDialog).setOnClickListener { dismiss() }
    }

    override fun show() {
        // A null or blank link never reaches super.show, so neither onCreate nor loadUrl runs for
        // it.
        if (!href.isNullOrBlank()) super.show()
    }
}
