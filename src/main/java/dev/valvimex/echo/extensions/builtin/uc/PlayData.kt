/*
 * Holds the play reply's video_list array as VideoList entries.
 */
package dev.valvimex.echo.extensions.builtin.uc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlayData(
    @SerialName("video_list") val videoList: List<VideoList>,
)
