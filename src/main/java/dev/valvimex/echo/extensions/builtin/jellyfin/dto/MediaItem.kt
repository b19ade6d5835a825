package dev.valvimex.echo.extensions.builtin.jellyfin.dto

import dev.valvimex.echo.common.models.EchoMediaItem

/** An item of the server's library; [serverUrl] makes the links that the item needs. */
interface MediaItem {
    fun toMediaItem(serverUrl: String): EchoMediaItem
}
