/*
 * Serializable holder for a required body list whose JsonObject entries stay undecoded.
 */
package dev.valvimex.echo.extensions.builtin.test

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class JsonResponse(
    val body: List<JsonObject>
)
