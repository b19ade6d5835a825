/*
 * Wraps one optional video entry read from the "video_info" key, null when absent.
 */
package dev.valvimex.echo.extensions.builtin.quark

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VideoList(
    @SerialName("video_info")
    val videoInfo: VideoInfo? = null,
)
