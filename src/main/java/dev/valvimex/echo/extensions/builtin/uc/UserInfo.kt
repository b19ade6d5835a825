/*
 * Serializable nickname and avatar URI pair; neither field has a default, so decoding fails when
 * either is missing.
 */
package dev.valvimex.echo.extensions.builtin.uc

import kotlinx.serialization.Serializable

@Serializable
data class UserInfo(
    val nickname: String,
    val avatarUri: String
)
