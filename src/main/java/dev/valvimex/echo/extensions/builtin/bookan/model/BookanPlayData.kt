/*
 * Holds the decoded playlist items. The list field has no default, so decoding fails without it.
 */
package dev.valvimex.echo.extensions.builtin.bookan.model

import kotlinx.serialization.Serializable

@Serializable
data class BookanPlayData(
    val list: List<PlaylistItem>
)
