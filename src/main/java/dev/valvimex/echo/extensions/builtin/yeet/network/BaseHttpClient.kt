package dev.valvimex.echo.extensions.builtin.yeet.network

import kotlinx.serialization.json.JsonBuilder

/** The DabYeet extension's HTTP client: only the JSON settings that SharedLambda names. */
class BaseHttpClient {
    companion object {
        /** Replies carry fields that the models do not declare. */
        fun configureJson(builder: JsonBuilder) {
            builder.ignoreUnknownKeys = true
        }
    }
}
