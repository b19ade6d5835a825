package dev.valvimex.echo.extensions.builtin.saavn.saavn

import kotlinx.serialization.json.JsonBuilder

/** Saavn's trending calls: only the JSON settings that SharedLambda names. */
class TrendingApi {
    companion object {
        /** Replies carry fields that the models do not declare. */
        fun configureJson(builder: JsonBuilder) {
            builder.ignoreUnknownKeys = true
        }
    }
}
