package dev.valvimex.echo.extensions.builtin.saavn.saavn

import kotlinx.serialization.json.JsonBuilder

/** Saavn's new-release calls: only the JSON settings that SharedLambda names. */
class NewReleaseApi {
    companion object {
        /** Replies carry fields that the models do not declare. */
        fun configureJson(builder: JsonBuilder) {
            builder.ignoreUnknownKeys = true
        }
    }
}
