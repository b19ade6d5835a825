package dev.valvimex.echo.extensions.builtin.lrclib

import kotlinx.serialization.json.JsonBuilder

/** The LrcLib lyrics extension: only the JSON settings that UCApiLambda0 names. */
class LrcLibExtension {
    companion object {
        /** Replies carry fields that the models do not declare. */
        fun configureJson(builder: JsonBuilder) {
            builder.ignoreUnknownKeys = true
        }
    }
}
