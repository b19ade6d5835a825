/*
 * Decodes a whole file list reply: status codes, the file entries and paging metadata.
 */
package dev.valvimex.echo.extensions.builtin.quark

import kotlinx.serialization.Serializable

@Serializable
data class QuarkFileListResponse(
    val status: Int,
    val code: Int,
    val data: QuarkFileListData,
    val metadata: QuarkMetadata
)
