/*
 * Serializable name and id strings; neither has a default, so decoding needs both present.
 */
package dev.valvimex.echo.extensions.builtin.yuntu.model

import kotlinx.serialization.Serializable

@Serializable
data class YunTuAlbumListResponse(
    val name: String,
    val id: String
)
