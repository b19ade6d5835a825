/*
 * Serializable id and name strings, the same fields as YunTuAlbumListResponse; both are required
 * when decoding.
 */
package dev.valvimex.echo.extensions.builtin.yuntu.model

import kotlinx.serialization.Serializable

@Serializable
data class YunTuAlbumPlayerListResponse(
    val id: String,
    val name: String
)
