/*
 * Wraps the decoded list of Quark file entries from a reply's data field.
 */
package dev.valvimex.echo.extensions.builtin.quark

import kotlinx.serialization.Serializable

@Serializable
data class QuarkFileListData(
    val list: List<QuarkFile>
)
