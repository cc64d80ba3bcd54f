/*
 * WebView client with no overrides, keeping every WebViewClient default behavior.
 */
package com.welsatec.fz.ui.me

import android.webkit.WebViewClient

class UrlWebViewClient : WebViewClient()
