/*
 * Immutable serializable record of bit depth, sampling rate and a hi-res flag; property names
 * serve as serialized keys.
 */
package dev.valvimex.echo.extensions.builtin.yeet.models

import kotlinx.serialization.Serializable

@Serializable
data class AudioQuality(
    val maximumBitDepth: Int,
    val maximumSamplingRate: Double,
    val isHiRes: Boolean
)
