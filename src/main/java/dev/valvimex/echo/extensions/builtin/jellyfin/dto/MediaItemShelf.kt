/*
 * Builds a Shelf from a MediaItem by converting it with serverUrl, then converting that result.
 */
package dev.valvimex.echo.extensions.builtin.jellyfin.dto

import dev.valvimex.echo.common.models.Shelf

fun MediaItem.toShelf(
    serverUrl: String
): Shelf = toMediaItem(serverUrl).toShelf()
