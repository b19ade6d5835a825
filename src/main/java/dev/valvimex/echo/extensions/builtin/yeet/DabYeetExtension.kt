package dev.valvimex.echo.extensions.builtin.yeet

import dev.valvimex.echo.extensions.builtin.yeet.models.SearchResponse
import kotlinx.serialization.json.JsonBuilder

/** The DabYeet extension: only the members that SharedLambda names. */
class DabYeetExtension {
    companion object {
        /** Replies carry fields that the models do not declare. */
        fun configureJson(builder: JsonBuilder) {
            builder.ignoreUnknownKeys = true
        }

        /** The media id a search leads to: its first track's. */
        fun firstTrackId(response: SearchResponse) = response.tracks.firstOrNull()?.id

        /** The media id a search leads to: the album of its first track. */
        fun firstTrackAlbumId(response: SearchResponse) = response.tracks.firstOrNull()?.albumId

        /** The media id a search leads to: the artist of its first track. */
        fun firstTrackArtistId(response: SearchResponse) = response.tracks.firstOrNull()?.artistId

        /** The media id a search leads to: its first album's. */
        fun firstAlbumId(response: SearchResponse) = response.albums.firstOrNull()?.id
    }
}
