package com.renvolia.entertainment.ui.web.activity

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the page at the URL extra under the TITLE extra.
 */
class WebActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("TITLE")
        setContentView(WebView(this).apply { loadUrl(intent.getStringExtra("URL") ?: "") })
    }
}
