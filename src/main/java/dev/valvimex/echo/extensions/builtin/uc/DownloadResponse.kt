/*
 * Decodable reply holding two integer codes plus optional message, data list and cookies.
 */
package dev.valvimex.echo.extensions.builtin.uc

import kotlinx.serialization.Serializable

/**
 * Fields defaulting to null may be missing from decoded input.
 */
@Serializable
data class DownloadResponse(
    val status: Int,
    val code: Int,
    val message: String? = null,
    val data: List<DownloadData>? = null,
    val cookies: String? = null
)
