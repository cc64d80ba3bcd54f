/*
 * Shows a full-screen page that loads the URL from the "url" intent extra into a WebView with
 * JavaScript enabled and puts each page's title in the header. A missing or empty URL shows a
 * toast and stops setup, so no page is loaded.
 */
package com.welsatec.fz.ui.me

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.binding.WebActivityBinding
import com.welsatec.fz.ui.base.BaseActivity

class WebActivity : BaseActivity() {

    /**
     * Inflated on first use; createViewBinding and onCreate share this one instance.
     */
    private val binding by lazy {
        WebActivityBinding.inflate(LayoutInflater.from(this))
    }

    override fun createViewBinding() = binding

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 获取传递过来的URL
        val url = intent.getStringExtra("url")
        Log.d(logTag, "url: $url")
        if (url.isNullOrEmpty()) {
            toast("url 地址有误")
            return
        }

        binding.backButton.setOnClickListener {
            onBackPressed()
        }

        // 配置WebView
        binding.webView.settings.javaScriptEnabled = true

        // 设置网页加载监听器
        binding.webView.webViewClient = UrlWebViewClient()
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // Runs each time the loaded page reports a title, so the header follows
                // navigation.
                binding.titleText.text = title
            }
        }

        // 加载URL
        binding.webView.loadUrl(url)
    }
}
