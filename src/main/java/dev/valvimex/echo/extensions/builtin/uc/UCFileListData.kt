/*
 * Wraps the UCFile entries decoded from the data object of a response.
 */
package dev.valvimex.echo.extensions.builtin.uc

import kotlinx.serialization.Serializable

@Serializable
data class UCFileListData(
    val list: List<UCFile>
)
