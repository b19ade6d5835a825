package dev.valvimex.echo.extensions

import dev.valvimex.echo.common.Extension
import dev.valvimex.echo.common.clients.ExtensionClient

object ExtensionUtils {
    /** Runs [block] on the extension's client and returns what it gives. */
    suspend fun <T> Extension<*>.get(block: suspend (ExtensionClient) -> T): T = block(instance)
}
