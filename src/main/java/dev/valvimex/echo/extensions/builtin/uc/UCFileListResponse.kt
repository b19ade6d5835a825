/*
 * Decodes a whole response, with status and code numbers, the file list under data and counters
 * under metadata.
 */
package dev.valvimex.echo.extensions.builtin.uc

import kotlinx.serialization.Serializable

@Serializable
data class UCFileListResponse(
    val status: Int,
    val code: Int,
    val data: UCFileListData,
    val metadata: UCMetadata
)
