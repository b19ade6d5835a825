/*
 * One deserialized page of home recommendation entries, with page, size, page count and total.
 */
package dev.valvimex.echo.extensions.builtin.yuntu.model

import kotlinx.serialization.Serializable

@Serializable
data class YunTuHomeRecommendResponse(
        val list: List<HomeRecommendListResponse>,
        val page: Int,
        val size: Int,
        val pages: Int,
        val total: Int
)
