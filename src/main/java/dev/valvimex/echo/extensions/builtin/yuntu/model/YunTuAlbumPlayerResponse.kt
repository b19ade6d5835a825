/*
 * Serializable outer response that nests its page model under a page field.
 */
package dev.valvimex.echo.extensions.builtin.yuntu.model

import kotlinx.serialization.Serializable

@Serializable
data class YunTuAlbumPlayerResponse(
    val page: YunTuAlbumPlayerPageResponse
)
