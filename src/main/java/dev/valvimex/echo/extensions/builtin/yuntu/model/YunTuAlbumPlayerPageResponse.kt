/*
 * Serializable page model; its list field holds the decoded player list entries.
 */
package dev.valvimex.echo.extensions.builtin.yuntu.model

import kotlinx.serialization.Serializable

@Serializable
data class YunTuAlbumPlayerPageResponse(
    val list: List<YunTuAlbumPlayerListResponse>
)
