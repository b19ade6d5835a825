/*
 * Decodes JSON key video_list into videoList; with no default, a missing key fails decoding.
 */
package dev.valvimex.echo.extensions.builtin.quark

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlayData(
    @SerialName("video_list") val videoList: List<VideoList>,
)
