/*
 * Serializable status and code, with optional message, download list, metadata and cookies that
 * decode as null when absent.
 */
package dev.valvimex.echo.extensions.builtin.quark

import kotlinx.serialization.Serializable

@Serializable
data class DownloadResponseWithCookies(
    val status: Int,
    val code: Int,
    val message: String? = null,
    val data: List<DownloadData>? = null,
    val metadata: Map<String, String>? = null,
    val cookies: String? = null,
)
