/*
 * Shows one web page in a WebView, taking the address from the intent extra keyed by the
 * companion's LINK string. The toolbar's up arrow finishes the activity. Back steps through the
 * WebView's history before leaving. The nested client hides the progress view once a page first
 * becomes visible and toasts load errors.
 */
package com.fennonix.poultry.EMore.PoultryBlog

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.fennonix.poultry.R

import android.content.Context

class BlogActivity : AppCompatActivity() {
    private val toolbar get() = findViewById<Toolbar>(R.id.toolbar)
    private val webView get() = findViewById<WebView>(R.id.webView)
    private val progressBar get() = findViewById<ProgressBar>(R.id.progressBar)
    companion object{
        // LINK is only the extra's key, not a URL; sender and receiver must read the same value,
        // and it stays "" unless reassigned.
        var LINK = ""
    }

    var link:String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blog)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        // With no such extra, link is null.
        link = intent.getStringExtra(LINK)
        webView.webViewClient= MyWebViewClient(applicationContext,progressBar)
        // The string template turns a null link into the text "null", and that text is what gets
        // loaded.
        webView.loadUrl("$link")
    }
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    //webclient
    class MyWebViewClient(var context: Context,var progress:View) : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }
        override fun onPageCommitVisible(view: WebView?, url: String?) {
            // Nothing shows the view again, so later navigations inside the WebView show no
            // indicator.
            progress.visibility= View.GONE
            super.onPageCommitVisible(view, url)
        }
        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            // On newer Android versions this callback can fire for failed subresources too, so one
            // page may raise several toasts.
            Toast.makeText(context,"Error: $error",Toast.LENGTH_SHORT).show()
        }
    }
}
