package dev.valvimex.echo.extensions.builtin.kugou

import kotlinx.serialization.json.JsonBuilder

/** The Kugou extension: only the JSON settings that SharedLambda names. */
class KugouExtension {
    companion object {
        /** Replies carry fields that the models do not declare. */
        fun configureJson(builder: JsonBuilder) {
            builder.ignoreUnknownKeys = true
        }
    }
}
