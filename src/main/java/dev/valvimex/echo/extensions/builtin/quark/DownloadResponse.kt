/*
 * Models a serialized download reply whose optional fields fall back to null when missing.
 */
package dev.valvimex.echo.extensions.builtin.quark

import kotlinx.serialization.Serializable

/**
 * status and code have no defaults, so decoding fails if either is absent.
 */
@Serializable
data class DownloadResponse(
    val status: Int,
    val code: Int,
    val message: String? = null,
    val data: List<DownloadData>? = null,
    val cookies: String? = null
)
