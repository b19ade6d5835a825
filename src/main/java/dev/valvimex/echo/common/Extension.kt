package dev.valvimex.echo.common

import dev.valvimex.echo.common.clients.ExtensionClient
import dev.valvimex.echo.common.models.Metadata

/**
 * An extension as the app holds it: its metadata and the client that does its work.
 */
open class Extension<T : ExtensionClient>(val metadata: Metadata, val instance: T)
