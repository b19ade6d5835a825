/*
 * Home recommendation entry; no field has a default, so a missing key fails decoding.
 */
package dev.valvimex.echo.extensions.builtin.yuntu.model

import kotlinx.serialization.Serializable

@Serializable
data class HomeRecommendListResponse(
    val name: String,
    val summary: String,
    val plays: String,
    val cover: String,
    val id: String
)
