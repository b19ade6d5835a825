/*
 * Serializable wrapper whose single list field holds the name-and-id entries decoded from one
 * response.
 */
package dev.valvimex.echo.extensions.builtin.yuntu.model

import kotlinx.serialization.Serializable

@Serializable
data class YunTuAlbumDetailResponse(
    val list: List<YunTuAlbumListResponse>
)
