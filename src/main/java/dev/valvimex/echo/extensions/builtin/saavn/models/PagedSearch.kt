package dev.valvimex.echo.extensions.builtin.saavn.models

import kotlinx.serialization.Serializable

/**
 * Generic paged search wrapper.
 * The API returns {"total":N,"start":N,"results":[...]}.
 */
@Serializable
data class PagedSearch<T>(
    val total: Int,
    val start: Int,
    val results: List<T>,
)
