package dev.valvimex.echo.utils

import kotlinx.serialization.json.Json

/** The app's JSON form of what it keeps, such as the context cache. */
object Serializer {
    val json = Json { ignoreUnknownKeys = true }

    /** [text] could not be read back as the type asked for. */
    class DecodingException(val text: String, cause: Throwable) : Exception("Could not decode: $text", cause)
}
