/*
 * Sets up a platform WebView before it is shown. It configures focus, a hardware layer, saved
 * state and hidden scrollbars, and accepts cookies, including third-party cookies for this view.
 * It also enables JavaScript, DOM and database storage, file and content access, wide-viewport
 * scaling, and pinch zoom without on-screen controls.
 */
package com.home.memori.prezentation.screen.web

import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView

fun initView(view: WebView) {

    view.isFocusableInTouchMode = true
    view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
    view.isSaveEnabled = true
    view.isVerticalScrollBarEnabled = false
    view.isHorizontalScrollBarEnabled = false
    view.isFocusable = true

    CookieManager.getInstance().apply {
        setAcceptCookie(true)
        setAcceptThirdPartyCookies(view, true)
    }

    view.settings.apply {
        allowContentAccess = true
        allowFileAccess = true
        javaScriptEnabled = true
        javaScriptCanOpenWindowsAutomatically = true
        loadWithOverviewMode = true
        useWideViewPort = true
        setSupportMultipleWindows(false)
        domStorageEnabled = true // Для поддержки localStorage
        loadsImagesAutomatically = true
        // Secure pages are never allowed to load insecure HTTP sub-resources.
        mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        builtInZoomControls = true
        displayZoomControls = false
        databaseEnabled = true
    }
}
