/*
 * Wraps at most one VideoInfo, read from the video_info key; when that key is absent, videoInfo
 * stays null.
 */
package dev.valvimex.echo.extensions.builtin.uc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VideoList(
    @SerialName("video_info")
    val videoInfo: VideoInfo? = null
)
