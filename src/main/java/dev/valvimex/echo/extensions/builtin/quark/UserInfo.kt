/*
 * Serializable profile holding a required nickname and avatar URI, without defaults.
 */
package dev.valvimex.echo.extensions.builtin.quark

import kotlinx.serialization.Serializable

@Serializable
data class UserInfo(
    val nickname: String,
    val avatarUri: String,
)
