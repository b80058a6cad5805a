package com.garmevia.ui.main

import app.view.listeners.ErrorViewRevealTask
import android.content.Intent
import android.os.Build
import android.webkit.URLUtil
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

internal class WebClient(val activity: GarmeviaActivity) : WebViewClient() {
    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
        // Only the page itself shows the internet view, not a failed image or script on it.
        // getErrorCode needs API 23, so older devices show it for every page error.
        if (request.isForMainFrame && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                listOf(ERROR_CONNECT, ERROR_TIMEOUT).contains(error.errorCode))
        ) {
            activity.errorView.showInternetError(ReloadAction(this))
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return if (request?.url != null && URLUtil.isNetworkUrl(request.url.toString())) {
            // Network URLs matching a configured prefix stay in this web view. All others open in
            // the embedded browser.
            val prefix = activity.appViewModel().webConfig().prefixes.any { prefix ->
                request.url.toString().startsWith(prefix)
            }
            if (!prefix) {
                activity.embedBrowser.open(request.url.toString())
                true
            } else {
                //we will continue to handle this
                false
            }
        } else {
            //no embed navigation available, handle this with custom app if available
            runCatching {
                activity.startActivity(Intent(Intent.ACTION_VIEW, request?.url))
            }
            true
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        activity.errorView.run {
            // The 300 ms reveal is skipped while an error is already showing.
            if (!errorShowing) postDelayed(ErrorViewRevealTask(this), 300)
        }
    }
}
