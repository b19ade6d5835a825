package dev.valvimex.echo.common.helpers

import dev.valvimex.echo.common.models.NetworkRequest

interface WebViewRequest<T> {
    /**
     * The app loads [initialUrl]; when a page's URL matches [stopUrlRegex] it hands that URL and its
     * cookie string to [onStop]. [maxTimeout] is in milliseconds.
     */
    interface Cookie<T> : WebViewRequest<T> {
        val initialUrl: NetworkRequest
        val stopUrlRegex: Regex
        val maxTimeout: Long
        val dontCache: Boolean
        suspend fun onStop(url: NetworkRequest, cookie: String): T
    }
}
