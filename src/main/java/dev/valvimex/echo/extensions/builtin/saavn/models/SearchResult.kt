/*
 * Serializable generic holder for a list of results and an integer position.
 */
package dev.valvimex.echo.extensions.builtin.saavn.models

import kotlinx.serialization.Serializable

@Serializable
data class SearchResult<T>(
    val results: List<T>,
    val position: Int
)
