package dev.valvimex.echo.common.models

import dev.valvimex.echo.common.models.NetworkRequest.Companion.toGetRequest
import dev.valvimex.echo.common.models.Streamable.Source.Companion.toSource
import kotlinx.serialization.Serializable

/** Something a track can be played from; [id] goes back to loadStreamableMedia. */
@Serializable
data class Streamable(
    val id: String,
    val quality: Int,
    val type: MediaType,
    val title: String? = null,
    val extras: Map<String, String> = emptyMap(),
) {
    enum class MediaType { Server }

    sealed class Media {
        /** Playable media from its [sources]; [merged] plays them together instead of picking one. */
        data class Server(val sources: List<Source>, val merged: Boolean) : Media()

        companion object {
            fun String.toServerMedia(headers: Map<String, String> = emptyMap()): Media =
                Server(listOf(toSource(headers)), false)
        }
    }

    sealed class Source {
        /** [quality] ranks sources (0 is unknown, lowest); [title] labels it for the user. */
        data class Http(
            val request: NetworkRequest,
            val quality: Int = 0,
            val title: String? = null,
            val isVideo: Boolean = false,
        ) : Source()

        companion object {
            fun String.toSource(headers: Map<String, String> = emptyMap()): Source = Http(toGetRequest(headers))
        }
    }

    companion object {
        fun server(id: String, quality: Int, title: String? = null) = Streamable(id, quality, MediaType.Server, title)
    }
}
