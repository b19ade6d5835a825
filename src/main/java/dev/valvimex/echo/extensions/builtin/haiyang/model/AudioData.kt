/*
 * Serializable holder for one audio address, read from the m_url key.
 */
package dev.valvimex.echo.extensions.builtin.haiyang.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AudioData(
    @SerialName("m_url") val mUrl: String
)
