/*
 * A serializable HTTP request, made of a URL, headers and a method that defaults to GET.
 */
package dev.valvimex.echo.common.models

import kotlinx.serialization.Serializable

@Serializable
data class NetworkRequest(
    val url: String,
    val headers: Map<String, String> = emptyMap(),
    val method: Method = Method.GET,
) {
    enum class Method { GET }

    companion object {
        /**
         * Turns a URL string into a GET request that carries [headers].
         */
        fun String.toGetRequest(headers: Map<String, String> = emptyMap()) = NetworkRequest(this, headers)
    }
}
