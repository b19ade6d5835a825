package dev.valvimex.echo.extensions.builtin.jellyfin.dto

import kotlinx.serialization.Serializable

/** The user's own data of an item (favourite, plays); none of its fields is read. */
@Serializable
class UserData
