/*
 * Describes a serializable image source, of which only the URL form exists; toImageHolder wraps a
 * string as a GET request with no headers.
 */
package dev.valvimex.echo.common.models

import kotlinx.serialization.Serializable

@Serializable
sealed class ImageHolder {
    /** An image fetched from a URL. */
    @Serializable
    data class Url(val request: NetworkRequest) : ImageHolder()

    companion object {
        fun String.toImageHolder(): ImageHolder = Url(NetworkRequest(this))
    }
}
