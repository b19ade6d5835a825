/*
 * Serializable search result holding a list of stations, each identified only by a numeric id.
 */
package dev.valvimex.echo.extensions.builtin.test

import kotlinx.serialization.Serializable

@Serializable
data class StationSearch(
    val stations: List<Station>
) {
    @Serializable
    data class Station(
        val id: Long
    )
}
