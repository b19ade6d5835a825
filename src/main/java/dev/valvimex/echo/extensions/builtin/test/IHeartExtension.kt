package dev.valvimex.echo.extensions.builtin.test

import kotlinx.serialization.json.JsonBuilder

/** The iHeart radio extension: only the JSON settings that SharedLambda names. */
class IHeartExtension {
    companion object {
        /** Replies carry fields that the models do not declare. */
        fun configureJson(builder: JsonBuilder) {
            builder.ignoreUnknownKeys = true
        }
    }
}
