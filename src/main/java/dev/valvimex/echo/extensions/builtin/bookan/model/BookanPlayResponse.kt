/*
 * Outer play response. A missing or null data field decodes to null instead of failing.
 */
package dev.valvimex.echo.extensions.builtin.bookan.model

import kotlinx.serialization.Serializable

@Serializable
data class BookanPlayResponse(
    val data: BookanPlayData? = null,
)
