/*
 * Holds one entry read through kotlinx.serialization, mapping the serialized keys file_name and
 * pdir_fid onto camelCase properties.
 */
package dev.valvimex.echo.extensions.builtin.uc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The dir and file flags are independent booleans, so nothing here requires exactly one to be
 * true.
 */
@Serializable
data class UCFile(
    val fid: String,
    @SerialName("file_name") val fileName: String,
    @SerialName("pdir_fid") val pdirFid: String,
    val dir: Boolean,
    val file: Boolean
)
