/*
 * Shows the page from the "url" extra in a WebView created in code and added to the container.
 * Each page title is copied into the title bar.
 */
package com.welsatec.fz.ui.me

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.LinearLayout
import app.binding.NovelWebBinding
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.fz.ui.base.onSafeClick

/**
 * 外部网页（在线客服等）：和 WebActivity 一样读取 "url"，WebView 在代码里加进 container。
 */
class ExternalWebActivity : BaseActivity() {

    private val binding by lazy { NovelWebBinding.inflate(LayoutInflater.from(this)) }

    private var webView: WebView? = null

    override fun createViewBinding() = binding

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.btnBack.onSafeClick { onBackPressed() }

        val url = intent.getStringExtra("url")
        Log.d(logTag, "url: $url")
        // With a missing or empty url, a toast is shown and the screen stays open with no WebView,
        // so onDestroy finds nothing to release.
        if (url.isNullOrEmpty()) {
            toast("url 地址有误")
            return
        }

        val web = WebView(this)
        binding.container.addView(
            web,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        web.settings.javaScriptEnabled = true
        web.webViewClient = UrlWebViewClient()
        web.webChromeClient = object : WebChromeClient() {
            // Called whenever a page reports its title, so the title bar follows each page the
            // WebView loads.
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                binding.titleView.text = title
            }
        }
        web.loadUrl(url)
        webView = web
    }

    override fun onDestroy() {
        // The WebView is removed from its parent before it is destroyed, and both happen before
        // super.onDestroy.
        webView?.let {
            binding.container.removeView(it)
            it.destroy()
        }
        webView = null
        super.onDestroy()
    }
}
