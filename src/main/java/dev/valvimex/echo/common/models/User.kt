/*
 * Holds a user's id and name, plus string extras that default to empty.
 */
package dev.valvimex.echo.common.models

data class User(
    val id: String,
    val name: String,
    val extras: Map<String, String> = emptyMap(),
)
